/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday, province and city) and lets
 * the user change sex, birthday and location in place, or open other screens for the nickname and
 * avatar. Every server call is a multipart POST keyed by the "phone" value, which is read from the
 * "user_flag" preference in onResume. Each pick follows the same cycle: the picker stores a
 * pending value in an unSave field or myDate, fires an async request, and the confirmed field is
 * updated only when the reply has status 1. Each request type keeps its own FutureTask, which is
 * cancelled before it is replaced and again in onDestroy. Province and city are kept as list
 * indices into the city list held by MainActivity, so that list must be loaded before these
 * screens run.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.airsaid.pickerviewlibrary.TimePickerView;
import com.dortavo.cigoandroidlib.api.ApiModel;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.Tools;
import com.evvelin.xiaozhangshop.apimodel.GetCityListModel;
import com.evvelin.xiaozhangshop.apimodel.UserModel;
import com.evvelin.xiaozhangshop.apirequest.GetUserInfoRequest;
import com.evvelin.xiaozhangshop.apirequest.ModifyUserBirthRequest;
import com.evvelin.xiaozhangshop.apirequest.ModifyUserCityRequest;
import com.evvelin.xiaozhangshop.apirequest.ModifyUserSexRequest;
import com.evvelin.xiaozhangshop.fragment.UCenter;
import com.evvelin.xiaozhangshop.widget.CirCleImageView;
import com.evvelin.xiaozhangshop.widget.MyCityPickerView;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;

public class UserInfoActivity extends Activity implements View.OnClickListener,MyCityPickerView.MyOnCitySelectListener {
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    private ImageView btnBack;// 返回按钮
    private CirCleImageView headIcon;// 头像
    private TextView userName;// 昵称
    private SharedPreferences sharedPreferences;
    /**
     * Read from preferences on every onResume and sent as the "phone" part of each request; an
     * empty value means no one is logged in.
     */
    private String userTag;// 用户的唯一标识
    /**
     * One pending task per request type, so a new request of a kind cancels only the earlier
     * request of that same kind.
     */
    private FutureTask userInfoFutureTask, modifyUserSexFutureTask,
            modifyUserBirthFutureTask, modifyUserCityFutureTask;
    private TextView sex;
    /**
     * Confirmed sex code from the server: 1 is shown as woman and any other value as man. Picker
     * index 0 is 男 and index 1 is 女, so the picked index can be sent as the code directly.
     */
    private int sexVal = 0;
    private TextView birthDay, provinceCity;
    /**
     * Date picked in the birthday picker, which modifyUserBirth formats and sends.
     */
    private Date myDate;
    /**
     * The "yyyy-MM-dd" text of the picked date, written to the birthday label only after the
     * server accepts the change.
     */
    private String birStr;
    private Toastor toastor;
    private RelativeLayout headIconItem, userNameItem, sexItem, birthDayItem,
            provinceCityItem;
    /**
     * Numeric value returned by Tools.getStringToDate for birStr; timeStr is its decimal text
     * without the last three digits, and that text is what is sent as "birthday".
     */
    long stringToDate;
    String timeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // All profile state comes from the private "settings" file that doLogout also writes.
        sharedPreferences = this.getSharedPreferences("settings", MODE_PRIVATE);
        toastor = new Toastor(this);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        headIconItem = (RelativeLayout) findViewById(R.id.head_icon_item);
        headIconItem.setOnClickListener(this);
        headIcon = (CirCleImageView) findViewById(R.id.head_icon);


        userNameItem = (RelativeLayout) findViewById(R.id.username_item);
        userNameItem.setOnClickListener(this);
        userName = (TextView) findViewById(R.id.username);

        sexItem = (RelativeLayout) findViewById(R.id.sex_item);
        sexItem.setOnClickListener(this);
        sex = (TextView) findViewById(R.id.sex);

        birthDayItem = (RelativeLayout) findViewById(R.id.birthday_item);
        birthDayItem.setOnClickListener(this);
        birthDay = (TextView) findViewById(R.id.birthday);

