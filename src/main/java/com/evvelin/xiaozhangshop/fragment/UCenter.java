/*
 * Builds the shop app's user-center page. It has a header that shows either a login button or the
 * signed-in user's name and avatar, a horizontal strip of recent browsing history, shortcut rows,
 * four menu rows and an in-page dialog used for update prompts. bindData uses the views found in
 * initView and the preferences opened in initData, then lets the stored "user_flag" decide whether
 * to fetch the profile and history over LiteHttp. Each request's FutureTask is kept so a repeat
 * request or onDestroyView can cancel it. A static instance reference lets other screens trigger a
 * refresh or an avatar swap, and callbacks test that reference before touching views.
 */
package com.evvelin.xiaozhangshop.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.page.CigoFragment;
import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.AboutActivity;
import com.evvelin.xiaozhangshop.activity.CollectionOrHistory;
import com.evvelin.xiaozhangshop.activity.FindPwdActivity;
import com.evvelin.xiaozhangshop.activity.HelpActivity;
import com.evvelin.xiaozhangshop.activity.LogInActivity;
import com.evvelin.xiaozhangshop.activity.ServiceActivity;
import com.evvelin.xiaozhangshop.activity.UserInfoActivity;
import com.evvelin.xiaozhangshop.apimodel.AndroidVersionModel;
import com.evvelin.xiaozhangshop.apimodel.ListItemTopHistoryModel;
import com.evvelin.xiaozhangshop.apimodel.UserModel;
import com.evvelin.xiaozhangshop.apiparam.TopHistoryParam;
import com.evvelin.xiaozhangshop.apirequest.CheckAndroidUpdateRequest;
import com.evvelin.xiaozhangshop.apirequest.GetUserInfoRequest;
import com.evvelin.xiaozhangshop.apirequest.TopHistoryRequest;
import com.evvelin.xiaozhangshop.listitemmg.TopHistoryItemMg;
import com.evvelin.xiaozhangshop.widget.CirCleImageView;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Serves as the shared click listener for the header, login button, shortcut rows and dialog
 * views; the four menu rows built in initView use their own anonymous listeners instead.
 */
public class UCenter extends CigoFragment implements View.OnClickListener {

    private FrameLayout headIconBg;
    private CirCleImageView headIcon;

    private TextView loginBtn;

    private LinearLayout userInfo;
    private TextView userName;

    private LinearLayout modifyPwd;

    private LinearLayout mineCollection;

    private LinearLayout historyContainer;

    private RelativeLayout historySeeMore;
    private RecyclerView historyList;
    /**
     * The adapter and its backing list are paired in bindData; the list created in the constructor
     * is cleared and refilled in place, so the adapter always sees the same object.
     */
    private CigoAdaptor topHistoryAdaptor;
    private List<ListItemTopHistoryModel.Data> topHistoryList;

    /**
     * In-layout dialog reused for the update prompt; its OK listener is replaced each time the
     * prompt is shown.
     */
    private RelativeLayout dialogContainer;
    private TextView dialogTitle;
    private TextView dialogMsg;
    private TextView dialogOk;
    private TextView dialogCancel;

    private LinearLayout listContainer;
    private SharedPreferences sharedPreferences;

    /**
     * Pending LiteHttp tasks, one per request kind; each is cancelled before a new request of the
     * same kind starts, and all three are cancelled in onDestroyView.
     */
    private FutureTask detailFutureTask = null;
    private FutureTask historyFutureTask = null;

    private FutureTask checkUpdateFutureTask = null;

    /**
     * Login flag read from preferences; empty means logged out, otherwise it is sent as the phone
     * part of the profile request and inside the history parameter.
     */
    private String userTag = "";

    private Toastor toastor;

    /**
     * Set in initData and cleared in onDestroy; async callbacks and the static refresh methods
     * treat null as the page being gone.
     */
    private static UCenter instance;

    public UCenter() {
        // The layout id is handed to the base class through mLayoutResId; the history list is
        // created once here so the adapter built later shares it.
        mLayoutResId = R.layout.fragment_ucenter;
        topHistoryList = new ArrayList<ListItemTopHistoryModel.Data>();
    }

    @Override
    protected void analysisArgs() {

    }

