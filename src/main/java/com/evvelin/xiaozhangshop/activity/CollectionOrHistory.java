package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.dortavo.cigoandroidlib.view.recyclerview.CigoItemMg;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apimodel.ListItemCollectionOrHistoryModel;
import com.evvelin.xiaozhangshop.apiparam.CollectionOrHistoryParam;
import com.evvelin.xiaozhangshop.apirequest.CollectionRequest;
import com.evvelin.xiaozhangshop.apirequest.DeleteCollectionRequest;
import com.evvelin.xiaozhangshop.apirequest.DeleteHistoryRequest;
import com.evvelin.xiaozhangshop.apirequest.HistoryRequest;
import com.evvelin.xiaozhangshop.listitemmg.CollectionOrHistoryItemMg;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * 我的收藏 / 浏览历史
 * page_target picks the kind of list: 1 is the user's collections, 2 the viewing history. Two
 * tabs pick the content type: 1 is vod (点播), 3 is school (学堂). Each type has its own data list
 * and adaptor, so switching the tab only swaps the adaptor and reloads from the first page.
 * A tap on a row opens the detail screen and a long press shows the row's delete button; both are
 * done by CollectionOrHistoryItemMg itself, this screen only sends the delete.
 */
public class CollectionOrHistory extends Activity implements View.OnClickListener {
    /**
     * page_target的取值
     */
    private static final int PAGE_TARGET_COLLECTION = 1;   //我的收藏
    private static final int PAGE_TARGET_HISTORY = 2;      //浏览历史
    /**
     * 内容类型，也是请求里的type
     */
    private static final int DATA_TARGET_VOD = 1;      //点播
    private static final int DATA_TARGET_SCHOOL = 3;   //学堂

    private static final int PAGE_SIZE = 10;

    private ImageView btnBack;      //返回按钮
    private TextView pageTitle;     //页面标题
    private TextView tabVod;        //点播选项卡
    private TextView tabSchool;     //学堂选项卡
    private XRecyclerView list;

    private Toastor toastor;
    private SharedPreferences sharedPreferences;
    private String userFlag;        //用户的唯一标识（手机号）

    private int pageTarget = PAGE_TARGET_COLLECTION;
    private int dataTarget = DATA_TARGET_VOD;      //当前选中的内容类型

    private List<ListItemCollectionOrHistoryModel.Data> vodDataList = new ArrayList<>();
    private List<ListItemCollectionOrHistoryModel.Data> schoolDataList = new ArrayList<>();
    private CigoAdaptor<ListItemCollectionOrHistoryModel.Data> vodAdaptor;
    private CigoAdaptor<ListItemCollectionOrHistoryModel.Data> schoolAdaptor;

    /**
     * Shared by refresh and load-more of both tabs. Starting a new request cancels the one still in
     * flight, and a cancelled request delivers no callback, so a late reply of the other tab never
     * lands in the shown list.
     */
    private FutureTask futureTask = null;
    private FutureTask deleteFutureTask = null;    //删除收藏或者历史的HTTP请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_or_history);

