/*
 * Binds one top-history list entry to its row layout and opens a detail screen when the entry is
 * tapped. createHolder inflates the row, and UpdateHolder fills the image, title and view count
 * from the holder's data. UpdateHolder also uses the data's target to pick the count icon and
 * label. onItemClick uses the same target to choose between VodDetail and SchoolDetail, passing
 * the data's id as an extra.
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
import com.evvelin.xiaozhangshop.activity.SchoolDetail;
import com.evvelin.xiaozhangshop.activity.VodDetail;
import com.evvelin.xiaozhangshop.apimodel.ListItemTopHistoryModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopHistoryItemMg extends CigoItemMg<ListItemTopHistoryModel.Data> {

	@Override
	public CigoHolder<ListItemTopHistoryModel.Data> createHolder(Context context, ViewGroup viewGroup) {
		// Passing the parent with attachToRoot false gives the row the parent's layout params, but
		// leaves attaching it to the caller.
		View view = LayoutInflater.from(context).inflate(R.layout.view_tophistory_listitem, viewGroup, false);
		CigoHolder<ListItemTopHistoryModel.Data> holder = new CigoHolder<ListItemTopHistoryModel.Data>(view);
		return holder;
	}

	@Override
	public void UpdateHolder(CigoHolder<ListItemTopHistoryModel.Data> holder) {
		ImageView imageView = (ImageView) holder.getRootView().findViewById(R.id.icon);
		// Setting the empty drawable first keeps an earlier image from showing in this view while
		// ImageLoader fetches the new one asynchronously.
		imageView.setImageResource(R.drawable.empty);
		ImageLoader.getInstance().displayImage(holder.getData().getImg(), imageView);
		((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData().getTitle());
		((TextView) holder.getRootView().findViewById(R.id.viewnum)).setText(String.valueOf(holder.getData().getView_num()));

		// Only targets 1 and 3 are handled; any other value leaves the count icon and label
		// untouched.
		switch (holder.getData().getTarget()){
			case 1://vod
				((ImageView) holder.getRootView().findViewById(R.id.view_num_icon)).setImageResource(R.drawable.icon_video_small);
				((TextView) holder.getRootView().findViewById(R.id.viewnum_txt)).setText(R.string.view_num_video);
				break;
			case 3://school
				((ImageView) holder.getRootView().findViewById(R.id.view_num_icon)).setImageResource(R.drawable.icon_eye);
				((TextView) holder.getRootView().findViewById(R.id.viewnum_txt)).setText(R.string.view_num_doc);
				break;
		}
	}

	@Override
	protected void onItemClick(Context context, CigoHolder<ListItemTopHistoryModel.Data> holder) {
		// The base handler runs before this one decides whether to start an activity.
		super.onItemClick(context,holder);
		Intent intent;
		// Target 1 sends the id as "vod_id" and target 3 sends it as "school_id". Any other target
		// falls through the switch and starts nothing.
		switch (holder.getData().getTarget()){
			case 1://vod
				intent = new Intent(context, VodDetail.class);
				intent.putExtra("vod_id", holder.getData().getId());
				context.startActivity(intent);
				break;
			case 3://school
				intent = new Intent(context, SchoolDetail.class);
				intent.putExtra("school_id", holder.getData().getId());
				context.startActivity(intent);
				break;
		}
	}
}
