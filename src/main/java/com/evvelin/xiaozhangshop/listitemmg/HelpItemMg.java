/*
 * Binds help and feedback list rows: each row inflates view_help_listitem and shows the item's
 * title and content in two text views. This class adds no click handling of its own.
 */
package com.evvelin.xiaozhangshop.listitemmg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoItemMg;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apimodel.ListItemHelpModel;

/**
 * 反馈帮助item的mg
 */
public class HelpItemMg extends CigoItemMg<ListItemHelpModel.Data> {

    @Override
    public CigoHolder<ListItemHelpModel.Data> createHolder(Context context, ViewGroup parent) {
        // Passing parent with attachToRoot false applies the layout's own size parameters but
        // leaves attaching the view to the list.
        View v = LayoutInflater.from(context).inflate(R.layout.view_help_listitem, parent, false);
        CigoHolder<ListItemHelpModel.Data> holder = new CigoHolder<>(v);
        return holder;
    }

    @Override
    public void UpdateHolder(CigoHolder<ListItemHelpModel.Data> holder) {
        ((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData().getTitle());
        ((TextView) holder.getRootView().findViewById(R.id.content)).setText(holder.getData().getContent());
    }

}
