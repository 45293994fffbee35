/*
 * Runs the login screen: the back control closes it, and the forgotten-password and register links
 * open their own activities. The login button runs doLogin, which checks that phone and password
 * are filled and posts them as a multipart form. On success it stores the returned phone in the
 * "settings" preferences under "user_flag", asks UCenter to refresh and closes the screen. That
 * stored flag is what MainActivity.loadAllCollection reads to decide whether a user is logged in.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.image.RoundImageView;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apimodel.LogInModel;
import com.evvelin.xiaozhangshop.apirequest.LogInRequest;
import com.evvelin.xiaozhangshop.fragment.UCenter;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.concurrent.FutureTask;

public class LogInActivity extends Activity implements View.OnClickListener{
    private static final String TAG = LogInActivity.class.getSimpleName();
    private Toastor toastor;

    private ImageView btnBack;
    private RoundImageView headIcon;
    private EditText username;
    private EditText password;
    private TextView forgetPwdBtn;
    private TextView registBtn;
    private TextView loginBtn;

    /**
     * Handle of the latest login request, so a repeated tap can cancel it first.
     */
    private FutureTask futureTask;

    private SharedPreferences sharedPreferences;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Uses the same preferences file name as MainActivity, so both screens share the stored
        // login flag.
        sharedPreferences=getSharedPreferences("settings",MODE_PRIVATE);
        toastor = new Toastor(this);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        headIcon = (RoundImageView) findViewById(R.id.headicon);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        loginBtn = (TextView) findViewById(R.id.login);
        loginBtn.setOnClickListener(this);
        registBtn = (TextView) findViewById(R.id.regist_now);
        registBtn.setOnClickListener(this);
        forgetPwdBtn = (TextView) findViewById(R.id.forget_pwd);
        forgetPwdBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Each case opens its own block so its local intent variable does not clash with the
            // one in the next case.
            case R.id.forget_pwd: {
                Intent intent=new Intent(this,FindPwdActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.regist_now: {
                Intent intent =new Intent(this,RegistActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.login:
                doLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Only the first missing field is reported: with both boxes empty, the phone hint is shown and
     * the password is not checked. The text is sent exactly as typed, without trimming.
     */
    private void doLogin() {
        String uName = username.getText().toString();
        String pwd = password.getText().toString();
        if (TextUtils.isEmpty(uName)) {
            toastor.showSingletonToast(R.string.phone_hint);
        } else if (TextUtils.isEmpty(pwd)) {
            toastor.showSingletonToast(R.string.password_hint);
        } else {
            // An earlier login still running is cancelled, so quick repeated taps leave only one
            // request tracked.
            if (futureTask != null) {
                futureTask.cancel(true);
            }

            LogInRequest request = new LogInRequest("https://app.shop.example/user_login");
            request.setMethod(HttpMethods.Post);
            MultipartBody body = new MultipartBody();
            body.addPart(new StringPart("phone", uName));
            body.addPart(new StringPart("password", pwd));
            request.setHttpBody(body);
            request.setHttpListener(new HttpListener<LogInModel>() {
                @Override
                public void onSuccess(LogInModel module, Response<LogInModel> response) {
                    response.printInfo();
                    // Status 1 means the server accepted the login. Otherwise the error text is
                    // shown with the server message and error code on separate lines.
                    if (1 == module.getStatus()) {
                        toastor.showSingletonToast(R.string.login_success);
                        // commit writes the flag synchronously, so it is stored before
                        // UCenter.refreshData is called and the screen finishes.
                        LogInActivity.this.sharedPreferences.edit()
                                .putString("user_flag",module.getData().getPhone())
                                .commit();
                        UCenter.refreshData();
                        finish();
                    } else {
                        toastor.showSingletonToast(getString(R.string.api_request_error)
                                + "\n msg:" + module.getMsg() + "\n errorcode:" + module.getErrorCode());
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<LogInModel> response) {
                    // Transport failures show only the generic error text.
                    toastor.showSingletonToast(R.string.api_request_error);
                }
            });
            futureTask = App.getLiteHttp().performAsync(request);
        }
    }
}
