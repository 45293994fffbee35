/*
 * Holds the per-row logic for a RecyclerView list. Subclasses build the holder and fill its views,
 * while createItem wires click and long-click on the holder's root view to optional listeners.
 * Listeners are read from fields when the touch happens, so they can be set before or after
 * holders are created. The holder carries the bound item, its adapter position and an extra list
 * for rows that show several items.
 */
package com.dortavo.cigoandroidlib.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CigoItemMg<T> {
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public abstract CigoHolder<T> createHolder(Context context, ViewGroup parent);

    /**
     * Wraps createHolder. The anonymous handlers capture the holder itself, so a click reports
     * whatever data and position were last bound to it, not those at creation.
     */
    public CigoHolder<T> createItem(final Context context, ViewGroup parent) {
        final CigoHolder<T> holder = createHolder(context, parent);

        //设置选项的点击事件
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(context, holder);
            }
        });
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClickListener(context, holder);
                // Returning true consumes the long press, so the normal click handler does not
                // also fire for it.
                return true;
            }
        });

        return holder;
    }

    protected void onItemLongClickListener(Context context, CigoHolder<T> holder) {
        // With no listener set, the press is ignored but still consumed.
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(context, holder);
        }
    }

    protected void onItemClick(Context context, CigoHolder<T> holder) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(context, holder);
        }
    }


    public abstract void UpdateHolder(CigoHolder<T> holder);

    public interface OnItemClickListener<T> {
        void onItemClick(Context context, CigoHolder<T> viewHolder);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(Context context, CigoHolder<T> viewHolder);
    }

    public static class CigoHolder<T> extends RecyclerView.ViewHolder {
        private T data;//元素关连的数据
        /**
         * Starts as an empty list rather than null, and the RecyclerView adapter here never fills
         * it; only setDataList changes it.
         */
        private List<T> dataList = new ArrayList<>();//用于展示多个数据用
        private View rootView;//关联的View容器，该容器会被显示到界面上

        private int position; //事项的位置

        public CigoHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public List<T> getDataList() {
            return dataList;
        }

        public void setDataList(List<T> dataList) {
            this.dataList = dataList;
        }

        public View getRootView() {
            return rootView;
        }

        public int getPos() {
            return position;
        }

        public void setPos(int position) {
            this.position = position;
        }


    }


}
