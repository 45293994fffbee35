/*
 * Shows one video-on-demand item whose id comes from the launching intent. It fetches the item's
 * detail from the API, passes the returned identifiers to the embedded player view, fills the
 * title, view count and an HTML detail page in a WebView, and then records a history entry. The
 * activity forwards its lifecycle and configuration callbacks to the player view, so playback
 * pauses, resumes and is released along with the screen. The share and collection buttons act on
 * the same id, and the collection state is first read from a cached string in the "settings"
 * preferences before add or delete requests toggle it. Each kind of request keeps its own
 * FutureTask, so starting a new request of that kind cancels the pending one.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apimodel.ListItemSchoolModel;
import com.evvelin.xiaozhangshop.apimodel.VodModel;
import com.evvelin.xiaozhangshop.apiparam.VodParam;
import com.evvelin.xiaozhangshop.apirequest.AddCollectionRequest;
import com.evvelin.xiaozhangshop.apirequest.AddHistoryRequest;
import com.evvelin.xiaozhangshop.apirequest.DeleteCollectionRequest;
import com.evvelin.xiaozhangshop.apirequest.VodRequest;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.letv.simple.utils.VideoLayoutParams;
import com.letv.simple.utils.custom.UIVodVideoView;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Handles clicks for the share and collection buttons itself, through onClick below.
 */
public class VodDetail extends Activity implements View.OnClickListener {
    private static final String TAG = VodDetail.class.getSimpleName();

    /**
     * Pending detail request; refreshData cancels it before issuing the next one, which can happen
     * when the page calls loadData again.
     */
    private FutureTask detailFutureTask = null;
    /**
     * Shared by addCollection and cancelCollection, so any new toggle cancels whichever collection
     * request is still pending.
     */
    private FutureTask collectionFutureTask = null;
    private FutureTask historyFutureTask = null;
    private WebView mWebView;
    private SharedPreferences sharedPreferences;
    private Toastor toastor;

    private UIVodVideoView videoView;
    private LinearLayout videoViewContainer;
    private TextView title;
    private TextView viewNum;
    private ImageView shareBtn;
    private ImageView collectionBtn;

    /**
     * Sent unchanged in the detail, collection and history requests and in the share link; stays 0
     * when the intent has no "vod_id" extra.
     */
    private int vodId = 0;
    /**
     * Filled from the last successful detail response and used as the share image, which is why
     * sharing stays disabled until that response arrives.
     */
    private String vodImgUrl = "";
    private List<ListItemSchoolModel.ListItemSchoolData> linkedSchoolDataList = new ArrayList<ListItemSchoolModel.ListItemSchoolData>();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        toastor = new Toastor(this);

        vodId = getIntent().getIntExtra("vod_id", 0);

