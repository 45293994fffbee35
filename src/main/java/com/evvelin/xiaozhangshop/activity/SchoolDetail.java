/*
 * Shows the detail page for one item whose id arrives as the "school_id" intent extra. onCreate
 * wires the views, loads a bundled HTML page into a WebView, exposes JavaObj to page script as
 * "obj" and records a history entry. JavaObj.loadData is the only caller of refreshData, whose GET
 * result fills the image, view count, title and collection state, then hands the detail text to
 * the page's showDetail function. The collection toggle and the history call post the logged-in
 * user_flag, type 3 and schoolId. Fullscreen video requests from the page swap the WebView for a
 * separate container and flip the screen orientation.
 */
package com.evvelin.xiaozhangshop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apimodel.SchoolModel;
import com.evvelin.xiaozhangshop.apiparam.SchoolParam;
import com.evvelin.xiaozhangshop.apirequest.AddCollectionRequest;
import com.evvelin.xiaozhangshop.apirequest.AddHistoryRequest;
import com.evvelin.xiaozhangshop.apirequest.DeleteCollectionRequest;
import com.evvelin.xiaozhangshop.apirequest.SchoolRequest;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.FutureTask;

public class SchoolDetail extends Activity implements View.OnClickListener {

    private ImageView btnBack;      //返回按钮
    private ImageView listImg;      //内容图片
    private FrameLayout contentFrameLayout;     //父布局。

    //浏览人数。
    private TextView school_detail_view_num;
    private Toastor toastor;        //提示工具
    /**
     * Each task field holds the running request of its kind, so the next request of that kind can
     * cancel it first; the fields stay null until the first request of that kind.
     */
    private FutureTask detailFutureTask = null;     //获取详情的HTTP请求。
    private FutureTask collectionFutureTask = null;     //添加或者删除收藏的时候用到的HTTP请求。
    private FutureTask historyFutureTask = null;    //添加历史的时候用到的HTTP请求。

    // 收藏状态区域
    private LinearLayout collectionState;
    // 收藏状态Icon
    private ImageView collectionStateIcon;
    // 收藏状态文本字段
    private TextView collectionStateTxt;

    // 查看联系方式
    private TextView seeContact;

    private TextView title;     //底部简介

    //弹出框使用： 弹出框。
    private PopupWindow popupWindow;
    //弹出框使用： 打电话按钮
    private View callPhone;

    //存储相关信息
    private SharedPreferences sharedPreferences;

    // 内容ID
    private int schoolId = 0;
    // 关联视频ID
    private int linkedVodId = 0;

