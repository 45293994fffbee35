/*
 * Shows a paged, sortable search result list of one of three kinds, chosen by the data_target
 * extra: 1 for vod, 2 for live and 3 for school items. onCreate reads the keyword, title and
 * initial order from the Intent, builds the XRecyclerView with an OrderBy header, and picks the
 * adapter and backing list for that kind. Pull-to-refresh and order changes call a refresh method
 * that reloads from the start, while scrolling to the end calls a load-next-page method that
 * appends. All six request methods share one futureTask, so starting any request cancels the one
 * still pending.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apimodel.ListItemLiveModel;
import com.evvelin.xiaozhangshop.apimodel.ListItemSchoolModel;
import com.evvelin.xiaozhangshop.apimodel.ListItemVodModel;
import com.evvelin.xiaozhangshop.apiparam.ListItemLiveParam;
import com.evvelin.xiaozhangshop.apiparam.ListItemSchoolParam;
import com.evvelin.xiaozhangshop.apiparam.ListItemVodParam;
import com.evvelin.xiaozhangshop.apirequest.ListItemLiveRequest;
import com.evvelin.xiaozhangshop.apirequest.ListItemSchoolRequest;
import com.evvelin.xiaozhangshop.apirequest.ListItemVodRequest;
import com.evvelin.xiaozhangshop.listitemmg.LiveItemMgCommon;
import com.evvelin.xiaozhangshop.listitemmg.SchoolItemMg;
import com.evvelin.xiaozhangshop.listitemmg.VodItemMg;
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

/**
 * 搜索结果
 */

public class SearchResults extends Activity implements View.OnClickListener {

    /**
     * Selects which list, adapter and request methods are used. It is read once in onCreate and
     * not changed afterwards. Values other than 1, 2 or 3 match no switch branch, so nothing is
     * attached or fetched.
     */
    private int dataTarget;
    private String pageTitleStr;
    private String keyword;
    /**
     * Initial order from the Intent, 0 each by default. These only seed orderBy.setState; after
     * that, orderBy holds the current order and the callbacks read it from there.
     */
    private int argsOrderKey;
    private int argsOrderSort;
    private ImageView backBtn;
    private TextView pageTitle;
    private ImageView searchBtn;
    private XRecyclerView list;
    private OrderBy orderBy;
    private Toastor toastor;
    /**
     * Pending request shared by every refresh and load-more method. Each method cancels it before
     * storing its own, so a new refresh or page load supersedes whatever was still pending,
     * whichever kind it was.
     */
    private FutureTask futureTask = null;

    private CigoAdaptor listAdaptor;

    /**
     * Backing lists, one per kind; only the one matching dataTarget is handed to the adapter. The
     * callbacks clear and add to these same objects rather than assigning new lists, and their
     * size drives paging.
     */
    private List<ListItemVodModel.ListItemVodData> vodDataList = new ArrayList<>();
    private List<ListItemLiveModel.ListItemLiveData> liveDataList = new ArrayList<>();
    private List<ListItemSchoolModel.ListItemSchoolData> schoolDataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        toastor = new Toastor(this);

        // Missing extras fall back: data_target to 1 (vod), and title and keyword to empty
        // strings, so both can be shown or sent without null checks later.
        dataTarget = this.getIntent().getIntExtra("data_target", 1);
        pageTitleStr = this.getIntent().getStringExtra("page_title");
        pageTitleStr = null == pageTitleStr ? "" : pageTitleStr;
        keyword = this.getIntent().getStringExtra("keyword");
        keyword = null == keyword ? "" : keyword;
        argsOrderKey = getIntent().getIntExtra("orderkey", 0);
        argsOrderSort = getIntent().getIntExtra("ordersort", 0);