        toastor = new Toastor(this);
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);

        // UCenter opens this screen from its rows even when nobody is logged in.
        userFlag = sharedPreferences.getString("user_flag", "");
        if (TextUtils.isEmpty(userFlag)) {
            toastor.showSingletonToast(R.string.loagin_first);
            finish();
            return;
        }

        // Anything other than 2 is treated as the collection list.
        pageTarget = getIntent().getIntExtra("page_target", PAGE_TARGET_COLLECTION);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText(getIntent().getStringExtra("page_title"));
        tabVod = (TextView) findViewById(R.id.tab_vod);
        tabSchool = (TextView) findViewById(R.id.tab_school);

        btnBack.setOnClickListener(this);
        tabVod.setOnClickListener(this);
        tabSchool.setOnClickListener(this);

        // 初始化对象列表
        list = (XRecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutMg = new LinearLayoutManager(this);
        layoutMg.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutMg);
        list.setRefreshProgressStyle(22);
        list.setLoadingMoreProgressStyle(7);
        list.setArrowImageView(R.drawable.iconfont_downgrey);
        list.setPullRefreshEnabled(true);
        list.setLoadingMoreEnabled(true);

        // One item manager per type: the manager's dataTarget decides the view-count block and
        // which detail screen a tap opens.
        CollectionOrHistoryItemMg.DoDeleteListener doDeleteListener = new CollectionOrHistoryItemMg.DoDeleteListener() {
            @Override
            public void onDelete(CigoItemMg.CigoHolder<ListItemCollectionOrHistoryModel.Data> holder) {
                deleteItem(holder.getData());
            }
        };
        vodAdaptor = new CigoAdaptor<ListItemCollectionOrHistoryModel.Data>(new CollectionOrHistoryItemMg(DATA_TARGET_VOD, doDeleteListener), vodDataList);
        schoolAdaptor = new CigoAdaptor<ListItemCollectionOrHistoryModel.Data>(new CollectionOrHistoryItemMg(DATA_TARGET_SCHOOL, doDeleteListener), schoolDataList);

        // Both actions work on the tab shown when they fire.
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // The listener is set above, so setRefreshing(true) inside starts the first load at once.
        showTab(DATA_TARGET_VOD);
    }

    @Override
    protected void onDestroy() {
        if (null != futureTask) {
            futureTask.cancel(true);
        }
        if (null != deleteFutureTask) {
            deleteFutureTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tab_vod:
                if (DATA_TARGET_VOD != dataTarget) {
                    showTab(DATA_TARGET_VOD);
                }
                break;
            case R.id.tab_school:
                if (DATA_TARGET_SCHOOL != dataTarget) {
                    showTab(DATA_TARGET_SCHOOL);
                }
                break;
        }
    }

    /**
     * 切换选项卡：换上该类型的适配器并从第一页重新加载
     */
    private void showTab(int target) {
        dataTarget = target;
        tabVod.setSelected(DATA_TARGET_VOD == target);
        tabSchool.setSelected(DATA_TARGET_SCHOOL == target);

        // The other tab's request is dropped; its refresh or load-more state is cleared so the new
        // refresh below is not blocked by it.
        if (null != futureTask) {
            futureTask.cancel(true);
        }
        list.refreshComplete();
        list.loadMoreComplete();
        list.setAdapter(getAdaptor(target));
        // Fires onRefresh, which also clears an earlier setNoMore.
        list.setRefreshing(true);
    }

    private List<ListItemCollectionOrHistoryModel.Data> getDataList(int target) {
        return DATA_TARGET_SCHOOL == target ? schoolDataList : vodDataList;
    }

    private CigoAdaptor<ListItemCollectionOrHistoryModel.Data> getAdaptor(int target) {
        return DATA_TARGET_SCHOOL == target ? schoolAdaptor : vodAdaptor;
    }

    /**
     * 列表请求：收藏用CollectionRequest，历史用HistoryRequest，参数相同
     */
    private JsonAbsRequest<ListItemCollectionOrHistoryModel> createListRequest(int pageStart) {
        CollectionOrHistoryParam param = new CollectionOrHistoryParam(userFlag, dataTarget, pageStart, PAGE_SIZE);
        JsonAbsRequest<ListItemCollectionOrHistoryModel> request;
        if (PAGE_TARGET_HISTORY == pageTarget) {
            request = new HistoryRequest("http://app.shop.example/user_getHistoryList", param);
        } else {
            request = new CollectionRequest("http://app.shop.example/user_getCollectionList", param);
        }
        request.setMethod(HttpMethods.Get);
        return request;
    }

    /**
     * 刷新当前选项卡的数据（从第0条开始）
     */
    private void refreshList() {
        if (null != futureTask) {
            futureTask.cancel(true);
        }

        final List<ListItemCollectionOrHistoryModel.Data> dataList = getDataList(dataTarget);
        final CigoAdaptor<ListItemCollectionOrHistoryModel.Data> adaptor = getAdaptor(dataTarget);
        JsonAbsRequest<ListItemCollectionOrHistoryModel> request = createListRequest(0);
        request.setHttpListener(new HttpListener<ListItemCollectionOrHistoryModel>() {
            @Override
            public void onSuccess(ListItemCollectionOrHistoryModel data, Response<ListItemCollectionOrHistoryModel> res) {
                list.refreshComplete();
                if (1 == data.getStatus()) {
                    dataList.clear();
                    if (null != data.getData()) {
                        dataList.addAll(data.getData());
                    }
                    adaptor.notifyDataSetChanged();
                } else if ("1001".equals(data.getErrorCode())) {
                    // Nothing at offset 0: the list is empty now (e.g. the last item was removed
                    // on a detail screen), so the old rows go too.
                    dataList.clear();
                    adaptor.notifyDataSetChanged();
                    list.setNoMore(true);
                } else {
                    // Other errors keep the rows already shown.
                    toastor.showSingletonToast(getString(R.string.api_request_error));
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemCollectionOrHistoryModel> res) {
                list.refreshComplete();
                toastor.showSingletonToast(getString(R.string.api_request_error));
            }
        });
        futureTask = App.getLiteHttp().performAsync(request);
    }

    /**
     * 加载当前选项卡的下一页，起始位置为已有的条数
     */
    private void loadNextPage() {
        if (null != futureTask) {
            futureTask.cancel(true);
        }

        final List<ListItemCollectionOrHistoryModel.Data> dataList = getDataList(dataTarget);
        final CigoAdaptor<ListItemCollectionOrHistoryModel.Data> adaptor = getAdaptor(dataTarget);
        JsonAbsRequest<ListItemCollectionOrHistoryModel> request = createListRequest(dataList.size());
        request.setHttpListener(new HttpListener<ListItemCollectionOrHistoryModel>() {
            @Override
            public void onSuccess(ListItemCollectionOrHistoryModel data, Response<ListItemCollectionOrHistoryModel> res) {
                // New items are appended to the existing ones and never replace them.
                if (1 == data.getStatus()) {
                    if (null != data.getData()) {
                        dataList.addAll(data.getData());
                    }
                    list.loadMoreComplete();
                    adaptor.notifyDataSetChanged();
                } else if ("1001".equals(data.getErrorCode())) {
                    list.setNoMore(true);
                    adaptor.notifyDataSetChanged();
                } else {
                    list.loadMoreComplete();
                    adaptor.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemCollectionOrHistoryModel> res) {
                // A failed request ends the loading indicator but keeps load-more enabled.
                list.loadMoreComplete();
                adaptor.notifyDataSetChanged();
            }
        });
        futureTask = App.getLiteHttp().performAsync(request);
    }

    /**
     * 删除一条收藏或者历史，成功后从列表中移除
     */
    private void deleteItem(final ListItemCollectionOrHistoryModel.Data item) {
        if (null != deleteFutureTask) {
            deleteFutureTask.cancel(true);
        }

        // The row belongs to the tab shown when the delete button was tapped.
        final int type = dataTarget;
        final List<ListItemCollectionOrHistoryModel.Data> dataList = getDataList(type);
        final CigoAdaptor<ListItemCollectionOrHistoryModel.Data> adaptor = getAdaptor(type);

        JsonAbsRequest<ApiModel> req;
        if (PAGE_TARGET_HISTORY == pageTarget) {
            req = new DeleteHistoryRequest("http://app.shop.example/user_delHistory");
        } else {
            req = new DeleteCollectionRequest("http://app.shop.example/user_delCollection");
        }
        req.setMethod(HttpMethods.Post);
        MultipartBody body = new MultipartBody();
        body.addPart(new StringPart("phone", userFlag));
        body.addPart(new StringPart("type", String.valueOf(type)));
        // id is the content id, the same value the detail screens send as dataid.
        body.addPart(new StringPart("dataid", String.valueOf(item.getId())));
        req.setHttpBody(body);
        req.setHttpListener(new HttpListener<ApiModel>() {
            @Override
            public void onSuccess(ApiModel data, Response<ApiModel> response) {
                if (1 == data.getStatus()) {
                    // Removed by identity: the list may have been reloaded meanwhile, in which
                    // case the row is simply gone already.
                    dataList.remove(item);
                    adaptor.notifyDataSetChanged();
                    toastor.showSingletonToast(R.string.control_success);
                    if (PAGE_TARGET_COLLECTION == pageTarget) {
                        // Keeps the local "#type:id#" list that the detail screens read in step.
                        MainActivity.loadAllCollection();
                    }
                } else {
                    toastor.showSingletonToast(R.string.control_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ApiModel> response) {
                toastor.showSingletonToast(R.string.control_failed);
            }
        });
        deleteFutureTask = App.getLiteHttp().performAsync(req);
    }
}
