/*
 * Binds hot school list items with an image, title and view count. A tap runs the base onItemClick
 * first and then opens SchoolDetail with the item's id as school_id.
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

/**
 * 学堂hot的item的mgr
 */
public class SchoolHotItemMg extends CigoItemMg<ListItemSchoolModel.ListItemSchoolData> {
    @Override
    public CigoHolder<ListItemSchoolModel.ListItemSchoolData> createHolder(Context context, ViewGroup parent) {
        // Inflates view_hotes_listitem, a different layout from the one SchoolItemMg uses, and
        // binds no summary or date into it.
        View v = LayoutInflater.from(context).inflate(R.layout.view_hotes_listitem, parent, false);
        CigoHolder<ListItemSchoolModel.ListItemSchoolData> holder = new CigoHolder<ListItemSchoolModel.ListItemSchoolData>(v);
        return holder;
    }

    @Override
    public void UpdateHolder(CigoHolder<ListItemSchoolModel.ListItemSchoolData> holder) {
        ImageView icon = (ImageView) holder.getRootView().findViewById(R.id.icon);
        // Setting the empty drawable first keeps a reused item from showing the previous picture
        // while the new one loads.
        icon.setImageResource(R.drawable.empty);
        ImageLoader.getInstance().displayImage(holder.getData().getImg(), icon);
        ((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData().getTitle());
        ((TextView) holder.getRootView().findViewById(R.id.viewNum)).setText(holder.getData().getView_num() + "");
    }

    @Override
    protected void onItemClick(Context context, CigoHolder<ListItemSchoolModel.ListItemSchoolData> holder) {
        super.onItemClick(context, holder);
        // Unlike the banner, the target here is fixed: every tap goes to SchoolDetail.
        Intent intent = new Intent(context, SchoolDetail.class);
        intent.putExtra("school_id", holder.getData().getId());
        context.startActivity(intent);
    }

}
