/*
 * Binds school list rows with an image, title, summary, view count and a yyyy-MM-dd creation date.
 * A tap prints the title and opens SchoolDetail with the row's id as school_id. It can be built
 * with or without a MainActivity.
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
import com.evvelin.xiaozhangshop.activity.MainActivity;
import com.evvelin.xiaozhangshop.activity.SchoolDetail;
import com.evvelin.xiaozhangshop.apimodel.ListItemSchoolModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SchoolItemMg extends CigoItemMg<ListItemSchoolModel.ListItemSchoolData> {
    private static final String TAG = SchoolItemMg.class.getSimpleName();
    private MainActivity mainActivity;
    /**
     * Shared by every row bound through this instance. Each UpdateHolder call overwrites it, so
     * after binding it refers only to the image of the row bound most recently.
     */
    private ImageView icon;

    /**
     * Leaves mainActivity null.
     */
    public SchoolItemMg() {

    }

    public SchoolItemMg(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public CigoHolder<ListItemSchoolModel.ListItemSchoolData> createHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_school_listitem, parent, false);
        CigoHolder<ListItemSchoolModel.ListItemSchoolData> holder = new CigoHolder<ListItemSchoolModel.ListItemSchoolData>(v);
        return holder;
    }

    @Override
    public void UpdateHolder(CigoHolder<ListItemSchoolModel.ListItemSchoolData> holder) {
        icon = (ImageView) holder.getRootView().findViewById(R.id.icon);
        // The placeholder is set before ImageLoader starts so a reused row does not show the
        // previous picture.
        icon.setImageResource(R.drawable.empty);
        ImageLoader.getInstance().displayImage(holder.getData().getImg(), icon);
        ((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData().getTitle());
        ((TextView) holder.getRootView().findViewById(R.id.summary)).setText(holder.getData().getSummary());
        ((TextView) holder.getRootView().findViewById(R.id.viewNum)).setText(holder.getData().getView_num() + "");
        ((TextView) holder.getRootView().findViewById(R.id.createDate)).setText(Tools.getStrTime(holder.getData().getCreate_time(), "yyyy-MM-dd"));
    }

    @Override
    protected void onItemClick(Context context, CigoHolder<ListItemSchoolModel.ListItemSchoolData> holder) {
        // Because super is not called, this print and the SchoolDetail start replace the base
        // class's click handling.
        System.out.println("posInfo:" + holder.getData().getTitle());
        Intent intent = new Intent(context, SchoolDetail.class);
        intent.putExtra("school_id", holder.getData().getId());
        context.startActivity(intent);
    }

}
