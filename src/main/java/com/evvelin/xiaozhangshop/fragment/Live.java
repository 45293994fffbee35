/*
 * Shows a pull-to-refresh list of live items under an OrderBy header whose key and sort feed every
 * request. Changing the order or pulling to refresh calls refreshLiveList, which replaces the list
 * with the first results. Scrolling to the end calls loadNexPageLiveDataList, which appends more
 * items starting from the current item count. Both methods share one FutureTask field, so a new
 * request cancels whichever one is pending.
 */
package com.evvelin.xiaozhangshop.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dortavo.cigoandroidlib.page.CigoFragment;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.SearchPanel;
import com.evvelin.xiaozhangshop.adaptor.LiveListAdaptor;
import com.evvelin.xiaozhangshop.apimodel.ListItemLiveModel;
import com.evvelin.xiaozhangshop.apiparam.ListItemLiveParam;
import com.evvelin.xiaozhangshop.apirequest.ListItemLiveRequest;
import com.evvelin.xiaozhangshop.listitemmg.LiveItemMg;
import com.evvelin.xiaozhangshop.view.OrderBy;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

public class Live extends CigoFragment implements View.OnClickListener {

    private FutureTask liveFutureTask = null;
    private Toastor toastor;

    //搜索按钮
    private ImageView searchBtn;

    /**
     * Header view whose current key and sort are read on each refresh and load-more, so later
     * requests keep the order the user picked.
     */
    private OrderBy orderBy;

    //直播列表
    private XRecyclerView liveList;
    private LiveListAdaptor liveAdaptor;

    //数据
    private List<ListItemLiveModel.ListItemLiveData> liveDataList = new ArrayList<>();

    public Live() {
        mLayoutResId = R.layout.fragment_live;
    }


    @Override
    protected void analysisArgs() {
        toastor = new Toastor(getActivity());
    }

    @Override
    protected void initView(View contentView) {
        searchBtn = (ImageView) contentView.findViewById(R.id.search_btn);
        orderBy = new OrderBy(getActivity());
        // RecyclerView.LayoutParams are used because orderBy becomes a header child of liveList,
        // at full width and sized to its content.
        orderBy.setLayoutParams(
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
        orderBy.setOrderByListener(new OrderBy.OrderByListener() {
            @Override
            public void onOrderByChange(int orderbyKey, int orderbySort) {
                System.out.println("orderbykey:" + orderbyKey + " orderbysort:" + orderbySort);
                // A new order reloads from offset 0, replacing the items fetched under the old
                // order.
                refreshLiveList(orderbyKey, orderbySort);
            }
        });

        //list
        liveList = (XRecyclerView) contentView.findViewById(R.id.liveList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        liveList.setLayoutManager(linearLayoutManager);
        liveList.setRefreshProgressStyle(22);
        liveList.setLoadingMoreProgressStyle(7);
        liveList.setArrowImageView(R.drawable.iconfont_downgrey);
        liveList.addHeaderView(orderBy);
    }

    @Override
    protected void bindEvent() {
        searchBtn.setOnClickListener(this);
        /**
         * 下拉类表添加事件接口
         */
        liveList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                System.out.println("onrefresh");
                // Reads the header's current order on each refresh, so a pull-to-refresh keeps the
                // chosen ordering.
                refreshLiveList(orderBy.getOrderbyKey(), orderBy.getOrderbySort());
            }

            @Override
            public void onLoadMore() {
                System.out.println("onloadmor");
                loadNexPageLiveDataList(orderBy.getOrderbyKey(), orderBy.getOrderbySort());
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindData() {

        // Relies on initView having created liveList. liveDataList starts empty and is filled by
        // the request callbacks.
        liveAdaptor = new LiveListAdaptor(new LiveItemMg(), liveDataList);
        liveList.setAdapter(liveAdaptor);

        //加载时启动刷新
        liveList.setRefreshing(true);
    }

    @Override
    protected void onPageClick() {

    }


    /**
     * 刷新直播列表
     */
    private void refreshLiveList(int orderbykey, int ordersort) {
        // Cancels any pending refresh or load-more, then requests with the given order, passing 0
        // in the fourth slot where load-more passes the item count.
        if (null != liveFutureTask) {
            liveFutureTask.cancel(true);
        }

        ListItemLiveRequest listItemLiveRequest = new ListItemLiveRequest("http://app.example/live_getList"
                , new ListItemLiveParam("", orderbykey, ordersort, 0, 10, 0));
        listItemLiveRequest.setMethod(HttpMethods.Get);
        listItemLiveRequest.setHttpListener(new HttpListener<ListItemLiveModel>() {
            @Override
            public void onSuccess(ListItemLiveModel listItemLiveModel, Response<ListItemLiveModel> response) {
                // On status 1 the list is replaced. refreshComplete is called for any status and
                // on failure, so the indicator stops either way.
                if (1 == listItemLiveModel.getStatus()) {
                    liveDataList.clear();
                    for (ListItemLiveModel.ListItemLiveData dataItem : listItemLiveModel.getData()) {
                        liveDataList.add(dataItem);
                    }
                    liveAdaptor.notifyDataSetChanged();
                }
                liveList.refreshComplete();

            }

            @Override
            public void onFailure(HttpException e, Response<ListItemLiveModel> response) {
                liveList.refreshComplete();
            }

        });
        liveFutureTask = App.getLiteHttp().performAsync(listItemLiveRequest);
    }

    /**
     * Passes liveDataList.size() in the fourth slot, for example 10 after the first response
     * delivered 10 items, so the request continues after the held items.
     */
    private void loadNexPageLiveDataList(int orderbykey, int ordersort) {
        if (null != liveFutureTask) {
            liveFutureTask.cancel(true);
        }

        ListItemLiveRequest listItemLiveRequest = new ListItemLiveRequest("http://app.example/live_getList"
                , new ListItemLiveParam("", orderbykey, ordersort, liveDataList.size(), 10, 0));
        listItemLiveRequest.setMethod(HttpMethods.Get);
        listItemLiveRequest.setHttpListener(new HttpListener<ListItemLiveModel>() {
            @Override
            public void onSuccess(ListItemLiveModel listItemLiveModel, Response<ListItemLiveModel> response) {
                // Status 1 appends and ends the load-more state. Otherwise, error code "1001"
                // calls setNoMore(true) in place of loadMoreComplete, and any other code only ends
                // the load-more state.
                if (1 == listItemLiveModel.getStatus()) {
                    for (ListItemLiveModel.ListItemLiveData dataItem : listItemLiveModel.getData()) {
                        liveDataList.add(dataItem);
                    }
                    liveList.loadMoreComplete();
                    liveAdaptor.notifyDataSetChanged();

                } else {
                    if (listItemLiveModel.getErrorCode().equals("1001")) {
                        liveList.setNoMore(true);
                        liveAdaptor.notifyDataSetChanged();
                    } else {
                        liveList.loadMoreComplete();
                        liveAdaptor.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, Response<ListItemLiveModel> response) {
                // A network failure ends the load-more state and leaves the list unchanged.
                liveList.loadMoreComplete();
                liveAdaptor.notifyDataSetChanged();
            }

        });
        liveFutureTask = App.getLiteHttp().performAsync(listItemLiveRequest);
    }


    /**
     * 事件
     */
    @Override
    public void onClick(View v) {
        // Only the search button is handled; it opens SearchPanel with data_target 2, where Home
        // passes 3.
        switch (v.getId()) {
            case R.id.search_btn:
                Intent intent = new Intent(getActivity(), SearchPanel.class);
                intent.putExtra("data_target", 2);
                startActivity(intent);
                break;
        }
    }

}
