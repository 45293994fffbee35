/*
 * Binds one school entry in a list: the row shows the data's image, title and summary. A tap
 * starts SchoolDetail with the id under "school_id". The click handler does not call the base
 * onItemClick.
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
import com.evvelin.xiaozhangshop.apimodel.ListItemSchoolModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VodLinkedSchoolItemMg extends CigoItemMg<ListItemSchoolModel.ListItemSchoolData> {

	@Override
	public CigoHolder<ListItemSchoolModel.ListItemSchoolData> createHolder(Context context, ViewGroup viewGroup) {
		// The row is inflated against the parent for its layout params but not attached to it
		// here.
		View view = LayoutInflater.from(context).inflate(R.layout.view_linked_school_listitem, viewGroup, false);
        CigoHolder<ListItemSchoolModel.ListItemSchoolData> holder = new CigoHolder<ListItemSchoolModel.ListItemSchoolData>(view);
		return holder;
	}

	@Override
	public void UpdateHolder(CigoHolder<ListItemSchoolModel.ListItemSchoolData> holder) {
		ImageView imageView = (ImageView) holder.getRootView().findViewById(R.id.icon);
		// The empty drawable is shown until the asynchronous ImageLoader request fills in the
		// school image.
		imageView.setImageResource(R.drawable.empty);
		ImageLoader.getInstance().displayImage(holder.getData().getImg(), imageView);
		((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData().getTitle());
		((TextView) holder.getRootView().findViewById(R.id.summary)).setText(holder.getData().getSummary());
	}

	@Override
	protected void onItemClick(Context context, CigoHolder<ListItemSchoolModel.ListItemSchoolData> holder) {
		// With no super call, the base class's click behaviour is skipped for this manager.
		Intent intent = new Intent(context, SchoolDetail.class);
		intent.putExtra("school_id", holder.getData().getId());
		context.startActivity(intent);
	}
}
