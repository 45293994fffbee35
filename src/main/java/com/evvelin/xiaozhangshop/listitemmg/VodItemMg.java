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

/**
 * Full vod row. Beyond the compact row it adds the summary and the creation date.
 */
public class VodItemMg extends CigoItemMg<ListItemVodModel.ListItemVodData> {

	private static final String TAG = VodItemMg.class.getSimpleName();

	@Override
	public CigoHolder<ListItemVodModel.ListItemVodData> createHolder(Context context, ViewGroup viewGroup) {
		View view = (View) LayoutInflater.from(context).inflate(R.layout.view_vod_listitem, viewGroup, false);
        CigoHolder<ListItemVodModel.ListItemVodData> holder = new CigoHolder<ListItemVodModel.ListItemVodData>(view);
		return holder;
	}

	/**
	 * The creation time is formatted with Tools.getStrTime as "yyyy-MM-dd". The view count goes
	 * through String.valueOf so setText never treats it as a resource id.
	 */
	@Override
	public void UpdateHolder(CigoHolder<ListItemVodModel.ListItemVodData> baseHolder) {
		ImageView imageView = (android.widget.ImageView) baseHolder.getRootView().findViewById(R.id.icon);
		// Reset to the placeholder first, because recycled rows would otherwise show the prior
		// item's image until loading ends.
		imageView.setImageResource(R.drawable.empty);
		(ImageLoader.getInstance()).displayImage(baseHolder.getData().getImg(), imageView);
		((TextView) (baseHolder.getRootView().findViewById(R.id.title))).setText(baseHolder.getData().getTitle());
		((TextView) (baseHolder.getRootView().findViewById(R.id.summary))).setText(baseHolder.getData().getSummary());
		((TextView) (baseHolder.getRootView().findViewById(R.id.viewNum))).setText(String.valueOf(baseHolder.getData().getView_num()));
		((TextView) (baseHolder.getRootView().findViewById(R.id.createDate))).setText(Tools.getStrTime(baseHolder.getData().getCreate_time(),"yyyy-MM-dd"));
	}

	@Override
	protected void onItemClick(Context context, CigoHolder<ListItemVodModel.ListItemVodData> paramHolder) {
		// The base click handling runs before the detail screen is started.
		super.onItemClick(context,paramHolder);
		Intent intent = new Intent(context, VodDetail.class);
		intent.putExtra("vod_id", paramHolder.getData().getId());
		// Logs every clicked id at error level.
		Log.e(TAG, "onItemClick: "+paramHolder.getData().getId() );
		context.startActivity(intent);
	}
}
