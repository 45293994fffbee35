/*
 * Feeds a ViewPager from a list through a CigoItemMg and recycles page holders. Destroyed pages go
 * into a pool, and the next page to be created takes a holder from it before a new one is built.
 * Each holder's root view is what the pager adds, compares and removes.
 */
package com.dortavo.cigoandroidlib.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CigoAdaptor<T> extends PagerAdapter {
    protected CigoItemMg cigoItemMg;
    private List<T> dataList = new ArrayList<>();
    private List<CigoItemMg.CigoHolder> recyclerHolderList = new ArrayList<>();

    public CigoAdaptor(CigoItemMg cigoItemMg,List<T> dataList) {

        this.cigoItemMg = cigoItemMg;
        this.dataList = dataList;
    }
    public List<T> getDataList(){
        return dataList;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //优先复用已回收的holder
        final CigoItemMg.CigoHolder holder;

        // Reused holders keep the click handlers wired when they were created, so only position,
        // data and UpdateHolder need to run again.
        if(recyclerHolderList.isEmpty()){
            holder=cigoItemMg.createItem(container.getContext(),container);

        }else {
            holder=recyclerHolderList.remove(0);
        }

        holder.setPosition(position);
        holder.setData(dataList.get(position));

        cigoItemMg.UpdateHolder(holder);

        container.addView(holder.getRootView());

        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        CigoItemMg.CigoHolder holder=(CigoItemMg.CigoHolder)object;
        container.removeView(holder.getRootView());

        // The view is detached before pooling because a view can have only one parent, and
        // instantiateItem adds it to the container again.
        recyclerHolderList.add(holder);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==((CigoItemMg.CigoHolder)object).getRootView();
    }

    // Every shown page is rebuilt on notifyDataSetChanged, so changed items are bound again.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
