/*
 * Shows search history entries as plain strings, one per row in view_searchhistory_item. A tap
 * runs the base onItemClick and then prints the entry.
 */
package com.evvelin.xiaozhangshop.listitemmg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoItemMg;
import com.evvelin.xiaozhangshop.R;

/**
 * 搜索历史记录
 */
public class SearchHistoryItemMg extends CigoItemMg<String> {

    @Override
    public CigoHolder<String> createHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_searchhistory_item, parent, false);
        CigoHolder<String> holder = new CigoHolder<String>(v);
        return holder;
    }

    @Override
    public void UpdateHolder(CigoHolder<String> holder) {
        ((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData());
    }

    @Override
    protected void onItemClick(Context context, CigoHolder<String> holder) {
        super.onItemClick(context, holder);
        // Output goes to standard output, not the Android log. The entry is printed only after the
        // base handler has returned.
        System.out.println("posInfo:" + holder.getData());
    }

}
