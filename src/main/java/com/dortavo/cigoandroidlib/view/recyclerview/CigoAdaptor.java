/*
 * Binds a RecyclerView to a list through a CigoItemMg. The manager builds each holder, and the
 * adapter stores the item and its position in the holder before asking the manager to fill the
 * views.
 */
package com.dortavo.cigoandroidlib.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class CigoAdaptor<T> extends RecyclerView.Adapter<CigoItemMg.CigoHolder> {
    protected CigoItemMg<T> cigoItemMg;
    protected List<T> dataList;

    public CigoAdaptor(CigoItemMg<T> cigoItemMg,List<T> dataList) {

        this.cigoItemMg = cigoItemMg;
        this.dataList = dataList;
    }



    @Override
    public CigoItemMg.CigoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return cigoItemMg.createItem(parent.getContext(), parent);
    }

    @Override
    public void onBindViewHolder(CigoItemMg.CigoHolder holder, int position) {
        // Position and data are set first so UpdateHolder reads this row's item, not the one a
        // recycled holder showed before.
        holder.setPos(position);
        holder.setData(dataList.get(position));

        cigoItemMg.UpdateHolder(holder);
    }

    @Override
    public int getItemCount() {

        return dataList.size();
    }

}