        videoViewContainer = (LinearLayout) this.findViewById(R.id.view_letv_videoview_container);
        videoView = new UIVodVideoView(this);
        // The player view is added with a container size computed from this activity and the 16, 9
        // ratio arguments.
        videoViewContainer.addView(videoView, VideoLayoutParams.computeContainerSize(this, 16, 9));
        videoViewContainer.findViewById(R.id.full_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Same rule as the back key in onKeyDown: in either landscape orientation this
                // leaves fullscreen and returns to portrait, and in any other orientation it
                // closes the screen.
                int requestedOrientation = getRequestedOrientation();
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            }
        });
        videoView.setVideoViewListener(mVideoViewListener);

        title = (TextView) findViewById(R.id.title);
        viewNum = (TextView) findViewById(R.id.view_num);
        shareBtn = (ImageView) findViewById(R.id.share_btn);
        // Disabled until the detail response sets the title and image URL that the share dialog
        // needs.
        shareBtn.setEnabled(false);
        shareBtn.setOnClickListener(this);
        collectionBtn = (ImageView) findViewById(R.id.collection_btn);
        collectionBtn.setOnClickListener(this);

        ((TextView) findViewById(R.id.title2)).setText(R.string.daka_title);

        //播放打卡界面WebView
        mWebView = (WebView) findViewById(R.id.daka_webview);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes JavaObj to the page's JavaScript under the name "javaObj", so the page can ask
        // for the detail to be fetched again.
        mWebView.addJavascriptInterface(new JavaObj(), "javaObj");
        //启用一个方法来根据实际情况自适应html里面的元素大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        //加载详情页面
        new Handler().post(new Runnable() {
            @Override
            public void run () {
                Log.e(TAG, "run: 进来了");
                mWebView.loadUrl("file:///android_asset/html/detail.html");
            }
        });

        // First detail request; it is issued before the posted page load runs, and the response
        // later calls showDetail inside that page.
        refreshData();
    }

    @Override
    public void onResume () {
        super.onResume();
        Log.e(TAG, "onResume: 走了onResume");
        if (videoView != null) {
            videoView.onResume();
        }
    }

    /*
     * while playing, this will work on receiving a call.  界面不可用时回调暂停（如家里来电话，用户点击Home键）
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause () {
        super.onPause();
        Log.e(TAG, "onPause: 走了onPause");
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    protected void onStop () {
        super.onStop();
        Log.e(TAG, "onStop: 走了onStop");
    }

    /*
     * Release all	Activity用完销毁该播放器	
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy () {
        super.onDestroy();
        // Player resources are released here, after super.onDestroy, and only if the view was
        // created.
        Log.e(TAG, "onPause: 走了onDestroy");
        if (videoView != null) {
            videoView.onDestroy();
        }
        // Runs on every destroy of this screen, whether or not the collection state was changed
        // here.
        MainActivity.loadAllCollection();
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the player view can adapt to the orientation changes made by the back
        // handlers.
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
        }
    }

    // 首次创建会回调这里
    private void refreshData () {
        if (detailFutureTask != null) {
            detailFutureTask.cancel(true);
        }

        // GET request whose parameter object carries vodId; the typed listener receives the parsed
        // VodModel.
        VodRequest req = new VodRequest("http://api.shop.example/vod_getDetail", new VodParam(vodId));
        req.setMethod(HttpMethods.Get);
        req.setHttpListener(new HttpListener<VodModel>() {
            @Override
            public void onSuccess (VodModel data, Response<VodModel> response) {
                // Status 1 means success; any other status shows the error code and closes the
                // screen, as a network failure does.
                if (1 == data.getStatus()) {
                    Bundle b = new Bundle();
                    b.putInt("playMode", 10000); // 必要 播放模式，点播
                    // Both identifiers are trimmed before being handed to the player, so
                    // surrounding whitespace in the response does not reach it.
                    b.putString("uuid", data.getData().getUu().trim()); // 必要 用户身份的ID，userUnique
                    b.putString("vuid", data.getData().getVu().trim()); // 必要 视频Id，videoUnique
                    b.putString("checkCode", "");
                    b.putString("payname", "0");
                    b.putString("userkey", "YOUR_USER_KEY"); //必要
                    b.putString("businessline", "101"); // 必要
                    b.putString("pu", "0"); // 概念：付费模式 取值：0是免费模式，1是付费模式
                    b.putBoolean("pano", false); // 概念：VR模式，普通模式 取值： true VR模式，false普通模式
                    b.putBoolean("hasSkin", true); // 是否传入播放器皮肤样式
                    // Playback data is set before the title, so the player's UI controller gets
                    // the title of the same item.
                    videoView.setDataSource(b);
                    videoView.getLetvUICon().setTitle(data.getData().getTitle());

                    title.setText(data.getData().getTitle());
                    viewNum.setText(String.valueOf(data.getData().getView_num()));

                    vodImgUrl = data.getData().getImg();
                    shareBtn.setEnabled(true);

                    //加载数据
                    mWebView.loadUrl("javascript:showDetail(" + JSONObject.quote(data.getData().getDetail()) + ")");

                    //刷新收藏按钮
                    String allCollectionList = sharedPreferences.getString("all_collection_list", "");
                    // Entry format is "#type:id#" with type 1 for videos and the id taken from the
                    // response; for id 42 the key is "#1:42#", and the closing "#" keeps id 4 from
                    // matching it.
                    String reg = "#" + 1 + ":" + data.getData().getId() + "#";
                    System.out.println(reg);
                    if (allCollectionList.contains(reg)) {
                        collectionBtn.setSelected(true);
                    } else {
                        collectionBtn.setSelected(false);
                    }

                    //已看记录
                    addHistory();
                } else {
                    toastor.showSingletonToast(getString(R.string.api_request_error) + " errorcode:" + data.getErrorCode());
                    finish();
                }
            }

            @Override
            public void onFailure (HttpException e, Response<VodModel> response) {
                // The cause may be null, in which case the toast text ends with "null".
                toastor.showSingletonToast(getString(R.string.api_request_error) + e.getCause());
                finish();
            }
        });
        //注意：请求在默认线程执行，但回调HttpListener默认会切回到Android主线程
        detailFutureTask = App.getLiteHttp().performAsync(req);
    }

    @SuppressWarnings({ "UnusedParameters", "unused" }) // 播放  这是重点之一
    private void handlePlayerEvent (int event, Bundle b) {
        // Only event 208 triggers an action; every other event passes through without effect.
        switch (event) {
            case 208: // 播放
                if (videoView != null) {
                    // Calls the player's onStart when that event arrives; the null check guards
                    // against events arriving without a view.
                    videoView.onStart();
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({ "UnusedParameters", "unused" })
    private void handleLiveEvent (int event, Bundle b) {
    }

    @SuppressWarnings({ "UnusedParameters", "unused" })
    private void handleVideoInfoEvent (int event, Bundle b) {
    }

    private final VideoViewListener mVideoViewListener = new VideoViewListener() { // 监听

        @Override
        public void onStateResult (int event, Bundle bundle) {
            // Every player event goes to all three handlers in this order: video info, player,
            // then live.
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);
        }
    };

    @Override
    public void onClick (View v) {
        // Dispatches on view id; both buttons register this activity as their listener in
        // onCreate.
        switch (v.getId()) {
            case R.id.share_btn:
                doShareVod();
                break;
            case R.id.collection_btn:
                doCollection();
                break;
        }
    }

    private void doShareVod () {
        // The share SDK is initialized on each share before the dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Uses the image URL from the last detail response; the button is enabled only once that
        // has been set.
        oks.setImageUrl(vodImgUrl);
        oks.setTitle(getString(R.string.share));
        // The share link is built from vodId and is used both as the title link and as the shared
        // URL.
        oks.setTitleUrl("http://www.share.example/vod_detail_id_" + vodId + ".html");
        // The share text is whatever title is currently displayed.
        oks.setText(title.getText().toString());
        oks.setUrl("http://www.share.example/vod_detail_id_" + vodId + ".html");
        oks.setComment(getString(R.string.share_comment));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.share.example");

        // 启动分享GUI
        oks.show(this);
    }

    private void doCollection () {
        // An empty "user_flag" means nobody is logged in; otherwise the value is sent as the
        // "phone" field.
        String userFlag = sharedPreferences.getString("user_flag", "");
        if (TextUtils.isEmpty(userFlag)) {
            toastor.showSingletonToast(R.string.loagin_first);
        } else {
            // Stays disabled until the response or the failure callback re-enables it, so a second
            // tap cannot start an overlapping toggle.
            collectionBtn.setEnabled(false);
            // The current selected state decides the direction: a selected button removes the item
            // from the collection, an unselected one adds it.
            if (collectionBtn.isSelected()) {
                cancelCollection(userFlag);
            } else {
                addCollection(userFlag);
            }
        }
    }

    private void cancelCollection (String userFlag) {
        if (collectionFutureTask != null) {
            collectionFutureTask.cancel(true);
        }

        DeleteCollectionRequest req = new DeleteCollectionRequest("http://api.shop.example/user_delCollection");
        req.setMethod(HttpMethods.Post);
        MultipartBody body = new MultipartBody();
        body.addPart(new StringPart("phone", userFlag));
        // Type 1 matches the "#1:" prefix used when the cached collection list is checked in
        // refreshData.
        body.addPart(new StringPart("type", String.valueOf(1)));
        body.addPart(new StringPart("dataid", String.valueOf(vodId)));
        req.setHttpBody(body);
        req.setHttpListener(new HttpListener<ApiModel>() {
            @Override
            public void onSuccess (ApiModel data, Response<ApiModel> response) {
                // Only a status of 1 clears the selection; any other status keeps the previous
                // state.
                if (1 == data.getStatus()) {
                    collectionBtn.setSelected(false);
                    toastor.showSingletonToast(R.string.collection_cancel);
                } else {
                    toastor.showSingletonToast(R.string.control_failed);
                }
                // Re-enabled on both branches, so the button is usable again after every response.
                collectionBtn.setEnabled(true);
            }

            @Override
            public void onFailure (HttpException e, Response<ApiModel> response) {
                toastor.showSingletonToast(R.string.control_failed);
                // On failure the selection is left unchanged and only the button is re-enabled.
                collectionBtn.setEnabled(true);
            }
        });
        collectionFutureTask = App.getLiteHttp().performAsync(req);
    }

    private void addCollection (String userFlag) {
        if (collectionFutureTask != null) {
            collectionFutureTask.cancel(true);
        }

        AddCollectionRequest req = new AddCollectionRequest("http://api.shop.example/user_addCollection");
        req.setMethod(HttpMethods.Post);
        MultipartBody body = new MultipartBody();
        body.addPart(new StringPart("phone", userFlag));
        body.addPart(new StringPart("type", String.valueOf(1)));
        body.addPart(new StringPart("dataid", String.valueOf(vodId)));
        req.setHttpBody(body);
        req.setHttpListener(new HttpListener<ApiModel>() {
            @Override
            public void onSuccess (ApiModel data, Response<ApiModel> response) {
                // Only a status of 1 marks the item as collected; any other status keeps the
                // button unselected.
                if (1 == data.getStatus()) {
                    collectionBtn.setSelected(true);
                    toastor.showSingletonToast(R.string.collection_success);
                } else {
                    toastor.showSingletonToast(R.string.control_failed);
                }
                collectionBtn.setEnabled(true);
            }

            @Override
            public void onFailure (HttpException e, Response<ApiModel> response) {
                toastor.showSingletonToast(R.string.control_failed);
                // A failed request leaves the selection unchanged but re-enables the button.
                collectionBtn.setEnabled(true);
            }
        });
        collectionFutureTask = App.getLiteHttp().performAsync(req);
    }

    private void addHistory () {
        String userFlag = sharedPreferences.getString("user_flag", "");
        // Skipped silently when no user is logged in.
        if (!TextUtils.isEmpty(userFlag)) {

            if (historyFutureTask != null) {
                historyFutureTask.cancel(true);
            }

            AddHistoryRequest req = new AddHistoryRequest("http://api.shop.example/user_addHistory");
            req.setMethod(HttpMethods.Post);
            MultipartBody body = new MultipartBody();
            body.addPart(new StringPart("phone", userFlag));
            body.addPart(new StringPart("type", String.valueOf(1)));
            body.addPart(new StringPart("dataid", String.valueOf(vodId)));
            req.setHttpBody(body);
            // No listener is attached, so the result of the history request is not used.
            historyFutureTask = App.getLiteHttp().performAsync(req);
        }
    }

    /**
     * Bridge object registered as "javaObj"; the annotation on its method is what lets the page's
     * JavaScript call it on newer WebView versions.
     */
    private final class JavaObj {
        @JavascriptInterface
        public void loadData () {
            // Called on the WebView's JavaScript thread; refreshData only builds and queues the
            // request, and its listener callbacks run on the main thread.
            refreshData();
        }
    }

    /**
     * 退出全屏
     */
    private int requestedOrientation;

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {

        // In either landscape orientation the back key leaves fullscreen, rotates to portrait and
        // consumes the event instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            requestedOrientation = getRequestedOrientation();

            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                Log.e(TAG, "onPause: 横屏");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }

        // In any other case the default handling applies, which lets back close the activity.
        return super.onKeyDown(keyCode, event);

    }
}
