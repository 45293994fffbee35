/*
 * Builds a home screen whose scrolling list carries two header views, an auto-advancing banner and
 * a horizontal hot-items strip, above a paged vertical list of school items. Each pull-to-refresh
 * fires three independent asynchronous requests, one per section. When the returned status is 1,
 * each success callback clears its backing list, refills it and notifies the matching view.
 * Load-more requests the next part of the main list, passing the held item count, and appends the
 * result. A handler loop, started in onResume and stopped in onPause, moves the banner one page
 * every five seconds.
 */
package com.evvelin.xiaozhangshop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortavo.cigoandroidlib.page.CigoFragment;
import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.dortavo.cigoandroidlib.view.viewpager.CigoViewPager;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.SearchPanel;
import com.evvelin.xiaozhangshop.activity.SearchResults;
import com.evvelin.xiaozhangshop.apimodel.BannerModel;
import com.evvelin.xiaozhangshop.apimodel.ListItemSchoolModel;
import com.evvelin.xiaozhangshop.apiparam.ListItemSchoolParam;
import com.evvelin.xiaozhangshop.apirequest.BannerRequest;
import com.evvelin.xiaozhangshop.apirequest.ListItemSchoolRequest;
import com.evvelin.xiaozhangshop.listitemmg.SchoolHotItemMg;
import com.evvelin.xiaozhangshop.listitemmg.SchoolItemMg;
import com.evvelin.xiaozhangshop.listitemmg.VodBannerItemMg;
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
 * 视频点播
 */
public class Home extends CigoFragment implements View.OnClickListener {

    /**
     * Handles of the in-flight requests, kept only so each refresh method can cancel its previous
     * task before issuing a new one.
     */
    private FutureTask bannerFutureTask = null;
    private FutureTask hotesFutureTask = null;
    /**
     * Shared by refreshVodList and loadNexPageVodDataList, so a load-more cancels a pending
     * refresh of the main list and a refresh cancels a pending load-more.
     */
    private FutureTask vodFutureTask = null;
    private Toastor toastor;

    //搜索按钮
    private LinearLayout searchBtn;

    //广告栏
    private CigoViewPager<BannerModel.BannerData> banner;

    //热卖梯次
    private LinearLayout hotes;
    private LinearLayout vodhotMore;
    private LinearLayout vodMore;

    //点播列表
    private RecyclerView hoteList;
    /**
     * Created in bindData over hotesDataList; the callback in refreshHotesList calls
     * notifyDataSetChanged on it, so that callback needs bindData to have run first.
     */
    private CigoAdaptor hotesAdaptor;

    /**
     * Pull-to-refresh list that hosts banner and hotes as header views above the school items.
     */
    private XRecyclerView vodList;
    private CigoAdaptor vodAdaptor;

    //数据
    private List<BannerModel.BannerData> bannerDataList = new ArrayList<>();
    private List<ListItemSchoolModel.ListItemSchoolData> hotesDataList = new ArrayList<>();
    /**
     * Grows with each successful load-more. Its size is sent as the fourth argument of the next
     * request, so clearing it on refresh sends the next load-more back to 0.
     */
    private List<ListItemSchoolModel.ListItemSchoolData> schoolDataList = new ArrayList<>();

    public Home() {
        mLayoutResId = R.layout.fragment_home;
    }


    @Override
    protected void analysisArgs() {

    }

