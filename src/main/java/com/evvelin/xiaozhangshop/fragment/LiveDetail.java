/*
 * Shows one live stream: a video player on top, and below it a list whose two header rows hold the
 * live's details and a section title, followed by today's programmes. initView builds these views
 * and calls refreshData, which fetches the live details asynchronously. On success, refreshData
 * builds the player Bundle and starts playback at once on Wi-Fi, or asks through a popup first on
 * other networks; it then fills the header and calls refreshProgramData with the live's id.
 * refreshProgramData refills the list that the adaptor shares and notifies it. Lifecycle and
 * configuration calls are forwarded to the video view, and player state events pass through
 * mVideoViewListener to three handlers.
 */
package com.evvelin.xiaozhangshop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dortavo.cigoandroidlib.page.CigoFragment;
import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.Tools;
import com.evvelin.xiaozhangshop.activity.MainActivity;
import com.evvelin.xiaozhangshop.apimodel.ListItemProgrammeModel;
import com.evvelin.xiaozhangshop.apimodel.LiveModel;
import com.evvelin.xiaozhangshop.apiparam.ListItemProgrammeParam;
import com.evvelin.xiaozhangshop.apiparam.LiveParam;
import com.evvelin.xiaozhangshop.apirequest.ListItemProgrammeRequest;
import com.evvelin.xiaozhangshop.apirequest.LiveRequest;
import com.evvelin.xiaozhangshop.listitemmg.ProgrammeItemMg;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.letv.simple.utils.VideoLayoutParams;
import com.letv.simple.utils.custom.UIActionLiveVideoView;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

public class LiveDetail extends CigoFragment implements View.OnClickListener {
    private static final String TAG = LiveDetail.class.getSimpleName();

    /**
     * Set in onAttach by casting the host, so attaching this fragment to any Activity other than
     * MainActivity throws ClassCastException; used for SendTag and for the programme failure
     * toast.
     */
    private MainActivity activity;

    /**
     * Replaced on every showPopWindow call; the button listeners read this field, so they dismiss
     * the most recently created popup.
     */
    private PopupWindow popupWindow;

    private UIActionLiveVideoView videoView;
    private View mVideoLayout;
    private ViewGroup.LayoutParams mVideoViewLayoutParams;
    private XRecyclerView LiveList;
    private LinearLayout liveDetail;
    private TextView title;
    private ImageView expandBtn;
    private TextView createTime;
    private TextView summary;
    private TextView viewNum;
    private CigoAdaptor adaptor;
    private FrameLayout linkedSchoolTitle;
    private LinearLayout letvWin;
    private Toastor toastor;
    /**
     * Kept so that a new refreshData call cancels a live-detail request that is still pending.
     */
    private FutureTask liveFutureTask = null;
    private FutureTask<ListItemProgrammeModel> ProgrammeFutureTask;

    private List<ListItemProgrammeModel.ListItemProgrammeData> programmeDataList = new ArrayList<>();

    /**
     * Nothing in this class assigns liveId again, so refreshData always asks for live 1.
     */
    private int liveId = 1;

    /**
     * Only sets the inherited layout resource id; views are built later in initView.
     */
    public LiveDetail() {
        mLayoutResId = R.layout.activity_live;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Stores the host for SendTag in onConfigurationChanged and for the toast in
        // refreshProgramData's failure callback.
        activity = (MainActivity) context;
    }

    @Override
    protected void analysisArgs() {
        // Created here for refreshData's failure callback, which shows a singleton toast through
        // it.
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
        //播放面板
        videoView = new UIActionLiveVideoView(getActivity());
        // The listener is attached before the view is added, so every state event goes through
        // mVideoViewListener.
        videoView.setVideoViewListener(mVideoViewListener);
        letvWin = (LinearLayout) contentView.findViewById(R.id.videoview_container);
        letvWin.addView(videoView, VideoLayoutParams.computeContainerSize(getActivity(), 16, 9));
        // The full_back view is looked up inside the video container, not contentView, and hidden
        // there.
        letvWin.findViewById(R.id.full_back).setVisibility(View.GONE);
        ((TextView) letvWin.findViewById(R.id.full_title)).setText("教育汇直播");

        //直播信息俯视板
        liveDetail = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_live_detail, null);
        // Inflated without a parent, so RecyclerView layout params are set by hand.
        liveDetail.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // These views belong to the inflated header layout, so they are found in liveDetail rather
        // than in contentView.
        title = (TextView) liveDetail.findViewById(R.id.title);
        expandBtn = (ImageView) liveDetail.findViewById(R.id.expand_btn);
        expandBtn.setOnClickListener(this);
        createTime = (TextView) liveDetail.findViewById(R.id.create_time);
        summary = (TextView) liveDetail.findViewById(R.id.summary);
        viewNum = (TextView) liveDetail.findViewById(R.id.view_num);