    //用来存储从网络获取到的数据对象。 方便传值。
    private SchoolModel models = null;
    //浏览显示的WebView
    private WebView webView;
    //全屏，视频播放的时候用这个。
    private FrameLayout videoViewContainer;
    //全屏显示需要的一个对象。
    private View mCustomView;
    /**
     * Set by showCustomView and invoked by hideCustomView to tell the WebView the fullscreen view
     * is gone; it keeps its old value after hiding.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    private int mOriginalOrientation;

    //打开登录界面的请求码
    private static final int REQUESTCODE = 100;
    private static final String TAG = SchoolDetail.class.getSimpleName();


    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_school);
        // In the "settings" preferences an empty "user_flag" means not logged in, and
        // "all_collection_list" is the cached string searched for collection tags.
        sharedPreferences = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        toastor = new Toastor(this);
        // 获取内容ID
        schoolId = getIntent().getIntExtra("school_id", 0);
        // 初始化界面
        btnBack = (ImageView) findViewById(R.id.back_btn);
        btnBack.setOnClickListener(this);
        listImg = (ImageView) findViewById(R.id.list_img);
        contentFrameLayout = (FrameLayout) findViewById(R.id.school_detail_framelayout);
        //视频容器。
        videoViewContainer = (FrameLayout) findViewById(R.id.webview_container);
        school_detail_view_num = (TextView) findViewById(R.id.school_detail_view_num);
        collectionState = (LinearLayout) findViewById(R.id.collection_state);
        collectionState.setOnClickListener(this);
        collectionStateIcon = (ImageView) findViewById(R.id.collection_state_icon);
        collectionStateTxt = (TextView) findViewById(R.id.collection_state_txt);
        seeContact = (TextView) findViewById(R.id.see_contact);
        seeContact.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webview);
        // The WebView reports fullscreen video requests through these two callbacks, which this
        // activity answers with its own container.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Script must run for the page to call obj.loadData and for the javascript: URL in
        // refreshData to reach showDetail.
        webView.getSettings().setJavaScriptEnabled(true);
        //通过Handler延后加载页面。
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the load until after onCreate returns, so the "obj" interface
                // added below is already registered when the page loads.
                webView.loadUrl("file:///android_asset/html/detail.html");
            }
        });
        //供h5调用JavaObj里的实现方法
        webView.addJavascriptInterface(new JavaObj(), "obj");

        // 添加历史
        addHistory();
    }


    /**
     * @discription    取消全屏
     */
    private void hideCustomView() {
        //切换屏幕方向。
        fullScreen();
        // Null if the page asks to hide before it ever showed a custom view.
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
        }
        webView.setVisibility(View.VISIBLE);
        // Dropping the fullscreen view leaves the container empty for the next showCustomView.
        videoViewContainer.removeAllViews();
        videoViewContainer.setVisibility(View.GONE);
    }

    /**
     * @discription    这个方法是自定义方法，负责打开 进入全屏的操作。
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        //切换屏幕方向。
        fullScreen();

        webView.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.VISIBLE);
        // The view supplied by the WebView is shown in place of the WebView until hideCustomView
        // removes it.
        videoViewContainer.addView(view);
        mCustomViewCallback = callback;
    }

    /**
     * @discription    切换横竖屏方向
     */
    private void fullScreen() {
        // Show and hide both call this, and it always picks the opposite of the current
        // orientation, so hiding undoes showing only if the orientation did not change in between.
        int ori = getResources().getConfiguration().orientation;
        //跟当前的方向相反
        if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖向 旋转变成横向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {//其他方向变成竖向；
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("=========+++++destroy++++++++++++++++++");
        MainActivity.loadAllCollection();
    }

    @Override
    public void onClick(View v) {
        // Both popup layouts use this activity as their click listener, so the cases below cover
        // the popup buttons as well as the screen's own.
        switch (v.getId()) {
            // 返回按钮
            case R.id.back_btn:
                finish();
                break;
            // 查看联系方式
            case R.id.see_contact:
                // models stays null until refreshData has a successful response.
                if (models != null) {
                    showPopWindow();
                } else {
                    Toast.makeText(this, "正在加载数据请稍等...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.collection_state:
                doCollection();
                break;
            // 未登陆状态，点击取消弹出框
            case R.id.cancel:
                //消除弹出框。
                popupWindow.dismiss();
                break;
            // 未登录状态，点击直接登录按钮
            case R.id.immediate_login:
                //现在登陆。 就是打开登陆界面。
                Intent intentlogin = new Intent(this, LogInActivity.class);
                startActivityForResult(intentlogin, REQUESTCODE);
                popupWindow.dismiss();
                break;
            // 登录状态，点击打电话按钮
            case R.id.call_phone:
                //打电话到商家
                String[] split = models.getData().getTel().split(",");
                // Only the first number of a comma-separated tel value is used, e.g. "111,222"
                // dials 111; ACTION_DIAL opens the dialer without placing the call.
                Uri uri = Uri.parse("tel:" + split[0]);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(uri);
                startActivity(intent);
                break;
            // 登录状态，点击取消弹出框
            case R.id.login_after_cancel:
                //消除弹出框。
                popupWindow.dismiss();
                break;
        }
    }

    //弹出弹出框
    private void showPopWindow() {
        //获取手机的屏幕高度和宽度。
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // The popup is 80% of the screen width and 23% (not logged in) or 43% (logged in) of its
        // height, e.g. 1080x1920 gives 864x441 or 864x825.
        int height = display.getHeight();
        int width = display.getWidth();

        // 读取是否登录
        String userFlag = sharedPreferences.getString("user_flag", "");
        // The popup content depends on login: without a user_flag it offers login, with one it
        // shows the phone number and a call button.
        if (TextUtils.isEmpty(userFlag)) {
            //先把你的layout传入。
            View inflate = LayoutInflater.from(this).inflate(R.layout.popwindow_nologin, null);
            //通过这个传参数，inflate这个对应的布局的宽度和高度。 80，23表示百分比
            popupWindow = new PopupWindow(inflate, (int) (width * 0.8), (int) (height * 0.23), true);
            //获取你的弹出框里面控制器，并设置监听器
            View cancel = inflate.findViewById(R.id.cancel);
            cancel.setOnClickListener(this);
            //获取立即登陆按钮，并执行动作
            View immediateLogin = inflate.findViewById(R.id.immediate_login);
            immediateLogin.setOnClickListener(this);
        } else {
            //创建登陆后的弹出窗口 ，设置对应的窗口大小和样式。
            View inflate = LayoutInflater.from(this).inflate(R.layout.popwindow_login_after, null);
            popupWindow = new PopupWindow(inflate, (int) (width * 0.8), (int) (height * 0.43), true);
            //获取控件，设置监听器。
            View loginCancel = inflate.findViewById(R.id.login_after_cancel);
            loginCancel.setOnClickListener(this);
            //联系号码显示。
            TextView phoneNumber = (TextView) inflate.findViewById(R.id.pohone_number);
            // With no data loaded, the method returns before showing the popup, so the background
            // is not dimmed and no dismiss listener is set.
            if (models == null) {
                return;
            }
            String[] split = models.getData().getTel().split(",");
            phoneNumber.setText("联系方式： " + split[0]);
            //拨打电话的按钮 设置监听器
            callPhone = inflate.findViewById(R.id.call_phone);
            callPhone.setOnClickListener(this);
        }
        //加载的动画， 和 控制弹出框的外部触发的动作。
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //style通过animationStyle来设置动画风格
        popupWindow.setAnimationStyle(R.style.popwindow_style);
        //把当前背景调暗一点
        setBackGroundAlpha(0.5f);
        //在指定的容器中居中显示弹出框。
        popupWindow.showAtLocation((View) findViewById(R.id.school_detail_framelayout), Gravity.CENTER, 0, 0);
        //监听消除弹出框，另一种动作。
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on any dismissal, from a button or an outside touch, and undoes the dimming
            // applied before showing.
            @Override
            public void onDismiss() {
                //一点背景恢复原来初始的设置
                setBackGroundAlpha(1.0f);
            }
        });

    }

    //设置弹出对话框的透明度
    private void setBackGroundAlpha(float alpha) {
        // Lowers the alpha of the whole activity window, 0.5 while the popup is shown and 1.0
        // after it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    // 执行收藏动作
    private void doCollection() {

        // Collecting needs a login; the user_flag value is also sent as the "phone" field.
        String userFlag = sharedPreferences.getString("user_flag", "");
        if (TextUtils.isEmpty(userFlag)) {
            toastor.showSingletonToast(R.string.loagin_first);
            return;
        }

        // The toggle stays disabled until the request ends; every success and failure callback of
        // both requests enables it again, which blocks double taps.
        collectionState.setEnabled(false);

        // 执行取消操作
        if (collectionState.isSelected()) {
            // The selected state mirrors the stored collection state set by refreshData and by the
            // request callbacks, so a selected toggle means remove.
            cancelCollection(userFlag);
            // 执行收藏操作
        } else {
            addCollection(userFlag);

        }

    }

    // 根据ID获取内容
    private void refreshData() {
        // 若当前有网络请求则取消请求
        if (detailFutureTask != null)
            detailFutureTask.cancel(true);

        // schoolId goes out as the request parameter; if the extra was missing it is 0.
        SchoolRequest request = new SchoolRequest("http://app.campusshop.example/school_getDetail", new SchoolParam(schoolId));
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<SchoolModel>() {
            @Override
            public void onSuccess(SchoolModel model, Response<SchoolModel> response) {

                // Status 1 means success; any other status shows the error code and closes the
                // screen.
                if (1 == model.getStatus()) {
                    //存储网络获取下来的数据。
                    models = model;
                    //网络图片加载
                    listImg.setImageResource(R.drawable.empty);
                    //加载网络图片。
                    ImageLoader.getInstance().displayImage(model.getData().getImg(), listImg);
                    //显示这个文章  浏览多少次
                    school_detail_view_num.setText(model.getData().getView_num() + "浏览");
                    //赋值简介
                    title.setText(model.getData().getTitle());

                    // 判断数据是否已经被收藏
                    String collectionList = sharedPreferences.getString("all_collection_list", "");
                    // The tag has the form "#3:<id>#", e.g. id 42 gives "#3:42#"; the surrounding
                    // # marks stop id 4 from matching inside "#3:42#".
                    String tag = "#" + 3 + ":" + model.getData().getId() + "#";

                    System.out.println(tag);

                    if (collectionList.contains(tag)) {
                        collectionState.setSelected(true);
                        collectionStateIcon.setSelected(true);
                        collectionStateTxt.setText(R.string.collection_state_true);
                    } else {
                        collectionState.setSelected(false);
                        collectionStateIcon.setSelected(false);
                        collectionStateTxt.setText(R.string.collection_state_false);
                    }
                    //把你从网络获取到的内容信息设置到底部Web页面，当前这个页面也是一个WebView
                    System.out.println(model.getData().getDetail());
                    // The detail text is turned into a quoted, escaped JS literal so quotes or
                    // line breaks in it cannot break the javascript: URL.
                    webView.loadUrl("javascript:showDetail(" + toJsStringLiteral(model.getData().getDetail()) + ")");
                } else {
                    //显示错误信息。
                    toastor.showSingletonToast(getString(R.string.api_request_error) + " errorcode:" + model.getErrorCode());
                    finish();
                }

            }

            @Override
            public void onFailure(HttpException e, Response<SchoolModel> response) {

                toastor.showSingletonToast(R.string.api_request_error);
                // Network failure also closes the screen rather than leaving an empty page.
                finish();

            }
        });
        // performAsync returns the task kept for cancelling this request if refreshData runs
        // again.
        detailFutureTask = App.getLiteHttp().performAsync(request);
    }

    // 将文本转换为JS字符串字面量
    private static String toJsStringLiteral(String value) {
        // String.valueOf turns a null argument into the text "null" rather than throwing.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16).append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c >= 0x80 && c != 0x2028 && c != 0x2029)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        // The result is wrapped in single quotes, ready to use as a function argument.
        return sb.append('\'').toString();
    }

    // 取消收藏
    private void cancelCollection(String userFlag) {
        if (collectionFutureTask != null)
            collectionFutureTask.cancel(true);

        DeleteCollectionRequest request = new DeleteCollectionRequest("http://app.campusshop.example/user_delCollection");
        request.setMethod(HttpMethods.Post);
        MultipartBody body = new MultipartBody();
        body.addPart(new StringPart("phone", userFlag));
        // Type 3 is the same value used in the collection tag and the history request.
        body.addPart(new StringPart("type", String.valueOf(3)));
        body.addPart(new StringPart("dataid", String.valueOf(schoolId)));
        request.setHttpBody(body);

        request.setHttpListener(new HttpListener<ApiModel>() {
            @Override
            public void onSuccess(ApiModel model, Response<ApiModel> response) {
                if (1 == model.getStatus()) {
                    // Only status 1 flips the icon, text and toggle to not collected; other
                    // statuses leave them unchanged.
                    collectionState.setSelected(false);
                    collectionStateIcon.setSelected(false);
                    collectionStateTxt.setText(R.string.collection_state_false);
                    toastor.showSingletonToast(R.string.collection_cancel);

                } else {
                    toastor.showSingletonToast(R.string.control_failed);
                }

                // Enabled again on every outcome so the user can retry.
                collectionState.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException e, Response<ApiModel> response) {
                toastor.showSingletonToast(R.string.control_failed);
                collectionState.setEnabled(true);
            }
        });

        collectionFutureTask = App.getLiteHttp().performAsync(request);
    }

    // 添加收藏
    private void addCollection(String userFlag) {
        if (collectionFutureTask != null)
            collectionFutureTask.cancel(true);

        AddCollectionRequest request = new AddCollectionRequest("http://app.campusshop.example/user_addCollection");
        request.setMethod(HttpMethods.Post);
        MultipartBody body = new MultipartBody();
        body.addPart(new StringPart("phone", userFlag));
        body.addPart(new StringPart("type", String.valueOf(3)));
        body.addPart(new StringPart("dataid", String.valueOf(schoolId)));
        request.setHttpBody(body);

        request.setHttpListener(new HttpListener<ApiModel>() {
            @Override
            public void onSuccess(ApiModel model, Response<ApiModel> response) {
                // On status 1 the three views switch to collected; otherwise the state is left as
                // it was.
                if (1 == model.getStatus()) {
                    collectionState.setSelected(true);
                    collectionStateIcon.setSelected(true);
                    collectionStateTxt.setText(R.string.collection_state_true);
                    toastor.showSingletonToast(R.string.collection_success);

                } else {
                    toastor.showSingletonToast(R.string.control_failed);
                }

                collectionState.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException e, Response<ApiModel> response) {
                toastor.showSingletonToast(R.string.control_failed);
                collectionState.setEnabled(true);
            }
        });

        collectionFutureTask = App.getLiteHttp().performAsync(request);
    }

    // 创建一个以JS需要调用的方法命名的类，在类中编写各种只需要JS调用的方法
    private final class JavaObj {

        /**
         * The annotation exposes this method to page script; it runs on the WebView's script
         * bridge thread and only starts an asynchronous request.
         */
        @JavascriptInterface
        public void loadData() {
            refreshData();
        }
    }

    // 增加历史
    private void addHistory() {

        // History is only recorded for a logged-in user.
        String userFlag = sharedPreferences.getString("user_flag", "");
        if (TextUtils.isEmpty(userFlag))
            return;

        if (historyFutureTask != null)
            historyFutureTask.cancel(true);

        AddHistoryRequest request = new AddHistoryRequest("http://app.campusshop.example/user_addHistory");
        request.setMethod(HttpMethods.Post);
        MultipartBody body = new MultipartBody();
        body.addPart(new StringPart("phone", userFlag));
        body.addPart(new StringPart("type", String.valueOf(3)));
        body.addPart(new StringPart("dataid", String.valueOf(schoolId)));
        request.setHttpBody(body);

        // No listener is set, so the result of the history request is not checked.
        historyFutureTask = App.getLiteHttp().performAsync(request);

    }

}
