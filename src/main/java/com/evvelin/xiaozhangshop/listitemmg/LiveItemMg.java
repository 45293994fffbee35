/*
 * Lays out live entries two per row: each holder carries a data list whose first element fills the
 * left cell and whose optional second element fills the right cell. createItem builds the holder
 * through createHolder and gives each cell its own click listener. The listener passes 0 or 1 to
 * the three-argument onItemClick, which sends the tapped entry's id to LiveDetail as live_id. A
 * row with only one entry keeps its right cell invisible.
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

/**
 * 视频管理器
 */
public class LiveItemMg extends CigoItemMg<ListItemLiveModel.ListItemLiveData> {

    @Override
    public CigoHolder<ListItemLiveModel.ListItemLiveData> createHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_live_listitem, parent, false);
        CigoHolder<ListItemLiveModel.ListItemLiveData> holder = new CigoHolder<>(v);
        return holder;
    }

    @Override
    public CigoHolder<ListItemLiveModel.ListItemLiveData> createItem(final Context context, ViewGroup parent) {
        // Overrides createItem to attach one listener per cell. Both listeners read the holder's
        // data list at tap time, not at creation.
        final CigoHolder<ListItemLiveModel.ListItemLiveData> holder = createHolder(context, parent);

        holder.getRootView().findViewById(R.id.left_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(context, holder, 0);
            }
        });

        holder.getRootView().findViewById(R.id.right_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(context, holder, 1);
            }
        });
        return holder;
    }

    @Override
    public void UpdateHolder(CigoHolder<ListItemLiveModel.ListItemLiveData> holder) {
        // The data list must hold at least one element, or get(0) throws; from a longer list only
        // the first two are shown.
        updateLeftView(holder.getRootView(), holder.getDataList().get(0));
        if (holder.getDataList().size() > 1) {
            holder.getRootView().findViewById(R.id.right_item).setVisibility(View.VISIBLE);
            updateRightView(holder.getRootView(), holder.getDataList().get(1));
        } else {
            // INVISIBLE rather than GONE keeps the right cell's space in the layout. It is reset
            // here because a reused view may have shown the right cell before.
            holder.getRootView().findViewById(R.id.right_item).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The left and right binders differ only in the view ids they look up. The placeholder is set
     * before loading so a reused cell does not show an old image.
     */
    private void updateLeftView(View view, ListItemLiveModel.ListItemLiveData data) {
        ImageView icon = (ImageView) view.findViewById(R.id.icon_left);
        icon.setImageResource(R.drawable.empty);
        ImageLoader.getInstance().displayImage(data.getImg(), icon);
        ((TextView) view.findViewById(R.id.title_left)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.viewNum_left)).setText(data.getView_num() + "");
        ((TextView) view.findViewById(R.id.createDate_left)).setText(Tools.getStrTime(data.getCreate_time(), "yyyy-MM-dd"));
    }

    private void updateRightView(View view, ListItemLiveModel.ListItemLiveData data) {
        ImageView icon = (ImageView) view.findViewById(R.id.icon_right);
        icon.setImageResource(R.drawable.empty);
        ImageLoader.getInstance().displayImage(data.getImg(), icon);
        ((TextView) view.findViewById(R.id.title_right)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.viewNum_right)).setText(data.getView_num() + "");
        ((TextView) view.findViewById(R.id.createDate_right)).setText(Tools.getStrTime(data.getCreate_time(), "yyyy-MM-dd"));
    }

    /**
     * Not an override: this overload takes the cell index, 0 for left and 1 for right, and uses it
     * as an index into the holder's data list.
     */
    protected void onItemClick(Context context, CigoHolder<ListItemLiveModel.ListItemLiveData> holder, int itemPos) {
        Intent intent = new Intent(context, LiveDetail.class);
        intent.putExtra("live_id", holder.getDataList().get(itemPos).getId());
        context.startActivity(intent);
    }

}