        //相关教育栏
        linkedSchoolTitle = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_section_title, null);
        // Like liveDetail, this header is inflated without a parent and needs RecyclerView params
        // before addHeaderView.
        linkedSchoolTitle.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ((TextView) linkedSchoolTitle.findViewById(R.id.title)).setText(R.string.linked_school_title);

        //直播节目列表
        LiveList = (XRecyclerView) contentView.findViewById(R.id.list);
        LinearLayoutManager listMg = new LinearLayoutManager(getActivity());
        listMg.setOrientation(LinearLayoutManager.VERTICAL);
        LiveList.setLayoutManager(listMg);
        // Load-more and pull-to-refresh are both off, so data comes in only through refreshData,
        // and the listener in bindEvent does nothing but log.
        LiveList.setLoadingMoreEnabled(false);
        LiveList.setPullRefreshEnabled(false);
        // Header order matters: the live details row comes first, then the section title, and
        // after them the programme rows from programmeDataList.
        LiveList.addHeaderView(liveDetail);
        LiveList.addHeaderView(linkedSchoolTitle);
        // The adaptor holds programmeDataList itself. Refreshes must clear and refill that same
        // list, then notify; assigning a new list would leave the adaptor showing the old one.
        adaptor = new CigoAdaptor(new ProgrammeItemMg(), programmeDataList);
        LiveList.setAdapter(adaptor);
        // bindEvent and refreshData run as the last steps of initView, after the list and adaptor
        // exist.
        bindEvent();
        refreshData();
    }

    @Override
    protected void bindData() {
    }

    @Override
    protected void bindEvent() {
        LiveList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                System.out.println("onFresh");
            }

            @Override
            public void onLoadMore() {
                System.out.println("onLoadmore");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoView is null until initView has run, so each lifecycle forward is guarded.
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
            // After the player handles the new configuration, the host MainActivity is notified
            // through SendTag.
            activity.SendTag();
        }
    }

    /**
     * 播放信息的回调
     * video info
     */
    private void handleVideoInfoEvent(int event, Bundle bundle) {

    }

    /**
     * 播放器的回调
     * player
     */
    private void handlePlayerEvent(int event, Bundle bundle) {
        // Every player event arrives here; only the case below acts, and all others are ignored.
        switch (event) {
            // 208: player event on which playback is started
            case 208:
                if (videoView != null) {
                    videoView.onStart();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 直播相关的回调
     * live info
     */
    private void handleLiveEvent(int event, Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
        // expand_btn is the only view that registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.expand_btn:
                doSummaryExpand();
                break;
        }
    }

    /**
     * 点击是否WIFI的popWindow外部触发背景透明度的变动
     *
     * @param alpha 背景的透明度
     */
    private void setBackGroundAlpha(float alpha) {
        // Dims the whole activity window by changing its alpha: 0.5 while the Wi-Fi popup is open,
        // restored to 1 when it is dismissed.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 点击是否WIFI的自定义popWindow
     *
     * @param model：播放的实体类
     * @param liveArgs：传递的数据
     */
    private void showPopWindow(final LiveModel model, final Bundle liveArgs) {
        //获取屏幕高和宽
        WindowManager wm = getActivity().getWindow().getWindowManager();
        // The screen size is read so the popup can be sized as a fraction of it.
        @SuppressWarnings("deprecation")
        final int height = wm.getDefaultDisplay().getHeight();
        @SuppressWarnings("deprecation")
        final int width = wm.getDefaultDisplay().getWidth();

        //填充自定义的视图
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.iswifi_popwindow, null);
        View isCancel = inflate.findViewById(R.id.iscancel);

        //事件监听
        isCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the OnDismissListener below, which restores the window alpha.
                popupWindow.dismiss();
            }
        });
        View isGo = inflate.findViewById(R.id.isgo);

        isGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, starts playback with the Bundle that refreshData built, then closes
                // the popup.
                videoView.setDataSource(liveArgs);
                videoView.getLetvUICon().setTitle(model.getData().getTitle());
                popupWindow.dismiss();
            }
        });

        //设置大小
        popupWindow = new PopupWindow(inflate, (int) (width * 0.8), (int) (height * 0.23), true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwindow_style);
        // The window is dimmed before the popup is shown and stays dimmed until onDismiss runs.
        setBackGroundAlpha(0.5f);
        // The anchor view is looked up in the host activity by live_linearlayout, and the popup is
        // centred with no offset.
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.live_linearlayout), Gravity.CENTER, 0, 0);
        // Registered after showing, so it still runs on every later dismiss, whether by a button
        // or by an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackGroundAlpha(1f);
            }
        });
    }

    /**
     * 展开或收起简述
     */
    private void doSummaryExpand() {
        // The button's selected state doubles as the expanded flag: unselected means the summary
        // is cut to 2 lines, and selected means no limit.
        if (expandBtn.isSelected()) {
            expandBtn.setSelected(false);
            summary.setMaxLines(2);
        } else {
            expandBtn.setSelected(true);
            summary.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * 刷新直播在线详情数据
     */
    private void refreshData() {
        // Cancels an earlier live-detail request that has not finished, so only the newest
        // response reaches the listener.
        if (liveFutureTask != null) {
            liveFutureTask.cancel(true);
        }
        LiveRequest request = new LiveRequest("http://app.eduhub.example/live_getDetail", new LiveParam(liveId));
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<LiveModel>() {

            @Override
            public void onSuccess(LiveModel model, Response<LiveModel> response) {
                response.printInfo();
                // A null model, or a status other than 1, leaves the screen unchanged and shows no
                // toast.
                if (model == null) return;
                if (1 == model.getStatus()) {
                    // These keys and values make up the arguments passed to
                    // videoView.setDataSource, either directly or later from the popup.
                    Bundle liveArgs = new Bundle();
                    liveArgs.putInt("playMode", 10002);
                    // Leading and trailing whitespace is trimmed from the activity id before it is
                    // stored.
                    liveArgs.putString("actionId", model.getData().getActivity_id().trim());
                    liveArgs.putString("pu", "0");
                    liveArgs.putBoolean("usehls", false);
                    liveArgs.putBoolean("pano", false);
                    liveArgs.putBoolean("hasSkin", true);


                    // getActivity() is null once the fragment has been detached before the
                    // response arrives; then playback, header text and the programme fetch are all
                    // skipped.
                    if (getActivity() != null) {
                        if (isWifi(getActivity())) {
                            videoView.setDataSource(liveArgs);
                            videoView.getLetvUICon().setTitle(model.getData().getTitle());
                        } else {
                            showPopWindow(model, liveArgs);
                        }
                        title.setText(model.getData().getTitle());
                        // create_time is formatted by Tools.getStrTime using the pattern
                        // yyyy-MM-dd.
                        createTime.setText(Tools.getStrTime(model.getData().getCreate_time(), "yyyy-MM-dd"));
                        summary.setText(model.getData().getSummary());
                        viewNum.setText(String.valueOf(model.getData().getView_num()));
                        // The expand button is reset to its unselected state for the new data.
                        expandBtn.setSelected(false);
                        // Programmes are fetched only after the details succeed, because the
                        // request needs the id from that response.
                        refreshProgramData(model.getData().getId());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<LiveModel> response) {
                toastor.showSingletonToast(R.string.api_request_error);
            }
        });
        // The future is kept so the next refreshData call can cancel this request.
        liveFutureTask = App.getLiteHttp().performAsync(request);
    }

    /**
     * 判断用户当前网络环境
     *
     * @param mContext：当前的Activity实体类
     * @return 当前是否wifi环境
     */
    private boolean isWifi(Context mContext) {
        // Returns true only when an active network exists and its type is Wi-Fi; no connection or
        // mobile data gives false, which leads refreshData to the popup.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 加载节目数据
     *
     * @param id：当前直播的id
     */
    private void refreshProgramData(int id) {
        // Cancels any programme request still pending, as refreshData does for details.
        if (ProgrammeFutureTask != null) {
            ProgrammeFutureTask.cancel(true);
        }
        ListItemProgrammeRequest request = new ListItemProgrammeRequest("http://app.eduhub.example/live_getTodayProgrammeList", new ListItemProgrammeParam(id));
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<ListItemProgrammeModel>() {
            @Override
            public void onSuccess(ListItemProgrammeModel model, Response<ListItemProgrammeModel> response) {
                response.printInfo();
                if (model == null) return;
                if (1 == model.getStatus()) {
                    // The list is refilled in place. A status other than 1 keeps the previous
                    // programmes on screen.
                    programmeDataList.clear();
                    for (ListItemProgrammeModel.ListItemProgrammeData dataItem : model.getData()) {
                        programmeDataList.add(dataItem);
                    }
                    adaptor.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemProgrammeModel> response) {
                // The toast shows the exception's cause, using the activity stored in onAttach.
                Toast.makeText(activity, "请求失败" + e.getCause(), Toast.LENGTH_SHORT).show();
            }
        });
        ProgrammeFutureTask = App.getLiteHttp().performAsync(request);
    }


    /**
     * Initialised as a field, so it already exists when initView attaches it to the video view.
     */
    private VideoViewListener mVideoViewListener = new VideoViewListener() {
        @Override
        public void onStateResult(int event, Bundle bundle) {
            // Each event is passed to all three handlers in this order; only handlePlayerEvent
            // currently acts.
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);
        }
    };


    /**
     * Declares SendTag, the same method name this fragment calls on MainActivity in
     * onConfigurationChanged.
     */
    public interface BottomShowOrHide {
        void SendTag();
    }


}
