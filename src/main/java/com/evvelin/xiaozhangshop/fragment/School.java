/*
 * Shows a list of video items under two header rows: an auto-advancing banner and a sort panel,
 * with a search button that opens SearchPanel. initView builds the headers, bindData attaches the
 * banner and the adaptor to the two field lists, and bindEvent wires refresh, load-more and
 * search. A refresh reloads the banners and the first page using the sort chosen in orderBy, while
 * load-more appends a page that starts at the current list size. Both list requests share one
 * future, so starting either cancels the other. While the fragment is resumed, a Handler advances
 * the banner every 5 seconds.
 */
package com.evvelin.xiaozhangshop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dortavo.cigoandroidlib.page.CigoFragment;
import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.dortavo.cigoandroidlib.view.viewpager.CigoViewPager;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.SearchPanel;
import com.evvelin.xiaozhangshop.apimodel.BannerModel;
import com.evvelin.xiaozhangshop.apimodel.ListItemVodModel;
import com.evvelin.xiaozhangshop.apiparam.ListItemVodParam;
import com.evvelin.xiaozhangshop.apirequest.BannerRequest;
import com.evvelin.xiaozhangshop.apirequest.ListItemVodRequest;
import com.evvelin.xiaozhangshop.listitemmg.SchoolBannerItemMg;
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

public class School extends CigoFragment implements View.OnClickListener {
    private static final String TAG = School.class.getSimpleName();

    /**
     * Supplies the sort key and sort order for every list request, whether it comes from a
     * refresh, a load-more or a sort change.
     */
    private OrderBy orderBy;
    private ImageView searchBtn;
    private CigoViewPager<BannerModel.BannerData> banner;
    private XRecyclerView schoolList;
    private CigoAdaptor schoolAdaptor;
    private Toastor toastor;
    private FutureTask bannerFutureTask = null;
    /**
     * Shared by refreshSchoolList and loadNexPageSchoolDataList, so starting either one cancels a
     * pending request of the other.
     */
    private FutureTask schoolFutureTask = null;

    /**
     * Both lists are handed to the banner and the adaptor in bindData and are then changed in
     * place; replacing them would break that link.
     */
    private List<BannerModel.BannerData> bannerDataList = new ArrayList<>();
    private List<ListItemVodModel.ListItemVodData> vodDataList = new ArrayList<>();

