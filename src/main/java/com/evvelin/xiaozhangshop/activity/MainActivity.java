/*
 * Hosts the app's four tabs. Each bottom button marks itself selected and replaces the content
 * frame with a fresh fragment, and Home is shown at start. A static instance and a static
 * preferences handle, set in onCreate, let other code reach the activity and call
 * loadAllCollection, which caches the logged-in user's collections as a string in preferences. The
 * city list is fetched again on every resume and served through getCityList. Back returns a
 * landscape screen to portrait, otherwise it needs a second press within two seconds, and
 * destroying the activity cancels requests, shuts the player configuration down and ends the
 * process.
 */
package com.evvelin.xiaozhangshop.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortavo.cigoandroidlib.view.button.CigoButton;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apimodel.GetAllCollectionModel;
import com.evvelin.xiaozhangshop.apimodel.GetCityListModel;
import com.evvelin.xiaozhangshop.apiparam.GetAllCollectionParam;
import com.evvelin.xiaozhangshop.apirequest.GetAllCollectionListRequest;
import com.evvelin.xiaozhangshop.apirequest.GetCityListRequest;
import com.evvelin.xiaozhangshop.fragment.Home;
import com.evvelin.xiaozhangshop.fragment.School;
import com.evvelin.xiaozhangshop.fragment.UCenter;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,com.evvelin.xiaozhangshop.fragment.LiveDetail.BottomShowOrHide {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no main screen
     * exists.
     */
    private static MainActivity instance = null;
    /**
     * Static so loadAllCollection can read it without an instance. It is only assigned in
     * onCreate, so that method must not run before the first onCreate.
     */
    private static SharedPreferences sharedPreferences;
    private static FutureTask allCollectionFutureTask = null;

    private CigoButton btnHome, btnLive, btnSchool, btnUCenter;

    /**
     * Handle of the latest city list request, replaced on each resume.
     */
    private FutureTask cityListFutureTask = null;
    /**
     * Starts empty and is replaced wholesale by the server's list on each successful load.
     */
    private List<GetCityListModel.Province> cityList = new ArrayList<>();

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);

        // Called before the views exist, since it only touches preferences; it does nothing when
        // no user flag is stored.
        loadAllCollection();

        initView();

        // Home is selected and shown at start, the same as the btn_home branch of onClick.
        setActionBarBtnState(0);
        Home home = new Home();
        showFragment(home);
    }

    private void initView() {
        btnHome = (CigoButton) findViewById(R.id.btn_home);
        btnHome.setOnClickListener(this);

        btnLive = (CigoButton) findViewById(R.id.btn_live);
        btnLive.setOnClickListener(this);

        btnSchool = (CigoButton) findViewById(R.id.btn_school);
        btnSchool.setOnClickListener(this);

        btnUCenter = (CigoButton) findViewById(R.id.btn_ucenter);
        btnUCenter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every tap creates a new fragment, so tapping the tab already shown replaces it with a
        // fresh instance.
        switch (view.getId()) {
            case R.id.btn_home:
                setActionBarBtnState(0);
                Home home = new Home();
                showFragment(home);
                break;
            case R.id.btn_live:
                setActionBarBtnState(1);
                com.evvelin.xiaozhangshop.fragment.LiveDetail live = new com.evvelin.xiaozhangshop.fragment.LiveDetail();
                showFragment(live);
                break;
            case R.id.btn_school:
                setActionBarBtnState(2);
                School school = new School();
                showFragment(school);
                break;
            case R.id.btn_ucenter:
                setActionBarBtnState(3);
                UCenter uCenter = new UCenter();
                showFragment(uCenter);
                break;
            default:
                break;
        }
    }

    /**
     * Selects the button whose index matches: 0 home, 1 live, 2 school, 3 user center. Any value
     * outside 0 to 3 deselects all four.
     */
    private void setActionBarBtnState(int state) {
        btnHome.setSelected(0 == state);
        btnLive.setSelected(1 == state);
        btnSchool.setSelected(2 == state);
        btnUCenter.setSelected(3 == state);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment currently fills contentFrame before adding the new
        // one.
        fragmentTransaction.replace(R.id.contentFrame, fragment);
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved. The cost is that the change can be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the city list is fetched again each time the screen comes back.
        loadCityList();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared first so getInstance stops returning this activity during teardown.
        instance = null;
        if (allCollectionFutureTask != null) {
            allCollectionFutureTask.cancel(true);
        }
        if (cityListFutureTask != null) {
            cityListFutureTask.cancel(true);
        }
        // Drops the pending back-press reset posted by onKeyDown.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // exit runs after super.onDestroy and ends the whole process.
        exit();
    }

    /**
     * Releases the LeCloud player configuration, then terminates the process with status 0, so
     * nothing after this call runs.
     */
    private void exit() {
        LeCloudPlayerConfig.destory();
        System.exit(0);
    }

    public static void loadAllCollection() {
        // An empty or missing user_flag means no login is stored, and then nothing is requested;
        // LogInActivity writes this key on success.
        String userFlag = sharedPreferences.getString("user_flag", "");
        if (!TextUtils.isEmpty(userFlag)) {
            // Only one collection request is kept; a newer call cancels the older one.
            if (allCollectionFutureTask != null) {
                allCollectionFutureTask.cancel(true);
            }
            System.out.println("+++++++++userFlag:" + userFlag);
            GetAllCollectionListRequest request = new GetAllCollectionListRequest("http://app.shop.example/user_getAllCollectionList", new GetAllCollectionParam(userFlag));
            request.setMethod(HttpMethods.Get);
            request.setHttpListener(new HttpListener<GetAllCollectionModel>() {
                @Override
                public void onSuccess(GetAllCollectionModel module, Response<GetAllCollectionModel> response) {
                    if (1 == module.getStatus()) {
                        // Each item becomes #type:id#, and the items are joined with no separator.
                        // For example, type 1 id 5 and type 2 id 9 give "#1:5##2:9#", and an empty
                        // list stores an empty string.
                        StringBuilder collectionInfoList = new StringBuilder();
                        for (int i = 0; i < module.getData().size(); i++) {
                            collectionInfoList.append("#");
                            collectionInfoList.append(module.getData().get(i).getType());
                            collectionInfoList.append(":");
                            collectionInfoList.append(module.getData().get(i).getData_id());
                            collectionInfoList.append("#");
                        }
                        // Written only when status is 1; for any other status the previously
                        // stored list is left as it was.
                        MainActivity.sharedPreferences
                                .edit()
                                .putString("all_collection_list", collectionInfoList.toString())
                                .commit();
                    }
                }
            });
            allCollectionFutureTask = App.getLiteHttp().performAsync(request);
        }
    }

    public List<GetCityListModel.Province> getCityList() {
        return cityList;
    }

    public void loadCityList() {
        if (cityListFutureTask != null) {
            cityListFutureTask.cancel(true);
        }

        GetCityListRequest request = new GetCityListRequest("http://app.shop.example/system_getCityList");
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<GetCityListModel>() {
            @Override
            public void onSuccess(GetCityListModel module, Response<GetCityListModel> response) {
                if (1 == module.getStatus()) {
                    // The field now refers to the response's list; lists returned earlier by
                    // getCityList are not updated.
                    MainActivity.this.cityList = module.getData();
                }
            }
        });
        cityListFutureTask = App.getLiteHttp().performAsync(request);
    }

    // 点击两次返回键才能退出程序
    private boolean isBack = false;
    /**
     * Runs the reset of isBack two seconds after the first back press; its pending callbacks are
     * cleared in onDestroy.
     */
    private Handler handler = new Handler();
    private int requestedOrientation;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestedOrientation = getRequestedOrientation();
            // In either landscape orientation the back key only leaves fullscreen and forces
            // portrait, and it does not count toward exiting.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                // 返回竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // Exiting takes two presses: the first shows the toast and sets isBack, which the
                // handler clears after 2000 ms. A second press 1.5 s later passes the key to the
                // default handling, while one 2.5 s later shows the toast again.
                if (!isBack) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    isBack = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isBack = false;
                        }
                    }, 2000);
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            // Returning true consumes the key, so the default back handling does not run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Called through the LiveDetail fragment interface. It hides the bottom action bar in either
     * landscape orientation and shows it otherwise, looking the view up on each call.
     */
    @Override
    public void SendTag() {
        LinearLayout actionBar = (LinearLayout) findViewById(R.id.actionbar);
        requestedOrientation = getRequestedOrientation();
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            actionBar.setVisibility(View.GONE);
        } else {
            actionBar.setVisibility(View.VISIBLE);
        }
    }
}
