/*
 * Adapts a flat data list to rows of up to two items: each bound holder gets a fresh two-item
 * slice, and the row count rounds the pairs up.
 */
package com.evvelin.xiaozhangshop.adaptor;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.dortavo.cigoandroidlib.view.recyclerview.CigoItemMg;

import java.util.List;

/**
 * Shows the data list two items per row.
 */
public class LiveListAdaptor extends CigoAdaptor {

    public LiveListAdaptor(CigoItemMg _mg, List _dataList) {
        super(_mg, _dataList);
    }

    @Override public void onBindViewHolder(CigoItemMg.CigoHolder holder, int position) {
        holder.setPos(position);

        holder.getDataList().clear();
        holder.getDataList().add(dataList.get(position*2));

        // An odd-sized list leaves the last row with one item.
        if(position*2+1<dataList.size()){
            holder.getDataList().add(dataList.get(position*2+1));
        }

        cigoItemMg.UpdateHolder(holder);
    }

    @Override public int getItemCount() {
        // For example, 5 items give 5/2+5%2 = 3 rows.
        return this.dataList.size()/2+this.dataList.size()%2;
    }

}
