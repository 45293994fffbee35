/*
 * Shows one live broadcast as rows of a single XRecyclerView: a video player, its details and a
 * list of linked schools. onCreate inflates the player window, the detail panel and a section
 * title as header views above the school rows, then calls refreshData. refreshData fetches the
 * live record for the id passed in the intent. The response fills the player's data source, the
 * text views and the shared school list that the adaptor renders. Lifecycle and configuration
 * changes are forwarded to the video view, and player state callbacks are routed through
 * mVideoViewListener.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.Tools;
import com.evvelin.xiaozhangshop.apimodel.ListItemSchoolModel;
import com.evvelin.xiaozhangshop.apimodel.LiveModel;
import com.evvelin.xiaozhangshop.apiparam.LiveParam;
import com.evvelin.xiaozhangshop.apirequest.LiveRequest;
import com.evvelin.xiaozhangshop.listitemmg.VodLinkedSchoolItemMg;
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

public class LiveDetail extends Activity implements View.OnClickListener {
    private Toastor toastor;
    private UIActionLiveVideoView videoView;
    private RelativeLayout letvWin;
    private LinearLayout liveDetail;
    /**
     * Handle of the in-flight detail request, kept so a new refresh or onDestroy can cancel it; it
     * is null until the first refreshData call.
     */
    private FutureTask liveFutureTask = null;
    /**
     * Read from the "live_id" intent extra; it stays 0 when the extra is missing, and that 0 is
     * still sent in the request.
     */
    private int liveId = 0;
    private TextView viewNum;
    private TextView title;
    private ImageView expandBtn;
    private TextView createTime;
    private TextView summary;
    private FrameLayout linkedSchoolTitle;
    private XRecyclerView linkedSchoolList;
    private CigoAdaptor adaptor;
    /**
     * This is the same list object handed to the adaptor in onCreate. refreshData clears and
     * refills it in place rather than assigning a new list, then notifies the adaptor.
     */
    private List<ListItemSchoolModel.ListItemSchoolData> linkedSchoolDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Keeps the display on while this window is visible, so the screen does not sleep during
        // playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toastor = new Toastor(this);

        liveId = getIntent().getIntExtra("live_id", 0);

        letvWin = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_letv_win, null);
        // RecyclerView layout params are used because this view becomes a header row of the list
        // below.
        letvWin.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        videoView = new UIActionLiveVideoView(this);
        videoView.setVideoViewListener(mVideoViewListener);
        // The helper sizes the player's container from a 16 by 9 ratio.
        letvWin.addView(videoView, VideoLayoutParams.computeContainerSize(this, 16, 9));
        letvWin.findViewById(R.id.full_back).setVisibility(View.GONE);

        liveDetail = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_live_detail, null);
        liveDetail.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        title = (TextView) liveDetail.findViewById(R.id.title);
        expandBtn = (ImageView) liveDetail.findViewById(R.id.expand_btn);
        expandBtn.setOnClickListener(this);
        createTime = (TextView) liveDetail.findViewById(R.id.create_time);
        summary = (TextView) liveDetail.findViewById(R.id.summary);
        viewNum = (TextView) liveDetail.findViewById(R.id.view_num);

        linkedSchoolTitle = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_section_title, null);
        linkedSchoolTitle.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        TextView linkedSchoolTitleText = (TextView) linkedSchoolTitle.findViewById(R.id.title);
        linkedSchoolTitleText.setText(R.string.linked_school_title);

        linkedSchoolList = (XRecyclerView) findViewById(R.id.list);
        LinearLayoutManager listMg = new LinearLayoutManager(getApplicationContext());
        listMg.setOrientation(LinearLayoutManager.VERTICAL);
        linkedSchoolList.setLayoutManager(listMg);
        linkedSchoolList.setLoadingMoreEnabled(false);
        linkedSchoolList.setPullRefreshEnabled(false);
        // Headers appear in the order added: player window, detail panel, then the section title,
        // followed by one row per linked school.
        linkedSchoolList.addHeaderView(letvWin);
        linkedSchoolList.addHeaderView(liveDetail);
        linkedSchoolList.addHeaderView(linkedSchoolTitle);
        adaptor = new CigoAdaptor(new VodLinkedSchoolItemMg(), linkedSchoolDataList);
        linkedSchoolList.setAdapter(adaptor);

        bindEvent();

        // The first load starts only after every view the response callback writes to has been
        // assigned above.
        refreshData();
    }

    protected void bindEvent() {
        // Pull refresh and load more are turned off in onCreate, so this listener only prints a
        // line to standard output if it is ever called.
        linkedSchoolList.setLoadingListener(new XRecyclerView.LoadingListener() {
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
        // A pending detail request is cancelled before the player is torn down.
        if (liveFutureTask != null) {
            liveFutureTask.cancel(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    /**
     * Passes the new configuration on to the player after the activity has handled it.
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
        }
    }

    private void refreshData() {
        // Any earlier request still running is cancelled, so at most one detail request is tracked
        // at a time.
        if (liveFutureTask != null) {
            liveFutureTask.cancel(true);
        }

        LiveRequest request = new LiveRequest("http://app.shop.example/live_getDetail", new LiveParam(liveId));
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<LiveModel>() {
            @Override
            public void onSuccess(LiveModel module, Response<LiveModel> response) {
                response.printInfo();
                // A null parsed body is ignored silently, with no toast.
                if (module == null) return;
                // Status 1 marks success; any other status shows the generic error text with the
                // returned error code appended.
                if (1 == module.getStatus()) {
                    Bundle mBundle = new Bundle();
                    // Player settings are passed as one bundle. actionId is the record's activity
                    // id with surrounding whitespace trimmed, and pu becomes the string "0".
                    mBundle.putInt("playMode", 10002);
                    mBundle.putString("actionId", module.getData().getActivity_id().trim());
                    mBundle.putString("pu", "" + 0);
                    mBundle.putBoolean("usehls", false);
                    mBundle.putBoolean("pano", false);
                    mBundle.putBoolean("hasSkin", true);
                    videoView.setDataSource(mBundle);

                    videoView.getLetvUICon().setTitle(module.getData().getTitle());
                    title.setText(module.getData().getTitle());
                    // Tools.getStrTime formats the create time as year-month-day.
                    createTime.setText(Tools.getStrTime(module.getData().getCreate_time(), "yyyy-MM-dd"));
                    summary.setText(module.getData().getSummary());
                    viewNum.setText(String.valueOf(module.getData().getView_num()));
                    // The expand button is reset to unselected, so the next tap expands the
                    // summary.
                    expandBtn.setSelected(false);

                    // Old schools are removed before the new ones are copied in, so repeated
                    // refreshes do not duplicate rows.
                    linkedSchoolDataList.clear();
                    for (ListItemSchoolModel.ListItemSchoolData dataItem : module.getData().getLinked_school()) {
                        linkedSchoolDataList.add(dataItem);
                    }

                    adaptor.notifyDataSetChanged();
                } else {
                    toastor.showSingletonToast(getString(R.string.api_request_error)
                            + " errorcode:" + module.getErrorCode());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<LiveModel> response) {
                toastor.showSingletonToast(R.string.api_request_error);
            }
        });
        // performAsync returns the task handle saved for cancellation; results arrive later
        // through the listener above.
        liveFutureTask = App.getLiteHttp().performAsync(request);
    }


    /**
     * Each player state event goes to the video-info, player and live handlers, in that order.
     */
    private VideoViewListener mVideoViewListener = new VideoViewListener() {
        @Override
        public void onStateResult(int event, Bundle bundle) {
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);
        }
    };

    private void handlePlayerEvent(int whatEvent, Bundle bundle) {
        switch (whatEvent) {
            // Event 208 from the player leads to videoView.onStart; all other events are ignored
            // here.
            case 208:
                if (videoView != null) {
                    videoView.onStart();
                }
                break;
            default:
                break;
        }
    }

    private void handleLiveEvent(int whatEvent, Bundle bundle) {
    }

    private void handleVideoInfoEvent(int whatEvent, Bundle bundle) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.expand_btn:
                doSummaryExpand();
                break;
            default:
                break;
        }
    }

    /**
     * The button's selected state doubles as the expanded flag, and unselected means the summary
     * is capped at two lines. From the reset state, a tap selects the button and lifts the cap to
     * Integer.MAX_VALUE lines. A second tap returns it to two.
     */
    private void doSummaryExpand() {
        if (expandBtn.isSelected()) {
            expandBtn.setSelected(false);
            summary.setMaxLines(2);
        } else {
            expandBtn.setSelected(true);
            summary.setMaxLines(Integer.MAX_VALUE);
        }
    }
}