        provinceCityItem = (RelativeLayout) findViewById(R.id.province_city_item);
        provinceCityItem.setOnClickListener(this);
        provinceCity = (TextView) findViewById(R.id.province_city);

        // The logout view is also routed through onClick, which clears the stored user flag.
        logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the 0.5 dimming that showSelectHeadIcon applies while the avatar screen is open.
        setBackGroundAlpha(1f);
        userTag = sharedPreferences.getString(
                "user_flag", "");
        // With no stored user flag the screen shows a login prompt and closes without making any
        // request.
        if (TextUtils.isEmpty(userTag)) {
            toastor.showSingletonToast(R.string.loagin_first);
            this.finish();
        } else {
            refreshUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        if (userInfoFutureTask != null) {
            userInfoFutureTask.cancel(true);
        }
        if (modifyUserSexFutureTask != null) {
            modifyUserSexFutureTask.cancel(true);
        }
        if (modifyUserBirthFutureTask != null) {
            modifyUserBirthFutureTask.cancel(true);
        }
        if (modifyUserCityFutureTask != null) {
            modifyUserCityFutureTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Fetches the profile for userTag and fills every row of the screen from the reply; an earlier
     * fetch that is still pending is cancelled first.
     */
    private void refreshUserInfo() {
        if (userInfoFutureTask != null) {
            userInfoFutureTask.cancel(true);
        }
        GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest(
                "http://api.shop.example/user_getUserInfo");
        getUserInfoRequest.setMethod(HttpMethods.Post);
        MultipartBody multipartBody = new MultipartBody();
        multipartBody.addPart(new StringPart("phone", userTag));
        getUserInfoRequest.setHttpBody(multipartBody);
        getUserInfoRequest.setHttpListener(new HttpListener<UserModel>() {
            @Override
            public void onSuccess(UserModel t, Response<UserModel> response) {
                response.printInfo();
                // A status other than 1 is shown as a toast with the server's error code, and the
                // labels are left as they were.
                if (1 == t.getStatus()) {
                    // An empty icon value falls back to the bundled default head image; any other
                    // value is loaded by the universal image loader.
                    if (TextUtils.isEmpty(t.getData().getIcon())) {
                        headIcon.setImageResource(R.drawable.login_head);
                    } else {
                        ImageLoader.getInstance().displayImage(t.getData().getIcon(),
                                headIcon);
                    }
                    userName.setText(TextUtils.isEmpty(t.getData().getNickname()) ? getString(R.string.no_nickname) : t
                            .getData().getNickname());
                    // The server value becomes both the confirmed and the pending sex, so an
                    // unchanged pick later sends the same code back.
                    unSaveSexVal = sexVal = t.getData().getSex();
                    sex.setText(1 == sexVal ? R.string.woman : R.string.man);

                    Log.e(TAG, "onSuccess: 取数据" + t.getData().getBirth_day());

                    // The server's birth_day value is rendered by Tools.getStrTime in "yyyy-MM-dd"
                    // form.
                    birthDay.setText(Tools.getStrTime(t.getData().getBirth_day(), "yyyy-MM-dd"));
                    // Turns the server's province and city ids into list indices by scanning
                    // MainActivity's city list. For example, if the province id matches the entry
                    // at index 2 and the city id matches that province's entry at index 5, then
                    // provinceVal becomes 2, cityVal becomes 5, and the label reads "province
                    // name-city name".
                    try {
                        for (int index = 0; index < MainActivity.getInstance()
                                .getCityList().size(); index++) {
                            if (t.getData().getProvince() == MainActivity
                                    .getInstance().getCityList().get(index)
                                    .getId()) {
                                for (int indexCity = 0; indexCity < MainActivity
                                        .getInstance().getCityList().get(index)
                                        .getCity_list().size(); indexCity++) {
                                    if (t.getData().getCity() == MainActivity
                                            .getInstance().getCityList()
                                            .get(index).getCity_list()
                                            .get(indexCity).getId()) {
                                        // The indices, not the ids, are stored; modifyUserCity
                                        // turns them back into ids when it sends a change.
                                        unSaveProvinceVal = provinceVal = index;
                                        unSaveCityVal = cityVal = indexCity;
                                        provinceCity
                                                .setText(MainActivity
                                                        .getInstance()
                                                        .getCityList()
                                                        .get(provinceVal)
                                                        .getName()
                                                        + "-"
                                                        + MainActivity
                                                        .getInstance()
                                                        .getCityList()
                                                        .get(provinceVal)
                                                        .getCity_list()
                                                        .get(cityVal).getName());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    toastor.showSingletonToast(getString(R.string.api_request_error) + " errorcode:" + t.getErrorCode());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<UserModel> response) {
                toastor.showSingletonToast(R.string.api_request_error);
            }
        });
        // The returned FutureTask is kept so a later refresh or onDestroy can cancel it.
        userInfoFutureTask = App.getLiteHttp().performAsync(
                getUserInfoRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.head_icon_item:
                showSelectHeadIcon();
                break;
            case R.id.username_item:
                showModifyUserNickNamePage();
                break;
            case R.id.sex_item:
                showSexSelector();
                break;
            case R.id.birthday_item:
                showBirthdaySelector();
                break;
            case R.id.province_city_item:
                showProvinceCitySelector();
                break;
            case R.id.logout:
                doLogout();
                break;
            default:
                break;
        }

    }

    /**
     * Blanks the stored user flag with a synchronous commit, so onResume of this screen would
     * treat the user as logged out, then closes and asks UCenter to refresh its data.
     */
    private void doLogout() {
        sharedPreferences.edit()
                .putString("user_flag", "").commit();
        this.finish();
        UCenter.refreshData();
    }

    private TextView logout;
    /**
     * Pending selections waiting for the server: each is copied into its confirmed partner
     * (sexVal, provinceVal, cityVal) only when a modify request returns status 1.
     */
    private int unSaveSexVal = 0;
    /**
     * Province and city values are positions in MainActivity's city list, not server ids.
     */
    private int provinceVal = 0;
    private int unSaveProvinceVal = 0;
    private int cityVal = 0;
    private int unSaveCityVal = 0;

    /**
     * Shows a two-item picker; the position chosen is used directly as the sex code.
     */
    private void showSexSelector() {
        OptionsPickerView<String> mOptionsPickerView = new OptionsPickerView<String>(
                this);
        final ArrayList<String> list = new ArrayList<String>();
        list.add("男");
        list.add("女");
        mOptionsPickerView.setPicker(list);
        mOptionsPickerView
                .setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2,
                                                int options3) {
                        // The label changes right away to the picked text. If the request then
                        // fails, sexVal stays as it was but the label keeps the picked value.
                        sex.setText(list.get(options1));
                        unSaveSexVal = options1;
                        modifyUserSex();
                    }
                });
        mOptionsPickerView.show();
    }

    /**
     * Posts the pending sex code for the current user, cancelling any earlier sex request that is
     * still pending.
     */
    private void modifyUserSex() {
        if (modifyUserSexFutureTask != null) {
            modifyUserSexFutureTask.cancel(true);
        }
        ModifyUserSexRequest modifyUserSexRequest = new ModifyUserSexRequest(
                "http://api.shop.example/user_modifyUserSex");
        modifyUserSexRequest.setMethod(HttpMethods.Post);
        MultipartBody multipartBody = new MultipartBody();
        multipartBody.addPart(new StringPart("phone", userTag));
        multipartBody.addPart(new StringPart("sex",String.valueOf(unSaveSexVal)));
        modifyUserSexRequest.setHttpBody(multipartBody);
        modifyUserSexRequest.setHttpListener(new HttpListener<ApiModel>() {

            @Override
            public void onSuccess(ApiModel t, Response<ApiModel> response) {
                response.printInfo();
                if (1 == t.getStatus()) {
                    toastor.showSingletonToast(getString(R.string.control_success));
                    // Only a status of 1 makes the pick the confirmed value; the label is redrawn
                    // from the code so it uses the same strings as refreshUserInfo.
                    sexVal = unSaveSexVal;
                    sex.setText(1 == sexVal ? R.string.woman : R.string.man);
                } else {
                    toastor.showSingletonToast(getString(R.string.control_failed) + ":" + t.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e,
                                  Response<ApiModel> response) {
                toastor.showSingletonToast(R.string.api_request_error);
            }
        });
        modifyUserSexFutureTask = App.getLiteHttp().performAsync(
                modifyUserSexRequest);
    }

    /**
     * Opens a year-month-day wheel that starts on today and allows years from 100 years ago up to
     * the current year; confirming sends the date at once.
     */
    private void showBirthdaySelector() {
        TimePickerView mTimePickerView = new TimePickerView(this,
                TimePickerView.Type.YEAR_MONTH_DAY);
        // Cyclic wheels wrap from the last value back to the first when scrolled.
        mTimePickerView.setCyclic(true);
        mTimePickerView.setTextSize(1.5f);
        Calendar now = Calendar.getInstance();
        mTimePickerView.setRange(now.get(Calendar.YEAR) - 100,
                now.get(Calendar.YEAR));
        mTimePickerView.setTime(new Date());
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                myDate = date;
                modifyUserBirth();
            }
        });
        mTimePickerView.show();
    }



    /**
     * Formats myDate, converts it with Tools.getStringToDate, and posts the result as the
     * birthday.
     */
    private void modifyUserBirth() {
        if (modifyUserBirthFutureTask != null) {
            modifyUserBirthFutureTask.cancel(true);
        }

        // If any step in this block throws, the error is only printed and the request below is
        // still built with whatever timeStr held from before.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            birStr = sdf.format(myDate);

            //改为10位
            stringToDate = Tools.getStringToDate(birStr);

            // Cutting the last three characters of the decimal text is integer division by 1000
            // for values of at least three digits; for example 946656000000 becomes "946656000".
            String s = String.valueOf(stringToDate);
            timeStr = s.substring(0, s.length()-3);
            Toast.makeText(this,stringToDate+"",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ModifyUserBirthRequest modifyUserBirthRequest = new ModifyUserBirthRequest(
                "http://api.shop.example/user_modifyUserBirth");
        modifyUserBirthRequest.setMethod(HttpMethods.Post);
        MultipartBody multipartBody = new MultipartBody();
        multipartBody.addPart(new StringPart("phone", userTag));
        // The cut-down number in timeStr is sent, not the "yyyy-MM-dd" text.
        multipartBody.addPart(new StringPart("birthday", timeStr));
        modifyUserBirthRequest.setHttpBody(multipartBody);
        modifyUserBirthRequest.setHttpListener(new HttpListener<ApiModel>() {

            @Override
            public void onSuccess(ApiModel t, Response<ApiModel> response) {
                response.printInfo();
                if (1 == t.getStatus()) {
                    toastor.showSingletonToast(getString(R.string.control_success));
                    // birStr is written to the label only on success, so a rejected date leaves
                    // the old birthday shown.
                    birthDay.setText(birStr);
                } else {
                    toastor.showSingletonToast(getString(R.string.control_failed) + ":" + t.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e,
                                  Response<ApiModel> response) {
                toastor.showSingletonToast(R.string.api_request_error);
            }
        });
        modifyUserBirthFutureTask = App.getLiteHttp().performAsync(
                modifyUserBirthRequest);
    }

    /**
     * Builds the city picker from the same MainActivity list that refreshUserInfo and
     * modifyUserCity index into, so the positions it reports line up with provinceVal and cityVal.
     */
    private void showProvinceCitySelector() {
        MyCityPickerView mMyCityPickerView = new MyCityPickerView(this,MainActivity.getInstance().getCityList());
        mMyCityPickerView.setCancelText("取消");
        mMyCityPickerView.setOnCitySelectListener(new MyCityPickerView.MyOnCitySelectListener() {
            @Override
            public void onCitySelect(List<GetCityListModel.Province> dataList, int proPos, int cityPos) {

                // The label shows the chosen names before the server replies, and the positions
                // become the pending indices.
                provinceCity.setText(dataList.get(proPos).getName()+"-"+dataList.get(proPos).getCity_list().get(cityPos).getName());
                unSaveProvinceVal=proPos;
                unSaveCityVal=cityPos;
                modifyUserCity();
            }
        });
        mMyCityPickerView.show();
    }

    /**
     * Turns the pending province and city positions into ids and posts them.
     */
    private void modifyUserCity() {
        if (modifyUserCityFutureTask != null) {
            modifyUserCityFutureTask.cancel(true);
        }
        // Both ids start at 0. If the lookup below throws, the error is only printed and 0 is sent
        // for whichever id was not found.
        int provinceId=0;
        int cityId = 0;
        try {
            provinceId = MainActivity.getInstance().getCityList().get(unSaveProvinceVal).getId();
            cityId = MainActivity.getInstance().getCityList()
                    .get(unSaveProvinceVal).getCity_list()
                    .get(unSaveCityVal).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ModifyUserCityRequest modifyUserCityRequest = new ModifyUserCityRequest(
                "http://api.shop.example/user_modifyUserCity");
        modifyUserCityRequest.setMethod(HttpMethods.Post);
        MultipartBody multipartBody = new MultipartBody();
        multipartBody.addPart(new StringPart("phone", userTag));
        multipartBody.addPart(new StringPart("province", String
                .valueOf(provinceId)));
        multipartBody.addPart(new StringPart("city", String.valueOf(cityId)));
        modifyUserCityRequest.setHttpBody(multipartBody);
        modifyUserCityRequest.setHttpListener(new HttpListener<ApiModel>() {
            @Override
            public void onSuccess(ApiModel t, Response<ApiModel> response) {
                response.printInfo();
                if (1 == t.getStatus()) {
                    toastor.showSingletonToast(getString(R.string.control_success));
                    try {
                        // Confirmed indices are updated before the label is rebuilt from them; a
                        // lookup error while rebuilding is printed and leaves the label as the
                        // picker set it.
                        provinceVal = unSaveProvinceVal;
                        cityVal = unSaveCityVal;
                        provinceCity
                                .setText(MainActivity
                                        .getInstance()
                                        .getCityList()
                                        .get(provinceVal)
                                        .getName()
                                        + "-"
                                        + MainActivity
                                        .getInstance()
                                        .getCityList()
                                        .get(provinceVal)
                                        .getCity_list().get(cityVal).getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    toastor.showSingletonToast(getString(R.string.control_failed) + ":" + t.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e,
                                  Response<ApiModel> response) {
                toastor.showSingletonToast(R.string.api_request_error);
            }
        });
        modifyUserCityFutureTask = App.getLiteHttp().performAsync(
                modifyUserCityRequest);
    }

    /**
     * The nickname is edited on its own screen; onResume refetches the profile when the user comes
     * back, so the new name is shown.
     */
    private void showModifyUserNickNamePage() {
        Intent intent = new Intent(this, ModifyUserNickNameActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the avatar chooser with a custom enter animation and dims this window to half opacity
     * behind it; onResume sets the opacity back to 1.
     */
    private void showSelectHeadIcon() {
        Intent intent = new Intent(this, SelectIcon.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, 0);
        setBackGroundAlpha(0.5f);
    }
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Window alpha changes only take effect once the modified LayoutParams are handed back through
     * setAttributes.
     */
    private void setBackGroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onCitySelect(List<GetCityListModel.Province> dataList, int proPos, int cityPos) {

    }
}
