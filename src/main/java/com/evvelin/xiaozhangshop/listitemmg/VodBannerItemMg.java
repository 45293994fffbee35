/*
 * Binds banner pages for a view pager. createHolder inflates the banner layout, and UpdateHolder
 * shows only the data's image. onItemClick turns a tap into a VodDetail or SchoolDetail launch,
 * chosen by the data's target, with the id as an extra. The click handler does not call the base
 * onItemClick.
 */
package com.evvelin.xiaozhangshop.listitemmg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortavo.cigoandroidlib.view.viewpager.CigoItemMg;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.SchoolDetail;
import com.evvelin.xiaozhangshop.activity.VodDetail;
import com.evvelin.xiaozhangshop.apimodel.BannerModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VodBannerItemMg extends CigoItemMg<BannerModel.BannerData> {

    @Override
    public CigoHolder<BannerModel.BannerData> createHolder(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_vod_banner_listitem, viewGroup, false);
        CigoHolder<BannerModel.BannerData> holder = new CigoHolder<BannerModel.BannerData>(view);
        return holder;
    }

    @Override
    public void UpdateHolder(CigoHolder<BannerModel.BannerData> holder) {
        ImageView imageView = (ImageView) holder.getRootView().findViewById(R.id.icon);
        // The empty drawable covers the page until ImageLoader finishes loading the banner image
        // asynchronously.
        imageView.setImageResource(R.drawable.empty);
        ImageLoader.getInstance().displayImage(holder.getData().getImg(), imageView);
    }

    @Override
    protected void onItemClick(Context context, CigoHolder<BannerModel.BannerData> holder) {
        // Prints the tapped banner's id and target to standard output on every tap.
        System.out.println("bannerClick:"+holder.getData().getId()+" target:"+holder.getData().getTarget());
        // Starting at null lets a single startActivity call at the end serve both targets. For a
        // target other than 1 or 3, intent stays null and nothing is started.
        Intent intent = null;
        switch (holder.getData().getTarget()){
            case 1://vod
                intent = new Intent(context, VodDetail.class);
                intent.putExtra("vod_id", holder.getData().getId());
                break;
            case 3://school
                intent = new Intent(context, SchoolDetail.class);
                intent.putExtra("school_id", holder.getData().getId());
                break;
        }
        if (intent!=null)context.startActivity(intent);
    }
}
