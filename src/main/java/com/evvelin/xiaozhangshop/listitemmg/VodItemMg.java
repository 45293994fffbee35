/*
 * Binds one vod list row to its data and opens VodDetail when the row is tapped. The row shows the
 * image, title, summary and view count, plus a creation date formatted by Tools.getStrTime. A tap
 * logs the id and then starts VodDetail with the id under "vod_id".
 */
package com.evvelin.xiaozhangshop.listitemmg;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoItemMg;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.Tools;
import com.evvelin.xiaozhangshop.activity.VodDetail;
import com.evvelin.xiaozhangshop.apimodel.ListItemVodModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VodItemMg extends CigoItemMg<ListItemVodModel.ListItemVodData> {

	/**
	 * Taken from the simple class name, so log lines from this class are tagged VodItemMg.
	 */
	private static final String TAG = VodItemMg.class.getSimpleName();

	@Override
	public CigoHolder<ListItemVodModel.ListItemVodData> createHolder(Context context, ViewGroup viewGroup) {
		// With attachToRoot false, the row gets the parent's layout params without being added to
		// it here.
		View view = LayoutInflater.from(context).inflate(R.layout.view_vod_listitem, viewGroup, false);
        CigoHolder<ListItemVodModel.ListItemVodData> holder = new CigoHolder<ListItemVodModel.ListItemVodData>(view);
		return holder;
	}

	@Override
	public void UpdateHolder(CigoHolder<ListItemVodModel.ListItemVodData> holder) {
		ImageView imageView = (ImageView) holder.getRootView().findViewById(R.id.icon);
		// Resetting to the empty drawable hides the previous image until ImageLoader delivers the
		// new one.
		imageView.setImageResource(R.drawable.empty);
		ImageLoader.getInstance().displayImage(holder.getData().getImg(), imageView);
		((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData().getTitle());
		((TextView) holder.getRootView().findViewById(R.id.summary)).setText(holder.getData().getSummary());
		((TextView) holder.getRootView().findViewById(R.id.viewNum)).setText(String.valueOf(holder.getData().getView_num()));
		((TextView) holder.getRootView().findViewById(R.id.createDate)).setText(Tools.getStrTime(holder.getData().getCreate_time(),"yyyy-MM-dd"));
	}

	@Override
	protected void onItemClick(Context context, CigoHolder<ListItemVodModel.ListItemVodData> holder) {
		super.onItemClick(context,holder);
		Intent intent = new Intent(context, VodDetail.class);
		intent.putExtra("vod_id", holder.getData().getId());
		// Writes the id at error level on every tap, before the activity starts.
		Log.e(TAG, "onItemClick: "+holder.getData().getId() );
		context.startActivity(intent);
	}
}