    @Override
    protected void initData() {
        // The "settings" preferences file holds the user_flag key that checkIfLogin reads.
        sharedPreferences = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE);
        toastor = new Toastor(getActivity());
        instance = this;
    }

    @Override
    protected void onPageClick() {

    }

    @Override
    protected void initView(View rootView) {
        headIconBg = (FrameLayout) rootView.findViewById(R.id.head_icon_bg);
        headIconBg.setOnClickListener(this);

        headIcon = (CirCleImageView) rootView.findViewById(R.id.head_icon);

        loginBtn = (TextView) rootView.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        userInfo = (LinearLayout) rootView.findViewById(R.id.user_info);
        userName = (TextView) rootView.findViewById(R.id.user_name);

        modifyPwd = (LinearLayout) rootView.findViewById(R.id.modify_pwd);
        modifyPwd.setOnClickListener(this);

        mineCollection = (LinearLayout) rootView.findViewById(R.id.mine_collection);
        mineCollection.setOnClickListener(this);

        historyContainer = (LinearLayout) rootView.findViewById(R.id.history_container);
        historySeeMore = (RelativeLayout) rootView.findViewById(R.id.history_seemore);
        historySeeMore.setOnClickListener(this);

        historyList = (RecyclerView) rootView.findViewById(R.id.historyList);
        // Horizontal orientation so history entries scroll sideways in a single row.
        LinearLayoutManager topHistoryLayoutMg = new LinearLayoutManager(getActivity());
        topHistoryLayoutMg.setOrientation(LinearLayoutManager.HORIZONTAL);
        historyList.setLayoutManager(topHistoryLayoutMg);

        dialogContainer = (RelativeLayout) rootView.findViewById(R.id.dialog_container);
        // Registering a listener makes the overlay clickable, so taps on it are consumed rather
        // than reaching views behind; onClick has no case for this id, so nothing else happens.
        dialogContainer.setOnClickListener(this);
        dialogTitle = (TextView) rootView.findViewById(R.id.dialog_title);
        dialogMsg = (TextView) rootView.findViewById(R.id.dialog_msg);
        dialogOk = (TextView) rootView.findViewById(R.id.dialog_ok);
        dialogCancel = (TextView) rootView.findViewById(R.id.dialog_cancel);
        dialogCancel.setOnClickListener(this);

        listContainer = (LinearLayout) rootView.findViewById(R.id.list_container);
        // The four menu rows are inflated from one template and differ only in icon, title and
        // click action; each hides its see-more label. Inflating with a null parent keeps none of
        // the template's layout params, so width and height are set by hand.
        RelativeLayout serviceItem = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_ucenter_listitem, null);
        serviceItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.section_title_height_big)));
        ((ImageView) serviceItem.findViewById(R.id.icon)).setImageResource(R.drawable.icon_service);
        ((TextView) serviceItem.findViewById(R.id.title)).setText(R.string.ucenter_listitem_label_service);
        serviceItem.findViewById(R.id.see_more_title).setVisibility(View.GONE);
        serviceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceActivity.class);
                startActivity(intent);
            }
        });
        listContainer.addView(serviceItem);

        RelativeLayout aboutItem = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_ucenter_listitem, null);
        aboutItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.section_title_height_big)));
        ((ImageView) aboutItem.findViewById(R.id.icon)).setImageResource(R.drawable.icon_aboutus);
        ((TextView) aboutItem.findViewById(R.id.title)).setText(R.string.ucenter_listitem_label_about);
        aboutItem.findViewById(R.id.see_more_title).setVisibility(View.GONE);
        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });
        listContainer.addView(aboutItem);

        RelativeLayout updateItem = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_ucenter_listitem, null);
        updateItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.section_title_height_big)));
        ((ImageView) updateItem.findViewById(R.id.icon)).setImageResource(R.drawable.icon_update);
        ((TextView) updateItem.findViewById(R.id.title)).setText(R.string.ucenter_listitem_label_update);
        updateItem.findViewById(R.id.see_more_title).setVisibility(View.GONE);
        updateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one stays on the page and runs the update check
                // instead of opening a screen.
                checkUpdate();
            }
        });
        listContainer.addView(updateItem);

        RelativeLayout helpItem = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_ucenter_listitem, null);
        helpItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.section_title_height_big)));
        ((ImageView) helpItem.findViewById(R.id.icon)).setImageResource(R.drawable.icon_help);
        ((TextView) helpItem.findViewById(R.id.title)).setText(R.string.ucenter_listitem_label_help);
        helpItem.findViewById(R.id.see_more_title).setVisibility(View.GONE);
        helpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });
        listContainer.addView(helpItem);

    }

    private void checkUpdate() {
        // Cancel any in-flight check so repeated taps leave at most one pending request.
        if (null != checkUpdateFutureTask) {
            checkUpdateFutureTask.cancel(true);
        }
        CheckAndroidUpdateRequest request = new CheckAndroidUpdateRequest("https://app.shop.example/system_checkAndroidUpdate");
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<AndroidVersionModel>() {
            @Override
            public void onSuccess(final AndroidVersionModel model, Response<AndroidVersionModel> response) {
                // All UI work is skipped once the fragment is destroyed. Status 1 with a server
                // version code of 7 shows the dialog; status 1 with 6 or lower shows the
                // already-latest toast; any other status shows the error toast with its code.
                if (null != instance) {
                    // 6 is the version code of this build
                    if (1 == model.getStatus() && 6 < model.getData().getVersionCode()) {
                        // The dialog is filled from a Runnable posted to a Handler bound to the
                        // current thread's Looper, so the views change on a later turn of that
                        // loop.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                dialogContainer.setVisibility(View.VISIBLE);
                                dialogTitle.setText(R.string.tip_title);
                                dialogMsg.setText(getString(R.string.new_version_tip) + model.getData().getVersionName());
                                dialogOk.setText(R.string.goto_update);
                                // Set again on every prompt, so the button opens the URL from the
                                // most recent response.
                                dialogOk.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogContainer.setVisibility(View.GONE);
                                        toastor.showSingletonToast("前往下载");
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse(model.getData().getUrl());
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    } else if (1 == model.getStatus()) {
                        toastor.showSingletonToast(R.string.already_the_latest_version);
                    }
                    response.printInfo(); // 打印响应信息
                    // Checked apart from the branch above, so a failed status reports its error
                    // code after the response is logged.
                    if (1 != model.getStatus()) {
                        toastor.showSingletonToast(getString(R.string.api_request_error) + " errorcode:" + model.getErrorCode());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<AndroidVersionModel> response) {
                toastor.showSingletonToast(R.string.api_request_error);
            }
        });
        // Keep the task so a later check or onDestroyView can cancel it.
        checkUpdateFutureTask = App.getLiteHttp().performAsync(request);
    }

    @Override
    protected void bindData() {
        // The adapter wraps topHistoryList directly; refreshTopHistoryList changes that list and
        // then notifies the adapter.
        topHistoryAdaptor = new CigoAdaptor(new TopHistoryItemMg(), topHistoryList);
        historyList.setAdapter(topHistoryAdaptor);
        // Runs after the adapter exists, because a logged-in state at once requests history that
        // is fed into it.
        checkIfLogin();
    }

    private void checkIfLogin() {
        // Read again on every call, so refreshData picks up a login or logout done on another
        // screen.
        userTag = sharedPreferences.getString("user_flag", "");
        if (TextUtils.isEmpty(userTag)) {
            // Logged out: the header cannot be tapped, the default avatar and login button show,
            // and the history section is hidden.
            headIconBg.setEnabled(false);
            headIcon.setImageResource(R.drawable.login_head);
            loginBtn.setVisibility(View.VISIBLE);
            userInfo.setVisibility(View.GONE);
            historyContainer.setVisibility(View.GONE);
        } else {
            headIconBg.setEnabled(true);
            loginBtn.setVisibility(View.GONE);
            userInfo.setVisibility(View.VISIBLE);
            historyContainer.setVisibility(View.VISIBLE);

            // Both requests read userTag as just loaded, so it must be set before these calls.
            refreshUserInfo();
            refreshTopHistoryList();
        }
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void onDestroyView() {
        // Cancel each pending request before the base class tears down the view.
        if (null != detailFutureTask) {
            detailFutureTask.cancel(true);
        }
        if (null != historyFutureTask) {
            historyFutureTask.cancel(true);
        }
        if (null != checkUpdateFutureTask) {
            checkUpdateFutureTask.cancel(true);
        }
        super.onDestroyView();
    }

    private void refreshUserInfo() {
        if (null != detailFutureTask) {
            detailFutureTask.cancel(true);
        }
        GetUserInfoRequest request = new GetUserInfoRequest("http://app.shop.example/user_getUserInfo");
        request.setMethod(HttpMethods.Post);
        MultipartBody body = new MultipartBody();
        // The login flag is posted as the "phone" part of a multipart body.
        body.addPart(new StringPart("phone", userTag));
        request.setHttpBody(body);
        request.setHttpListener(new HttpListener<UserModel>() {
            @Override
            public void onSuccess(UserModel model, Response<UserModel> response) {
                if (null != instance) {
                    response.printInfo(); // 打印响应信息
                    if (1 == model.getStatus()) {
                        // An empty nickname falls back to the no_nickname string. An empty icon
                        // URL restores the default avatar; otherwise ImageLoader loads the URL
                        // into headIcon.
                        userName.setText(TextUtils.isEmpty(model.getData().getNickname()) ? getString(R.string.no_nickname) : model.getData().getNickname());
                        if (TextUtils.isEmpty(model.getData().getIcon())) {
                            headIcon.setImageResource(R.drawable.login_head);
                        } else {
                            ImageLoader.getInstance().displayImage(model.getData().getIcon(), headIcon);
                        }
                    } else {
                        toastor.showSingletonToast(getString(R.string.api_request_error) + " errorcode:" + model.getErrorCode());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<UserModel> response) {
                toastor.showSingletonToast(R.string.api_request_error);
            }
        });
        detailFutureTask = App.getLiteHttp().performAsync(request);
    }

    private void refreshTopHistoryList() {
        if (null != historyFutureTask) {
            historyFutureTask.cancel(true);
        }
        // userTag travels in TopHistoryParam, and this request uses GET, unlike the POST for the
        // profile.
        TopHistoryRequest request = new TopHistoryRequest("http://app.shop.example/user_getTopHistory", new TopHistoryParam(userTag));
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<ListItemTopHistoryModel>() {
            @Override
            public void onSuccess(ListItemTopHistoryModel model, Response<ListItemTopHistoryModel> response) {
                // A null model is ignored, with no toast.
                if (null != model) {
                    if (1 == model.getStatus()) {
                        if (null != instance) {
                            // Clearing and refilling makes the strip show only this response. With
                            // zero items the RecyclerView is hidden while its container stays
                            // visible.
                            topHistoryList.clear();
                            for (ListItemTopHistoryModel.Data dataItem : model.getData()) {
                                topHistoryList.add(dataItem);
                            }
                            historyList.setVisibility(0 < topHistoryList.size() ? View.VISIBLE : View.GONE);
                            topHistoryAdaptor.notifyDataSetChanged();
                        }
                    } else {
                        switch (model.getErrorCode()) {
                            // Error code "1001" only hides the strip, with no toast; every other
                            // code shows the error toast with that code.
                            case "1001":
                                historyList.setVisibility(View.GONE);
                                break;
                            default:
                                toastor.showSingletonToast(getString(R.string.api_request_error) + " errorcode:" + model.getErrorCode());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemTopHistoryModel> response) {
                toastor.showSingletonToast(R.string.api_request_error);
            }
        });
        historyFutureTask = App.getLiteHttp().performAsync(request);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed, including the dialog overlay, fall to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.head_icon_bg:
                showUserInfo();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.modify_pwd:
                modifyUserPwd();
                break;
            case R.id.mine_collection:
                showMineCollection();
                break;
            case R.id.history_seemore:
                seeMoreHistory();
                break;
            case R.id.dialog_cancel:
                // Cancel only hides the dialog and leaves requests untouched.
                dialogContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void login() {
        // Opens the login screen. This page then updates only through refreshData, because the
        // private checkIfLogin is otherwise called only from bindData.
        Intent intent = new Intent(getActivity(), LogInActivity.class);
        startActivity(intent);
    }

    private void showMineCollection() {
        Intent intent = new Intent(getActivity(), CollectionOrHistory.class);
        // CollectionOrHistory serves two modes: page_target 1 with the collection title here, and
        // 2 with the history title in seeMoreHistory. The receiving screen reads these same keys.
        intent.putExtra("page_title", getString(R.string.mine_collection));
        intent.putExtra("page_target", 1);
        startActivity(intent);
    }

    private void seeMoreHistory() {
        Intent intent = new Intent(getActivity(), CollectionOrHistory.class);
        intent.putExtra("page_title", getString(R.string.see_history));
        intent.putExtra("page_target", 2);
        startActivity(intent);
    }

    private void modifyUserPwd() {
        Intent intent = new Intent(getActivity(), FindPwdActivity.class);
        startActivity(intent);
    }

    private void showUserInfo() {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Accessor used by refreshHeadIcon to reach the avatar view of the live instance.
     */
    public CirCleImageView getHeadIcon() {
        return headIcon;
    }

    /**
     * Lets another screen rerun the login check after the stored flag changes. new Handler() binds
     * to the calling thread's Looper, so the caller needs a thread that has one. The instance test
     * runs when the Runnable executes, so a page destroyed in between is skipped.
     */
    public static void refreshData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (null != instance) {
                    instance.checkIfLogin();
                }
            }
        });
    }

    /**
     * Puts a bitmap straight onto the avatar with no network fetch, following the same Handler and
     * null-instance rules as refreshData. The parameter is final so the Runnable can capture it.
     */
    public static void refreshHeadIcon(final Bitmap bitmap) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (null != instance) {
                    instance.getHeadIcon().setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing instance after super makes callbacks that test it, and the static refresh
        // methods, skip their view updates from now on.
        super.onDestroy();
        instance = null;
    }
}
