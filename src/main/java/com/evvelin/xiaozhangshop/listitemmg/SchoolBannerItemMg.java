/*
 * Fills the banner pages of a view pager from BannerModel.BannerData, showing only the image. On a
 * tap, each banner's own target picks the screen: 1 opens VodDetail with vod_id, 3 opens
 * SchoolDetail with school_id, and any other target opens nothing.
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

/**
 * 学堂banner的item
 */
public class SchoolBannerItemMg extends CigoItemMg<BannerModel.BannerData> {

    @Override
    public CigoHolder<BannerModel.BannerData> createHolder(Context context, ViewGroup container) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_school_banner_listitem, container, false);
        // The inflated view is wrapped directly; container is passed only to supply layout
        // parameters.
        return new CigoHolder<BannerModel.BannerData>(v);
    }

    @Override
    public void UpdateHolder(CigoHolder<BannerModel.BannerData> holder) {
        ImageView icon = (ImageView) holder.getRootView().findViewById(R.id.icon);
        icon.setImageResource(R.drawable.empty);
        ImageLoader.getInstance().displayImage(holder.getData().getImg(), icon);
    }

    @Override
    protected void onItemClick(Context context, CigoHolder<BannerModel.BannerData> holder) {
        System.out.println("bannerClick:" + holder.getData().getId() + " target:" + holder.getData().getTarget());
        // Starts as null so the default branch leaves no intent and the null check below skips
        // startActivity. For example, target 3 with id 7 starts SchoolDetail with school_id 7.
        Intent intent = null;
        switch (holder.getData().getTarget()) {
            case 1: // 点播
                intent = new Intent(context, VodDetail.class);
                intent.putExtra("vod_id", holder.getData().getId());
                break;
            case 3: // 学堂
                intent = new Intent(context, SchoolDetail.class);
                intent.putExtra("school_id", holder.getData().getId());
                break;
            default:
                break;
        }
        if (null != intent) {
            context.startActivity(intent);
        }
    }

}
