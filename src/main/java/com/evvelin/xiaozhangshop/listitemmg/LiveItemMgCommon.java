/*
 * Binds one live entry per list row, showing its image, title, summary, view count and a creation
 * date formatted as yyyy-MM-dd. A tap runs the base onItemClick and then opens LiveDetail with the
 * entry's id as live_id.
 */
package com.evvelin.xiaozhangshop.listitemmg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoItemMg;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.Tools;
import com.evvelin.xiaozhangshop.activity.LiveDetail;
import com.evvelin.xiaozhangshop.apimodel.ListItemLiveModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveItemMgCommon extends CigoItemMg<ListItemLiveModel.ListItemLiveData> {
    @Override
    public CigoHolder<ListItemLiveModel.ListItemLiveData> createHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_live_listitem_common, parent, false);
        CigoHolder<ListItemLiveModel.ListItemLiveData> holder = new CigoHolder<ListItemLiveModel.ListItemLiveData>(v);
        return holder;
    }

    @Override
    public void UpdateHolder(CigoHolder<ListItemLiveModel.ListItemLiveData> holder) {
        ImageView icon = (ImageView) holder.getRootView().findViewById(R.id.icon);
        // Placeholder first, so a reused row does not keep the previous entry's picture while
        // ImageLoader loads this one.
        icon.setImageResource(R.drawable.empty);
        ImageLoader.getInstance().displayImage(holder.getData().getImg(), icon);
        ((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData().getTitle());
        ((TextView) holder.getRootView().findViewById(R.id.summary)).setText(holder.getData().getSummary());
        ((TextView) holder.getRootView().findViewById(R.id.viewNum)).setText(holder.getData().getView_num() + "");
        ((TextView) holder.getRootView().findViewById(R.id.createDate)).setText(Tools.getStrTime(holder.getData().getCreate_time(), "yyyy-MM-dd"));
    }

    @Override
    protected void onItemClick(Context context, CigoHolder<ListItemLiveModel.ListItemLiveData> holder) {
        super.onItemClick(context, holder);
        // The passed-in context starts the activity, and live_id is the only extra that LiveDetail
        // receives from here.
        Intent intent = new Intent(context, LiveDetail.class);
        intent.putExtra("live_id", holder.getData().getId());
        context.startActivity(intent);
    }

}
