/*
 * Binds programme schedule rows: the show date is rendered as an HH:mm time, followed by the
 * image, title and summary. A tap only prints the title to standard output and does not call the
 * base onItemClick, so no screen opens.
 */
package com.evvelin.xiaozhangshop.listitemmg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoItemMg;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.Tools;
import com.evvelin.xiaozhangshop.apimodel.ListItemProgrammeModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProgrammeItemMg extends CigoItemMg<ListItemProgrammeModel.ListItemProgrammeData> {

    @Override
    public CigoHolder<ListItemProgrammeModel.ListItemProgrammeData> createHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_programme_listitem, parent, false);
        CigoHolder<ListItemProgrammeModel.ListItemProgrammeData> holder = new CigoHolder<ListItemProgrammeModel.ListItemProgrammeData>(v);
        return holder;
    }

    @Override
    public void UpdateHolder(CigoHolder<ListItemProgrammeModel.ListItemProgrammeData> holder) {
        ((TextView) holder.getRootView().findViewById(R.id.time)).setText(Tools.getStrTime(holder.getData().getShow_date(), "HH:mm"));
        ImageView icon = (ImageView) holder.getRootView().findViewById(R.id.icon);
        // The empty drawable is set before the load so a reused row does not show a stale image.
        icon.setImageResource(R.drawable.empty);
        ImageLoader.getInstance().displayImage(holder.getData().getImg(), icon);
        ((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData().getTitle());
        ((TextView) holder.getRootView().findViewById(R.id.summary)).setText(holder.getData().getSummary());
    }

    @Override
    protected void onItemClick(Context context, CigoHolder<ListItemProgrammeModel.ListItemProgrammeData> holder) {
        // Because super is not called, this print replaces whatever the base class does on click.
        System.out.println("posInfo:" + holder.getData().getTitle());
    }

}
