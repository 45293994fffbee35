/*
 * Same item manager as the RecyclerView version, but for the ViewPager adapter. Subclasses create
 * a holder around a page view and fill it in UpdateHolder, and createItem hooks the root view's
 * click and long-click to optional listeners. The holder here is a plain object, not a
 * RecyclerView.ViewHolder, so the adapter tracks it itself and matches it to pages by its root
 * view.
 */
package com.dortavo.cigoandroidlib.view.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

//作为简化的RecyclerVIew使用，代码复用，目的也是封装ViewHolder和RecycviewView的Adaptor代码，统一管理ViewHolder内容
public abstract class CigoItemMg<T> {
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    //设置监听者时，创建的CigoItemMg和监听者是一对一的绑定，所以这里设置的监听者可以在全局里使用。
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public abstract CigoHolder<T> createHolder(Context context, ViewGroup container);

    //创建选项并绑定相应的Listener
    public CigoHolder<T> createItem(final Context context, ViewGroup container) {
        // The handlers close over this holder instance. Because the adapter reuses holders, a
        // click reports the data and position bound most recently.
        final CigoHolder<T> holder = createHolder(context, container);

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
                // True consumes the long press so no plain click follows it, even when no
                // long-click listener is set.
                return true;
            }
        });
        return holder;
    }

    protected void onItemLongClickListener(Context context, CigoHolder<T> holder) {
        // Listeners are read at touch time, so setting one after pages exist still takes effect.
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(context, holder);
        }
    }

    protected void onItemClick(Context context, CigoHolder<T> holder) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(context, holder);
        }
    }

    //更新holder内容，会在适配器中调用该内容
    public abstract void UpdateHolder(CigoHolder<T> holder);

    public interface OnItemClickListener<T> {
        void onItemClick(Context context, CigoHolder<T> holder);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(Context context, CigoHolder<T> holder);
    }

    public static class CigoHolder<T> {
        private View rootView;  //当前数据对应的界面
        private T data;  //当前界面展示的数据对象
        /**
         * Stays 0 until the adapter calls setPosition in instantiateItem.
         */
        private int position=0;  //当前数据在Adapter之中的位置

        public CigoHolder(View rootView) {
            this.rootView = rootView;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public View getRootView() {
            return rootView;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
