/*
 * Feeds a view pager with full-size images. Each item's data is a drawable resource id, shown in
 * an ImageView built in code and stretched with FIT_XY to fill the page.
 */
package com.evvelin.xiaozhangshop.listitemmg;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortavo.cigoandroidlib.view.viewpager.CigoItemMg;

public class GuidImgItemMg extends CigoItemMg<Integer> {

    @Override
    public CigoHolder<Integer> createHolder(Context context, ViewGroup parent) {
        ImageView v = new ImageView(context);
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        CigoHolder<Integer> holder = new CigoHolder<Integer>(v);
        return holder;
    }

    @Override
    public void UpdateHolder(CigoHolder<Integer> holder) {
        ImageView img = (ImageView) holder.getRootView();
        img.setImageResource(holder.getData());
    }

}
