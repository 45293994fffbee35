package com.dortavo.cigoandroidlib.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page. A subclass sets mLayoutResId in its constructor and fills in the hooks, which
 * onCreateView runs in a fixed order: analysisArgs, initView, initData, bindEvent, bindData.
 * Events are bound before data so a refresh started in bindData reaches its listener.
 */
public abstract class CigoFragment extends Fragment {
    protected int mLayoutResId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        analysisArgs();
        View contentView = inflater.inflate(mLayoutResId, container, false);
        initView(contentView);
        initData();
        bindEvent();
        bindData();
        return contentView;
    }

    protected abstract void analysisArgs();

    protected abstract void initView(View contentView);

    protected abstract void initData();

    protected abstract void bindEvent();

    protected abstract void bindData();

    protected abstract void onPageClick();
}
