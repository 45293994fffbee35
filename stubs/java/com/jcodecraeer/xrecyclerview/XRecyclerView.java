/*
 * Stand-in replacement for the XRecyclerView library, written for this project from the way the
 * app calls it. Only the members the app uses are here.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views, pull-to-refresh and load-more.
 *
 * <p>Refresh: {@code setRefreshing(true)} calls {@link LoadingListener#onRefresh()} (at once, or
 * as soon as a listener is set). A downward drag of at least {@link #PULL_DISTANCE_DP} dp that
 * starts while the list is at its top does the same when pull refresh is enabled. A refresh
 * clears the no-more flag and any load-more in progress. {@code refreshComplete()} ends it, and
 * does the same, also for a refresh that the caller started without it.
 *
 * <p>Load-more: whenever the scroll state becomes idle (the end of a drag or fling, through
 * {@link #onScrollStateChanged(int)}) and the last row is on screen, {@link
 * LoadingListener#onLoadMore()} is called, unless loading more is disabled, {@code
 * setNoMore(true)} was called since the last refresh, a load is already running, or a refresh is
 * running. A list with no rows of its own (only headers) never loads more. {@code
 * loadMoreComplete()} or {@code setNoMore(true)} ends the load.
 *
 * <p>Header views sit above the rows in the order added. The adapter given to {@link
 * #setAdapter(Adapter)} is wrapped: it sees positions without the headers, and its notify calls
 * are passed on to the list.
 */
public class XRecyclerView extends RecyclerView {

    /** How far a drag from the top must go, in dp, to start a refresh. */
    static final int PULL_DISTANCE_DP = 60;

    /** View type of the first header; header i uses HEADER_TYPE_BASE + i. */
    private static final int HEADER_TYPE_BASE = 10000000;

    private final List<View> headerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean refreshPending;
    private boolean loadingMore;
    private boolean noMore;

    private float downY;
    private boolean downAtTop;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Kept for the callers; this stand-in draws no progress indicator. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Kept for the callers; this stand-in draws no progress indicator. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Kept for the callers; this stand-in draws no pull arrow. */
    public void setArrowImageView(int resId) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
        if (listener != null && refreshPending) {
            refreshPending = false;
            listener.onRefresh();
        }
    }

    /**
     * true starts a refresh and calls onRefresh (later, when no listener is set yet); false ends
     * it like refreshComplete().
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshComplete();
        } else if (!this.refreshing) {
            startRefresh();
        }
    }

    /** Ends a refresh; a refresh also clears the no-more flag and ends any load-more. */
    public void refreshComplete() {
        refreshing = false;
        refreshPending = false;
        noMore = false;
        loadingMore = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    /** true ends the current load and blocks loading more until the next refresh. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        if (noMore) {
            loadingMore = false;
        }
    }

    private void startRefresh() {
        refreshing = true;
        noMore = false;
        loadingMore = false;
        if (loadingListener != null) {
            loadingListener.onRefresh();
        } else {
            refreshPending = true;
        }
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - downY;
                float needed = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (downAtTop && pulled >= needed && !canScrollVertically(-1)
                        && pullRefreshEnabled && !refreshing && loadingListener != null) {
                    startRefresh();
                }
                downAtTop = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                downAtTop = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            loadMoreIfAtEnd();
        }
    }

    /** Starts loading more when the last row is on screen and nothing blocks it. */
    void loadMoreIfAtEnd() {
        if (loadingListener == null || !loadingMoreEnabled || noMore || loadingMore || refreshing
                || wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0) {
            return;
        }
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        if (last != NO_POSITION && last >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static class HeaderHolder extends ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
            // A header view can only have one holder at a time, so its holders are never pooled.
            setIsRecyclable(false);
        }
    }

    /** Puts the header views in front of the caller's rows. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headerViews.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headerViews.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headerViews.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headerViews.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // The support library only reports single-item moves.
                notifyItemMoved(from + headerViews.size(), to + headerViews.size());
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<?> inner) {
            this.inner = (Adapter<ViewHolder>) inner;
            this.inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        private boolean isHeader(int position) {
            return position < headerViews.size();
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return HEADER_TYPE_BASE + position;
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int header = viewType - HEADER_TYPE_BASE;
            if (header >= 0 && header < headerViews.size()) {
                return new HeaderHolder(headerViews.get(header));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isHeader(position)) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isHeader(position)) {
                inner.onBindViewHolder(holder, position - headerViews.size(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof HeaderHolder)) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