    @Override
    protected void initView(View contentView) {
        toastor = new Toastor(getActivity());
        searchBtn = (LinearLayout) contentView.findViewById(R.id.search_btn);

        //banner
        banner = (CigoViewPager) LayoutInflater.from(getActivity()).inflate(R.layout.view_vod_banner, null);
        // Inflated with a null parent, so the banner has no layout params of its own.
        // RecyclerView.LayoutParams are set because it becomes a header child of vodList, at full
        // width with the vod_banner_height dimension as its height.
        banner.setLayoutParams(
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.vod_banner_height)));

        //hotes
        hotes = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_hotes, null);
        // Both more buttons live inside the inflated hotes header rather than in contentView, so
        // they are looked up on hotes.
        vodhotMore = (LinearLayout) hotes.findViewById(R.id.vodhot_more);
        vodMore = (LinearLayout) hotes.findViewById(R.id.vod_more);

        hoteList = (RecyclerView) hotes.findViewById(R.id.vodHotesList);
        LinearLayoutManager hotesLayoutMg = new LinearLayoutManager(getActivity());
        // Horizontal so the hot items scroll sideways inside the vertical main list.
        hotesLayoutMg.setOrientation(LinearLayoutManager.HORIZONTAL);
        hoteList.setLayoutManager(hotesLayoutMg);

        //list
        vodList = (XRecyclerView) contentView.findViewById(R.id.vodList);
        LinearLayoutManager vodLayoutMg = new LinearLayoutManager(getActivity());
        vodLayoutMg.setOrientation(LinearLayoutManager.VERTICAL);
        vodList.setLayoutManager(vodLayoutMg);
        vodList.setRefreshProgressStyle(22);
        vodList.setLoadingMoreProgressStyle(7);
        vodList.setArrowImageView(R.drawable.iconfont_downgrey);
        //增加广告栏和热卖
        vodList.addHeaderView(banner);
        // Headers are added in this order, so the banner sits above the hot strip, and both scroll
        // with the school items below them.
        vodList.addHeaderView(hotes);
    }

    @Override
    protected void bindEvent() {
        searchBtn.setOnClickListener(this);
        vodhotMore.setOnClickListener(this);
        vodMore.setOnClickListener(this);

        /**
         * 下拉类表添加事件接口
         */
        vodList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                System.out.println("onrefresh");
                // A refresh reloads all three sections in parallel. Only the main-list callbacks
                // end the refresh indicator, so it can stop before the banner or hot items arrive.
                refreshBannerList();
                refreshHotesList();
                refreshVodList();
            }

            @Override
            public void onLoadMore() {
                System.out.println("onloadmor");
                // Load-more touches only the main list; the banner and hot items stay as they are.
                loadNexPageVodDataList();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindData() {
        // Relies on initView having created banner, hoteList and vodList. The banner starts from
        // the empty bannerDataList, which the callback in refreshBannerList refills.
        banner.init(new VodBannerItemMg(), bannerDataList)
                .setPageIconResId(R.drawable.pageicon)
                .setPageIconAlign(CigoViewPager.PageIconAlign.ALIGN_PARENT_RIGHT)
                .notifyDataSetChanged();

        hotesAdaptor = new CigoAdaptor(new SchoolHotItemMg(), hotesDataList);
        hoteList.setAdapter(hotesAdaptor);

        vodAdaptor = new CigoAdaptor(new SchoolItemMg(), schoolDataList);
        vodList.setAdapter(vodAdaptor);

        //加载时启动刷新
        vodList.setRefreshing(true);
    }

    @Override
    protected void onPageClick() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts message 1 five seconds ahead to start the banner loop. handleMessage re-posts it
        // on every tick, so the loop runs until onPause removes it.
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public void onPause() {
        // Removes the pending message 1 so the banner stops turning while the fragment is paused.
        handler.removeMessages(1);
        super.onPause();
    }

    // 每5秒自动翻到下一页广告
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created with no Looper argument, this handler uses the Looper of the thread that
            // constructs the fragment.
            switch (msg.what) {
                case 1:
                    try {
                        // With 4 banners on page 3, (3 + 1) % 4 = 0 wraps back to the first page.
                        // With no banners, the modulo by zero throws ArithmeticException, which
                        // the catch swallows.
                        int totalcount = bannerDataList.size();

                        int currentItem = banner.getViewPager().getCurrentItem();
                        int toItem = (currentItem + 1) % totalcount;

                        banner.getViewPager().setCurrentItem(toItem, true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Re-posted after the try block so an exception on one tick does not end the
                    // loop.
                    sendEmptyMessageDelayed(1, 5000);
                    break;
            }
        }
    };

    /**
     * Cancels any earlier banner request and fetches the banner list by GET. Only onSuccess is
     * overridden, so nothing in this fragment reacts to a failed fetch.
     */
    private void refreshBannerList() {
        if (null != bannerFutureTask) {
            bannerFutureTask.cancel(true);
        }
        BannerRequest bannerRequest = new BannerRequest("http://app.example/school_getBannerList");
        bannerRequest.setMethod(HttpMethods.Get);
        bannerRequest.setHttpListener(new HttpListener<BannerModel>() {

            @Override
            public void onSuccess(BannerModel bannerModel, Response<BannerModel> response) {
                // Only status 1 replaces the banner data; any other status leaves the old pages
                // shown.
                if (1 == bannerModel.getStatus()) {
                    bannerDataList.clear();
                    for (BannerModel.BannerData dataItem : bannerModel.getData()) {
                        bannerDataList.add(dataItem);
                    }
                    banner.notifyDataSetChanged();
                }

            }
        });
        // performAsync returns the FutureTask kept for cancelling on the next refresh.
        bannerFutureTask = App.getLiteHttp().performAsync(bannerRequest);
    }

    /**
     * Uses the same request type and endpoint as the main list, but with 3 in the second slot, 6
     * in the fifth and 1 in the last. On status 1 the hot list is replaced, and failures get no
     * handling here.
     */
    private void refreshHotesList() {
        if (null != hotesFutureTask) {
            hotesFutureTask.cancel(true);
        }

        //LIST VOD
        ListItemSchoolRequest listItemSchoolRequest = new ListItemSchoolRequest("http://app.example/school_getList"
                , new ListItemSchoolParam("", 3, 0, 0, 6, 1));
        listItemSchoolRequest.setMethod(HttpMethods.Get);
        listItemSchoolRequest.setHttpListener(new HttpListener<ListItemSchoolModel>() {
            @Override
            public void onSuccess(ListItemSchoolModel listItemSchoolModel, Response<ListItemSchoolModel> response) {
                if (1 == listItemSchoolModel.getStatus()) {
                    hotesDataList.clear();
                    for (ListItemSchoolModel.ListItemSchoolData dataItem : listItemSchoolModel.getData()) {
                        hotesDataList.add(dataItem);
                    }
                    hotesAdaptor.notifyDataSetChanged();
                }
            }
        });

        hotesFutureTask = App.getLiteHttp().performAsync(listItemSchoolRequest);
    }

    /**
     * Reloads the start of the main list, passing 0 in the fourth slot where load-more passes the
     * item count. refreshComplete runs whether the status is 1 or not and on failure, so the
     * pull-to-refresh indicator stops in each of these cases.
     */
    private void refreshVodList() {
        if (null != vodFutureTask) {
            vodFutureTask.cancel(true);
        }

        //LIST VOD
        ListItemSchoolRequest listItemSchoolRequest = new ListItemSchoolRequest("http://app.example/school_getList"
                , new ListItemSchoolParam("", 0, 0, 0, 10, 0));
        listItemSchoolRequest.setMethod(HttpMethods.Get);
        listItemSchoolRequest.setHttpListener(new HttpListener<ListItemSchoolModel>() {
            @Override
            public void onSuccess(ListItemSchoolModel listItemSchoolModel, Response<ListItemSchoolModel> response) {
                if (1 == listItemSchoolModel.getStatus()) {
                    schoolDataList.clear();
                    for (ListItemSchoolModel.ListItemSchoolData dataItem : listItemSchoolModel.getData()) {
                        schoolDataList.add(dataItem);
                    }
                    vodAdaptor.notifyDataSetChanged();
                }
                vodList.refreshComplete();

            }

            @Override
            public void onFailure(HttpException e, Response<ListItemSchoolModel> response) {
                vodList.refreshComplete();
            }

        });
        vodFutureTask = App.getLiteHttp().performAsync(listItemSchoolRequest);
    }

    /**
     * Continues from the items already held: with 10 items loaded the fourth argument is 10, and
     * with 20 it is 20. Results are appended, not replacing the list.
     */
    private void loadNexPageVodDataList() {
        if (null != vodFutureTask) {
            vodFutureTask.cancel(true);
        }

        //LIST VOD
        ListItemSchoolRequest listItemSchoolRequest = new ListItemSchoolRequest("http://app.example/school_getList"
                , new ListItemSchoolParam("", 0, 0, schoolDataList.size(), 10, 0));
        listItemSchoolRequest.setMethod(HttpMethods.Get);
        listItemSchoolRequest.setHttpListener(new HttpListener<ListItemSchoolModel>() {
            @Override
            public void onSuccess(ListItemSchoolModel listItemSchoolModel, Response<ListItemSchoolModel> response) {
                System.out.println("success:" + schoolDataList.size());
                System.out.println(listItemSchoolModel.getStatus());
                // Status 1 appends the items and ends the load-more state. Otherwise, error code
                // "1001" calls setNoMore(true) instead of loadMoreComplete, and any other code
                // only ends the load-more state.
                if (1 == listItemSchoolModel.getStatus()) {
                    for (ListItemSchoolModel.ListItemSchoolData dataItem : listItemSchoolModel.getData()) {
                        schoolDataList.add(dataItem);
                    }
                    vodList.loadMoreComplete();
                    vodAdaptor.notifyDataSetChanged();
                } else {
                    if (listItemSchoolModel.getErrorCode().equals("1001")) {
                        vodList.setNoMore(true);
                        vodAdaptor.notifyDataSetChanged();
                    } else {
                        vodList.loadMoreComplete();
                        vodAdaptor.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, Response<ListItemSchoolModel> response) {
                // A network failure ends the load-more state without changing the list.
                vodList.loadMoreComplete();
                vodAdaptor.notifyDataSetChanged();
            }

        });
        vodFutureTask = App.getLiteHttp().performAsync(listItemSchoolRequest);
    }


    /**
     * 事件
     */
    @Override
    public void onClick(View v) {
        // Search opens SearchPanel with data_target 3, where Live passes 2. The two more buttons
        // open SearchResults through showMore with order key 3 or 0.
        switch (v.getId()) {
            case R.id.search_btn:
                Intent intent = new Intent(getActivity(), SearchPanel.class);
                intent.putExtra("data_target", 3);
                startActivity(intent);
                break;
            case R.id.vodhot_more:
                showMore(3, 0);
                break;
            case R.id.vod_more:
                showMore(0, 0);
                break;
        }
    }

    /**
     * Opens SearchResults with an empty keyword, a fixed data_target of 3 and a fixed title, plus
     * the given order key and sort as extras. The hot more button passes 3, the same value the
     * hot-list request puts in its second argument.
     */
    private void showMore(int orderbykey, int orderbysort){
        Intent intent = new Intent(getActivity(), SearchResults.class);
        intent.putExtra("data_target", 3);
        intent.putExtra("page_title", "教育超市");
        intent.putExtra("keyword", "");
        intent.putExtra("orderkey", orderbykey);
        intent.putExtra("ordersort", orderbysort);

        startActivity(intent);
    }
}
