/*
 * Binds one vod list entry: the row shows the data's image, title and view count. Every tap opens
 * VodDetail with the id under "vod_id", with no check of any target field.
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
import com.evvelin.xiaozhangshop.activity.VodDetail;
import com.evvelin.xiaozhangshop.apimodel.ListItemVodModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VodHoteItemMg extends CigoItemMg<ListItemVodModel.ListItemVodData> {

	@Override
	public CigoHolder<ListItemVodModel.ListItemVodData> createHolder(Context context, ViewGroup viewGroup) {
		// attachToRoot is false, so the inflated row takes the parent's layout params but is
		// attached by the caller.
		View view = LayoutInflater.from(context).inflate(R.layout.view_hotes_listitem, viewGroup, false);
		CigoHolder<ListItemVodModel.ListItemVodData> holder = new CigoHolder<ListItemVodModel.ListItemVodData>(view);
		return holder;
	}

	@Override
	public void UpdateHolder(CigoHolder<ListItemVodModel.ListItemVodData> holder) {
		ImageView imageView = (ImageView) holder.getRootView().findViewById(R.id.icon);
		// The placeholder keeps an earlier image from showing while the new one loads
		// asynchronously.
		imageView.setImageResource(R.drawable.empty);
		ImageLoader.getInstance().displayImage(holder.getData().getImg(), imageView);
		((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData().getTitle());
		((TextView) holder.getRootView().findViewById(R.id.viewNum)).setText(String.valueOf(holder.getData().getView_num()));
	}

	@Override
	protected void onItemClick(Context context, CigoHolder<ListItemVodModel.ListItemVodData> holder) {
		// Runs the base click handling first, then launches the detail screen.
		super.onItemClick(context,holder);
		Intent intent = new Intent(context, VodDetail.class);
		intent.putExtra("vod_id", holder.getData().getId());
		context.startActivity(intent);
	}
}
