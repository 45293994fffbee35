/*
 * A generic adapter for a card list that keeps a caller-supplied data list and leaves view
 * creation and filling to subclasses. createItem asks the subclass for a holder and wires click
 * and long-click on its root view to the optional listeners. onBindViewHolder then stores the
 * position and item in the holder before the subclass updates the views. A single bound
 * OnDataListChangeListener is told to refresh when notifyDataChanged is called, so
 * bindDataChangeListener must run before any notification.
 */
package com.dortavo.cigoandroidlib.view.cardlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CigoCardAdaptor<T> {

    /**
     * 数据源
     */
    private List<T> dataList;
    /**
     * Item点击事件
     */
    private OnItemClickListener<T> onItemClickListener;
    /**
     * Item长按点击事件
     */
    private OnItemLongClickListener<T> onItemLongClickListener;
    /**
     * 数据改变事件
     */
    private OnDataListChangeListener onDataListChangeListener;


    /**
     * This constructor is private, so every instance must come through the constructor that takes
     * a list.
     */
    private CigoCardAdaptor() {
    }

    public CigoCardAdaptor(List<T> dataList) {
        // The list reference is stored, not copied, so later edits to the caller's list change
        // getCount and binding; pair such edits with notifyDataChanged.
        this.dataList = dataList;
    }

    public int getCount() {
        return dataList.size();
    }

    /**
     * 创建holder
     *
     * @param context
     * @param group
     * @return
     */
    CigoHolder<T> createItem(final Context context, ViewGroup group) {
        // The listeners close over this holder, so a click reports whatever position and data the
        // holder was last bound to, not the ones it was created with.
        final CigoHolder<T> holder = createHolder(context, group);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(context, holder);
            }
        });
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClickListener(context, holder);
            }
        });
        return holder;
    }

    /**
     * 绑定数据界面
     *
     * @param holder
     * @param position
     */
    protected void onBindViewHolder(CigoHolder holder, int position) {
        // Position and item are set first so that UpdateHolder can read them through getPos and
        // getData; for example, binding position 2 stores dataList.get(2).
        holder.setPos(position);
        holder.setData(dataList.get(position));
        UpdateHolder(holder);
    }

    /**
     * 绑定数据改变事件
     *
     * @param onDataListChangeListener
     */
    public void bindDataChangeListener(OnDataListChangeListener onDataListChangeListener) {
        this.onDataListChangeListener = onDataListChangeListener;
    }

    /**
     * 通知数据发生改变
     */
    public void notifyDataChanged() {
        // With no listener bound, this field is null and the call throws NullPointerException.
        onDataListChangeListener.notifyDataListChange();
    }

    /**
     * 创建holder
     *
     * @param context
     * @param group
     * @return
     */
    protected abstract CigoHolder<T> createHolder(Context context, ViewGroup group);

    /**
     * 更新holder内容
     *
     * @param holder
     */
    protected abstract void UpdateHolder(CigoHolder<T> holder);

    /**
     * Holds one card's root view plus its current position and item; params is a free map that
     * subclasses can use to keep per-card values.
     */
    protected static class CigoHolder<T> {

        /**
         * 参数集合
         */
        private HashMap<String, Object> params = new HashMap<>();
        /**
         * 数据总集合
         */
        private List<T> dataList = new ArrayList<T>();
        /**
         * 数据
         */
        private T data;
        /**
         * 当前位置
         */
        private int position;
        /**
         * 根视图
         */
        private ViewGroup rootView;

        /**
         * This constructor is private, which forces code outside the holder to pass a root view.
         */
        private CigoHolder() {

        }

        public CigoHolder(ViewGroup itemView) {
            rootView = itemView;
        }

        public HashMap<String, Object> getParams() {
            return params;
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

        public ViewGroup getRootView() {
            return rootView;
        }

        public int getPos() {
            return position;
        }

        public void setPos(int pos) {
            this.position = pos;
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener){
        this.onItemLongClickListener = onItemLongClickListener;
    }


    protected void onItemClick(Context context, CigoHolder<T> holder) {
        // Clicks are ignored when no listener is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(context,holder);
        }
    }


    protected boolean onItemLongClickListener(Context context, CigoHolder<T> holder) {
        // Without a listener, the long press is reported as unconsumed, so Android may go on to
        // deliver a normal click as well.
        boolean isConsume = false;
        if(onItemLongClickListener != null){
            isConsume = onItemLongClickListener.onItemLongClick(context,holder);
        }
        return isConsume;
    }


    /**
     * Item点击事件回调
     *
     * @param <T>
     */
    public interface OnItemClickListener<T> {

        void onItemClick(Context context, CigoHolder<T> holder);
    }


    /**
     * Item长按点击事件回调
     *
     * @param <T>
     */
    public interface OnItemLongClickListener<T> {

        boolean onItemLongClick(Context context, CigoHolder<T> holder);
    }

    /**
     * 数据改变事件
     */
    public interface OnDataListChangeListener {

        void notifyDataListChange();
    }
}