        backBtn = (ImageView) findViewById(R.id.btn_back);
        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText(pageTitleStr);
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        orderBy = new OrderBy(this);
        // The header is created in code rather than inflated, so it is given RecyclerView layout
        // params to span the full row width inside the list.
        orderBy.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list = (XRecyclerView) findViewById(R.id.list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(linearLayoutManager);
        list.setRefreshProgressStyle(22);
        list.setLoadingMoreProgressStyle(7);
        list.setArrowImageView(R.drawable.iconfont_downgrey);
        list.addHeaderView(orderBy);

        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        // A new order reloads from the first page using the key and sort passed to the callback,
        // not the argsOrder fields.
        orderBy.setOrderByListener(new OrderBy.OrderByListener() {
            @Override
            public void onOrderByChange(int orderbyKey, int orderbySort) {
                System.out.println("orderbykey:" + orderbyKey + " orderbysort:" + orderbySort);
                switch (dataTarget) {
                    case 1:
                        refreshVodList(orderbyKey, orderbySort);
                        break;
                    case 2:
                        refreshLiveList(orderbyKey, orderbySort);
                        break;
                    case 3:
                        refreshSchoolList(orderbyKey, orderbySort);
                        break;
                }
            }
        });

        // Both callbacks read the current order back from orderBy, so refreshes and page loads
        // follow whatever the header currently shows.
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                System.out.println("onrefresh");
                switch (dataTarget) {
                    case 1:
                        refreshVodList(orderBy.getOrderbyKey(), orderBy.getOrderbySort());
                        break;
                    case 2:
                        refreshLiveList(orderBy.getOrderbyKey(), orderBy.getOrderbySort());
                        break;
                    case 3:
                        refreshSchoolList(orderBy.getOrderbyKey(), orderBy.getOrderbySort());
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                System.out.println("onloadmor");
                switch (dataTarget) {
                    case 1:
                        loadNexPageVodDataList(orderBy.getOrderbyKey(), orderBy.getOrderbySort());
                        break;
                    case 2:
                        loadNexPageLiveDataList(orderBy.getOrderbyKey(), orderBy.getOrderbySort());
                        break;
                    case 3:
                        loadNexPageSchoolDataList(orderBy.getOrderbyKey(), orderBy.getOrderbySort());
                        break;
                }
            }
        });

        // Pairs each kind with its item manager and backing list. There is no default branch, so
        // an unknown dataTarget leaves listAdaptor null and the block below is skipped.
        switch (dataTarget) {
            case 1:
                listAdaptor = new CigoAdaptor(new VodItemMg(), vodDataList);
                break;
            case 2:
                listAdaptor = new CigoAdaptor(new LiveItemMgCommon(), liveDataList);
                break;
            case 3:
                listAdaptor = new CigoAdaptor(new SchoolItemMg(), schoolDataList);
        }
        if (null != listAdaptor) {
            // Order state is applied before refreshing starts, since onRefresh reads the key and
            // sort back from orderBy.
            orderBy.setState(argsOrderKey, argsOrderSort);
            list.setAdapter(listAdaptor);
            list.setRefreshing(true);
            list.setLoadingMoreEnabled(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.search_btn:
                Intent intent = new Intent(this, SearchPanel.class);
                intent.putExtra("data_target", dataTarget);
                startActivity(intent);
                break;
        }

    }

    /**
     * Reloads the school list from the start and asks for 10 rows. The request carries 0 where the
     * load-more version carries the list size.
     */
    private void refreshSchoolList(int orderbyKey, int orderbySort) {
        if (futureTask != null) {
            futureTask.cancel(true);
        }
        ListItemSchoolRequest request = new ListItemSchoolRequest("http://app.shop-api.example/school_getList", new ListItemSchoolParam(keyword, orderbyKey, orderbySort, 0, 10, 0));
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<ListItemSchoolModel>() {
            @Override
            public void onSuccess(ListItemSchoolModel model, Response<ListItemSchoolModel> response) {
                // Only status 1 replaces the rows; any other status keeps the old rows on screen.
                // refreshComplete runs on every path, failure included, so the pull-to-refresh
                // indicator always stops.
                if (1 == model.getStatus()) {
                    schoolDataList.clear();
                    for (ListItemSchoolModel.ListItemSchoolData dataItem : model.getData()) {
                        schoolDataList.add(dataItem);
                    }
                    // A full notifyDataSetChanged is used because rows were both removed and
                    // added.
                    listAdaptor.notifyDataSetChanged();
                }
                list.refreshComplete();
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemSchoolModel> response) {
                list.refreshComplete();
            }
        });
        // performAsync returns the FutureTask that is kept, so the next request from any of the
        // six methods can cancel this one.
        futureTask = App.getLiteHttp().performAsync(request);
    }

    /**
     * Same flow as refreshSchoolList, against the vod endpoint and vodDataList: clear and refill
     * on status 1, and end the refresh state in every case.
     */
    private void refreshVodList(int orderbyKey, int orderbySort) {
        if (futureTask != null) {
            futureTask.cancel(true);
        }
        ListItemVodRequest listItemVodRequest = new ListItemVodRequest("http://app.shop-api.example/vod_getList", new ListItemVodParam(keyword, orderbyKey, orderbySort, 0, 10, 0));
        listItemVodRequest.setMethod(HttpMethods.Get);
        listItemVodRequest.setHttpListener(new HttpListener<ListItemVodModel>() {
            @Override
            public void onSuccess(ListItemVodModel listItemVodModel, Response<ListItemVodModel> response) {
                if (1 == listItemVodModel.getStatus()) {
                    vodDataList.clear();
                    for (ListItemVodModel.ListItemVodData dataItem : listItemVodModel.getData()) {
                        vodDataList.add(dataItem);
                    }
                    listAdaptor.notifyDataSetChanged();
                }
                list.refreshComplete();
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemVodModel> response) {
                list.refreshComplete();
            }
        });
        futureTask = App.getLiteHttp().performAsync(listItemVodRequest);
    }

    /**
     * Same flow as refreshSchoolList, against the live endpoint and liveDataList.
     */
    private void refreshLiveList(int orderbyKey, int orderbySort) {
        if (futureTask != null) {
            futureTask.cancel(true);
        }
        ListItemLiveRequest listItemLiveRequest = new ListItemLiveRequest("http://app.shop-api.example/live_getList", new ListItemLiveParam(keyword, orderbyKey, orderbySort, 0, 10, 0));
        listItemLiveRequest.setMethod(HttpMethods.Get);
        listItemLiveRequest.setHttpListener(new HttpListener<ListItemLiveModel>() {
            @Override
            public void onSuccess(ListItemLiveModel listItemLiveModel, Response<ListItemLiveModel> response) {
                if (1 == listItemLiveModel.getStatus()) {
                    liveDataList.clear();
                    for (ListItemLiveModel.ListItemLiveData dataItem : listItemLiveModel.getData()) {
                        liveDataList.add(dataItem);
                    }
                    listAdaptor.notifyDataSetChanged();
                }
                list.refreshComplete();
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemLiveModel> response) {
                list.refreshComplete();
            }
        });
        futureTask = App.getLiteHttp().performAsync(listItemLiveRequest);
    }

    /**
     * Fetches the next 10 live rows after those already held. liveDataList.size() goes where a
     * refresh sends 0, so with 20 rows loaded the request carries 20. Cancelling futureTask first
     * also drops any refresh still pending.
     */
    private void loadNexPageLiveDataList(int orderbyKey, int orderbySort) {
        if (futureTask != null) {
            futureTask.cancel(true);
        }
        ListItemLiveRequest listItemLiveRequest = new ListItemLiveRequest("http://app.shop-api.example/live_getList", new ListItemLiveParam(keyword, orderbyKey, orderbySort, liveDataList.size(), 10, 0));
        listItemLiveRequest.setMethod(HttpMethods.Get);
        listItemLiveRequest.setHttpListener(new HttpListener<ListItemLiveModel>() {
            @Override
            public void onSuccess(ListItemLiveModel data, Response<ListItemLiveModel> response) {
                System.out.println("success:" + liveDataList.size());
                System.out.println(data.getStatus());
                // Status 1 appends the rows and ends the load-more state. Error code "1001"
                // instead calls setNoMore(true), which stops further load-more. Any other status
                // just ends the load-more state and leaves the rows as they are.
                if (1 == data.getStatus()) {
                    for (ListItemLiveModel.ListItemLiveData dataItem : data.getData()) {
                        liveDataList.add(dataItem);
                    }
                    list.loadMoreComplete();
                    listAdaptor.notifyDataSetChanged();
                } else if (data.getErrorCode().equals("1001")) {
                    list.setNoMore(true);
                    listAdaptor.notifyDataSetChanged();
                } else {
                    list.loadMoreComplete();
                    listAdaptor.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemLiveModel> response) {
                // A network failure only ends the load-more state, so the user can scroll again to
                // retry the same page.
                list.loadMoreComplete();
                listAdaptor.notifyDataSetChanged();
            }
        });
        futureTask = App.getLiteHttp().performAsync(listItemLiveRequest);
    }

    /**
     * Vod counterpart of loadNexPageLiveDataList, paging by vodDataList.size(). With 10 rows from
     * the first refresh, the next request carries 10.
     */
    private void loadNexPageVodDataList(int orderbyKey, int orderbySort) {
        if (futureTask != null) {
            futureTask.cancel(true);
        }
        ListItemVodRequest listItemVodRequest = new ListItemVodRequest("http://app.shop-api.example/vod_getList", new ListItemVodParam(keyword, orderbyKey, orderbySort, vodDataList.size(), 10, 0));
        listItemVodRequest.setMethod(HttpMethods.Get);
        listItemVodRequest.setHttpListener(new HttpListener<ListItemVodModel>() {
            @Override
            public void onSuccess(ListItemVodModel listItemVodModel, Response<ListItemVodModel> response) {
                System.out.println("success:" + vodDataList.size());
                System.out.println(listItemVodModel.getStatus());
                // Same three outcomes as the live version: append on status 1, setNoMore on
                // "1001", otherwise just end the load-more state.
                if (1 == listItemVodModel.getStatus()) {
                    for (ListItemVodModel.ListItemVodData dataItem : listItemVodModel.getData()) {
                        vodDataList.add(dataItem);
                    }
                    list.loadMoreComplete();
                    listAdaptor.notifyDataSetChanged();
                } else if (listItemVodModel.getErrorCode().equals("1001")) {
                    list.setNoMore(true);
                    listAdaptor.notifyDataSetChanged();
                } else {
                    list.loadMoreComplete();
                    listAdaptor.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemVodModel> response) {
                list.loadMoreComplete();
                listAdaptor.notifyDataSetChanged();
            }
        });
        futureTask = App.getLiteHttp().performAsync(listItemVodRequest);
    }

    /**
     * School counterpart of loadNexPageLiveDataList, paging by schoolDataList.size(), without the
     * debug printing.
     */
    private void loadNexPageSchoolDataList(int orderbyKey, int orderbySort) {
        if (futureTask != null) {
            futureTask.cancel(true);
        }
        ListItemSchoolRequest listItemSchoolRequest = new ListItemSchoolRequest("http://app.shop-api.example/school_getList", new ListItemSchoolParam(keyword, orderbyKey, orderbySort, schoolDataList.size(), 10, 0));
        listItemSchoolRequest.setMethod(HttpMethods.Get);
        listItemSchoolRequest.setHttpListener(new HttpListener<ListItemSchoolModel>() {
            @Override
            public void onSuccess(ListItemSchoolModel listItemSchoolModel, Response<ListItemSchoolModel> response) {
                // Same branching as the other page loads. setNoMore is reached only through the
                // "1001" error code, not through an empty page with status 1.
                if (1 == listItemSchoolModel.getStatus()) {
                    for (ListItemSchoolModel.ListItemSchoolData dataItem : listItemSchoolModel.getData()) {
                        schoolDataList.add(dataItem);
                    }
                    list.loadMoreComplete();
                    listAdaptor.notifyDataSetChanged();
                } else if (listItemSchoolModel.getErrorCode().equals("1001")) {
                    list.setNoMore(true);
                    listAdaptor.notifyDataSetChanged();
                } else {
                    list.loadMoreComplete();
                    listAdaptor.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemSchoolModel> response) {
                list.loadMoreComplete();
                listAdaptor.notifyDataSetChanged();
            }
        });
        futureTask = App.getLiteHttp().performAsync(listItemSchoolRequest);
    }
}