    /**
     * Message 1 moves the banner on by one page and posts itself again after 5000 ms; onResume
     * starts this chain and onPause removes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        int totalcount = bannerDataList.size();
                        int currentItem = banner.getViewPager().getCurrentItem();
                        // The modulo wraps around: with 3 banners and current item 2, (2+1)%3 = 0
                        // goes back to the first. With no banners, totalcount is 0, the modulo
                        // throws, and the catch absorbs it.
                        int toItem = (currentItem + 1) % totalcount;
                        banner.getViewPager().setCurrentItem(toItem, true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The repost is outside the try block, so the 5-second chain keeps running
                    // even when an advance fails.
                    sendEmptyMessageDelayed(1, 5000L);
                    break;
            }
        }
    };

    public School() {
        mLayoutResId = R.layout.fragment_school;
    }

    @Override
    protected void analysisArgs() {
        toastor = new Toastor(getActivity());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onPageClick() {
    }

    @Override
    protected void initView(View contentView) {
        searchBtn = (ImageView) contentView.findViewById(R.id.search_btn);

        //顶部banner
        banner = (CigoViewPager<BannerModel.BannerData>) LayoutInflater.from(getActivity()).inflate(R.layout.view_school_banner, null);
        // The banner's height comes from the school_banner_height dimension, while its width fills
        // the parent.
        banner.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.school_banner_height)));

        //排序面板
        orderBy = new OrderBy(getActivity());
        orderBy.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // Changing the sort reloads the first page with the new key and order.
        orderBy.setOrderByListener(new OrderBy.OrderByListener() {
            @Override
            public void onOrderByChange(int orderbyKey, int orderbySort) {
                System.out.println("orderbykey:" + orderbyKey + " orderbysort:" + orderbySort);
                refreshSchoolList(orderbyKey, orderbySort);
            }
        });

        //学堂列表
        schoolList = (XRecyclerView) contentView.findViewById(R.id.schoolList);
        LinearLayoutManager schoolLayoutMg = new LinearLayoutManager(getActivity());
        schoolLayoutMg.setOrientation(LinearLayoutManager.VERTICAL);
        schoolList.setLayoutManager(schoolLayoutMg);
        // XRecyclerView progress style ids
        schoolList.setRefreshProgressStyle(22);
        schoolList.setLoadingMoreProgressStyle(7);
        schoolList.setArrowImageView(R.drawable.iconfont_downgrey);
        // The banner row is added first and the sort panel second, so both sit above the video
        // rows.
        schoolList.addHeaderView(banner);
        schoolList.addHeaderView(orderBy);
    }

    @Override
    protected void bindData() {
        // Binds bannerDataList to the banner; later refreshes change that list and call
        // banner.notifyDataSetChanged().
        banner.init(new SchoolBannerItemMg(), bannerDataList)
                .setPageIconResId(R.drawable.pageicon)
                .setPageIconAlign(CigoViewPager.PageIconAlign.ALIGN_PARENT_RIGHT)
                .notifyDataSetChanged();

        schoolAdaptor = new CigoAdaptor(new VodItemMg(), vodDataList);
        schoolList.setAdapter(schoolAdaptor);
        // Puts the list into its refreshing state as soon as the adaptor is set.
        schoolList.setRefreshing(true);
    }

    @Override
    protected void bindEvent() {
        searchBtn.setOnClickListener(this);
        schoolList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                System.out.println("onrefresh");
                // A refresh reloads both the banners and the first page, using whatever sort
                // orderBy currently holds.
                refreshBannerList();
                refreshSchoolList(orderBy.getOrderbyKey(), orderBy.getOrderbySort());
            }

            @Override
            public void onLoadMore() {
                System.out.println("onloadmor");
                // Load-more keeps the current sort, so the appended page follows the same order as
                // the page already shown.
                loadNexPageSchoolDataList(orderBy.getOrderbyKey(),orderBy.getOrderbySort());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first banner advance comes 5 seconds after resuming.
        handler.sendEmptyMessageDelayed(1, 5000L);
    }

    @Override
    public void onPause() {
        // Pending advances are removed before the base onPause runs, so the banner does not move
        // while the fragment is paused.
        handler.removeMessages(1);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                Intent intent = new Intent(getActivity(), SearchPanel.class);
                // Sends data_target 1 to SearchPanel.
                intent.putExtra("data_target", 1);
                startActivity(intent);
                break;
        }
    }

    private void refreshBannerList() {
        // Only the newest banner request is kept running; an earlier one is cancelled.
        if (bannerFutureTask != null) {
            bannerFutureTask.cancel(true);
        }
        BannerRequest bannerRequest = new BannerRequest("http://app.eduhub.example/vod_getBannerList");
        bannerRequest.setMethod(HttpMethods.Get);
        bannerRequest.setHttpListener(new HttpListener<BannerModel>() {
            @Override
            public void onSuccess(BannerModel bannerModel, Response<BannerModel> response) {
                // A status other than 1 leaves the banners unchanged, and no failure callback is
                // overridden for this request.
                if (1 == bannerModel.getStatus()) {
                    bannerDataList.clear();
                    for (BannerModel.BannerData dataItem : bannerModel.getData()) {
                        bannerDataList.add(dataItem);
                    }
                    banner.notifyDataSetChanged();
                }
            }
        });
        bannerFutureTask = App.getLiteHttp().performAsync(bannerRequest);
    }

    private void refreshSchoolList(int orderbyKey, int orderbySort) {
        if (schoolFutureTask != null) {
            schoolFutureTask.cancel(true);
        }
        // The parameters match the load-more request except for the fourth argument, which is 0
        // here and the current list size there.
        ListItemVodRequest request = new ListItemVodRequest("http://app.eduhub.example/vod_getList", new ListItemVodParam("",orderbyKey, orderbySort, 0, 10, 0));
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<ListItemVodModel>() {
            @Override
            public void onSuccess(ListItemVodModel model, Response<ListItemVodModel> response) {
                // On status 1 the list is replaced in place. refreshComplete runs on success,
                // failure and any other status, so the refresh indicator always stops.
                if (1 == model.getStatus()) {
                    vodDataList.clear();
                    for (ListItemVodModel.ListItemVodData dataItem : model.getData()) {
                        vodDataList.add(dataItem);
                    }
                    schoolAdaptor.notifyDataSetChanged();
                }
                schoolList.refreshComplete();
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemVodModel> response) {
                schoolList.refreshComplete();
            }
        });
        schoolFutureTask = App.getLiteHttp().performAsync(request);
    }

    private void loadNexPageSchoolDataList(int orderbyKey, int orderbySort) {
        if (schoolFutureTask != null) {
            schoolFutureTask.cancel(true);
        }
        // The fourth argument is the number of items already held; with 20 items loaded it is 20,
        // and the new items are appended after them.
        ListItemVodRequest request = new ListItemVodRequest("http://app.eduhub.example/vod_getList", new ListItemVodParam("",orderbyKey, orderbySort, vodDataList.size(), 10, 0));
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<ListItemVodModel>() {
            @Override
            public void onSuccess(ListItemVodModel model, Response<ListItemVodModel> response) {
                // Status 1 appends the new items and ends the load-more state; the existing items
                // stay.
                if (1 == model.getStatus()) {
                    for (ListItemVodModel.ListItemVodData dataItem : model.getData()) {
                        vodDataList.add(dataItem);
                    }
                    schoolList.loadMoreComplete();
                    schoolAdaptor.notifyDataSetChanged();
                } else if (model.getErrorCode().equals("1001")) {
                    // no more data
                    schoolList.setNoMore(true);
                    // This branch calls setNoMore instead of loadMoreComplete.
                    schoolAdaptor.notifyDataSetChanged();
                } else {
                    schoolList.loadMoreComplete();
                    schoolAdaptor.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemVodModel> response) {
                // A failed request ends the load-more state and leaves the list unchanged.
                schoolList.loadMoreComplete();
                schoolAdaptor.notifyDataSetChanged();
            }
        });
        schoolFutureTask = App.getLiteHttp().performAsync(request);
    }
}
