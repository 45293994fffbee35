/*
 * Walks a user through resetting a forgotten password in two steps held in one ViewFlipper. On the
 * first page the user asks for an SMS code for the typed phone number and submits it. A successful
 * check stores the confirm code the server returns and flips to the second page, where the new
 * password is typed twice and posted with the phone number and that confirm code. Each of the
 * three network calls runs asynchronously through the shared LiteHttp instance and keeps its
 * FutureTask, so a repeated tap cancels the earlier call. A successful reset blanks the stored
 * user_flag, refreshes UCenter and opens the login screen.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apimodel.CheckSmsVerifyCodeModel;
import com.evvelin.xiaozhangshop.apiparam.CheckSmsVerifyCodeParam;
import com.evvelin.xiaozhangshop.apiparam.SendSmsVerifyCodeParam;
import com.evvelin.xiaozhangshop.apirequest.CheckSmsVerifyCodeRequest;
import com.evvelin.xiaozhangshop.apirequest.ResetPasswordRequest;
import com.evvelin.xiaozhangshop.apirequest.SendSmsVerifyCodeRequest;
import com.evvelin.xiaozhangshop.fragment.UCenter;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.concurrent.FutureTask;

/**
 * 找回密码
 */
public class FindPwdActivity extends Activity implements View.OnClickListener {
    /**
     * Child 0 holds the phone and SMS code entry and child 1 holds the new password entry. onClick
     * and the check callback switch between them.
     */
    private ViewFlipper viewFlipper;
    /**
     * Same "settings" preferences file that GuideActivity uses; this screen writes only the
     * user_flag entry, after a successful reset.
     */
    private SharedPreferences sharedPreferences;
    private Toastor toastor;

    private ImageView backBtn;

    private EditText phone;
    private EditText verifyCode;
    private TextView findPwdBtn;

    /**
     * Phone number last read by sendVerifyCode or checkVerifyCode. doResetPwd posts this stored
     * value rather than rereading the phone field.
     */
    private String phoneStr = "";
    /**
     * Send-code request that may still be pending, kept so that another tap can cancel it.
     */
    private FutureTask sendVerifyCodeFutureTask;

    /**
     * 验证短信验证码
     */
    private FutureTask findPwdFutureTask;

    private ImageView goToPage0;
    private EditText password;
    private EditText passwordConfirm;
    private TextView resetPwd;

    /**
     * 重置密码
     */
    private FutureTask resetPwdFutureTask;
    /**
     * 短信验证码确认码
     */
    private String confirmCode = "";

    private TextView sendVerifyCodeBtn;
    /**
     * Cooldown of 2 * 60 * 1000 = 120000 ms that ticks once a second. It starts only after the
     * server accepts a send request, and the send button stays disabled until onFinish runs.
     */
    private CountDownTimer verifyCodeTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left in front of the resend text; for example, 45300 ms left
            // shows 45.
            sendVerifyCodeBtn.setText((millisUntilFinished / 1000) + getString(R.string.re_send_verify_code));
        }

        @Override
        public void onFinish() {
            // Puts back the enabled state, label and normal background that sendVerifyCode and its
            // success callback changed.
            sendVerifyCodeBtn.setEnabled(true);
            sendVerifyCodeBtn.setText(R.string.send_verify_code);
            sendVerifyCodeBtn.setBackgroundResource(R.drawable.login_btn_bg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_pwd);
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        toastor = new Toastor(this);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        backBtn = (ImageView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        phone = (EditText) findViewById(R.id.phone);
        verifyCode = (EditText) findViewById(R.id.verify_code);

        sendVerifyCodeBtn = (TextView) findViewById(R.id.send_verify_code);
        sendVerifyCodeBtn.setOnClickListener(this);

        findPwdBtn = (TextView) findViewById(R.id.find_pwd);
        findPwdBtn.setOnClickListener(this);

        goToPage0 = (ImageView) findViewById(R.id.btn_back_to_page_0);
        goToPage0.setOnClickListener(this);

        password = (EditText) findViewById(R.id.password);
        passwordConfirm = (EditText) findViewById(R.id.password_confirm);
        resetPwd = (TextView) findViewById(R.id.reset_pwd);
        resetPwd.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick updates the button after the activity is destroyed.
        verifyCodeTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.send_verify_code:
                sendVerifyCode();
                break;

            case R.id.find_pwd:
                checkVerifyCode();
                break;

            case R.id.btn_back_to_page_0:
                // Goes back to the phone and code page; the stored confirm code is kept.
                viewFlipper.setDisplayedChild(0);
                break;

            case R.id.reset_pwd:
                doResetPwd();
                break;
        }
    }

    /**
     * 发送短信验证码给手机号码
     */
    private void sendVerifyCode() {
        // Kept in a field rather than a local so that the later steps reuse the same number.
        phoneStr = phone.getText().toString();

        if (TextUtils.isEmpty(phoneStr)) {
            toastor.showSingletonToast(R.string.phone_hint);
        } else {
            // Disabled before the request so that repeated taps cannot send again. It is enabled
            // again on failure, on a status other than 1, or when the countdown finishes.
            sendVerifyCodeBtn.setEnabled(false);
            // Cancels any earlier send that is still pending before a new one starts.
            if (null != sendVerifyCodeFutureTask) {
                sendVerifyCodeFutureTask.cancel(true);
            }

            SendSmsVerifyCodeRequest request = new SendSmsVerifyCodeRequest("http://app.shop.example/user_sendSmsVerifyCode", new SendSmsVerifyCodeParam(phoneStr, 2));
            request.setMethod(HttpMethods.Get);
            request.setHttpListener(new HttpListener<ApiModel>() {
                @Override
                public void onSuccess(ApiModel data, Response<ApiModel> res) {
                    res.printInfo();
                    // Status 1 counts as success. Any other value shows the server's message and
                    // error code and lets the user try again at once.
                    if (1 == data.getStatus()) {
                        res.printInfo();

                        sendVerifyCodeBtn.setBackgroundResource(R.drawable.verify_code_tip_bg);
                        // The countdown starts only on success, so the button stays disabled for
                        // the full 120 s.
                        verifyCodeTimer.start();
                    } else {
                        toastor.showSingletonToast("\n msg:" + data.getMsg() + "\n errorcode:" + data.getErrorCode());
                        sendVerifyCodeBtn.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<ApiModel> res) {
                    toastor.showSingletonToast(R.string.api_request_error);
                    sendVerifyCodeBtn.setEnabled(true);
                }
            });
            sendVerifyCodeFutureTask = App.getLiteHttp().performAsync(request);
        }
    }

    /**
     * 验证短信验证码
     */
    private void checkVerifyCode() {
        // phoneStr is overwritten even when the validation below then fails, and this is the value
        // that doResetPwd later posts.
        phoneStr = phone.getText().toString();
        String verifyCodeStr = verifyCode.getText().toString();
        // The phone is checked before the code, so when both are empty only the phone hint
        // appears.
        if (TextUtils.isEmpty(phoneStr)) {
            toastor.showSingletonToast(R.string.phone_hint);
        } else if (TextUtils.isEmpty(verifyCodeStr)) {
            toastor.showSingletonToast(R.string.verify_code_hint);
        } else {
            if (null != findPwdFutureTask) {
                findPwdFutureTask.cancel(true);
            }

            CheckSmsVerifyCodeRequest request = new CheckSmsVerifyCodeRequest("https://app.shop.example/user_checkSmsVerifyCode", new CheckSmsVerifyCodeParam(phoneStr, verifyCodeStr));
            request.setMethod(HttpMethods.Get);
            request.setHttpListener(new HttpListener<CheckSmsVerifyCodeModel>() {
                @Override
                public void onSuccess(CheckSmsVerifyCodeModel data, Response<CheckSmsVerifyCodeModel> res) {
                    res.printInfo();
                    if (1 == data.getStatus()) {
                        res.printInfo();

                        // The reset step sends this confirm code from the response, not the SMS
                        // code itself. The flip to page 1 happens only after the code is stored.
                        confirmCode = data.getData().getConfirm_code();
                        viewFlipper.setDisplayedChild(1);
                    } else {
                        toastor.showSingletonToast(getString(R.string.api_request_error) + "\n msg:" + data.getMsg() + "\n errorcode:" + data.getErrorCode());
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<CheckSmsVerifyCodeModel> res) {
                    toastor.showSingletonToast(R.string.api_request_error);
                }
            });
            findPwdFutureTask = App.getLiteHttp().performAsync(request);
        }
    }

    /**
     * 重置密码
     */
    private void doResetPwd() {
        String passwordStr = password.getText().toString();
        String passwordConfirmStr = passwordConfirm.getText().toString();

        // The checks run in order (empty password, empty confirmation, then mismatch), and only
        // the first one that fails is shown.
        if (TextUtils.isEmpty(passwordStr)) {
            toastor.showSingletonToast(R.string.password_hint);
        } else if (TextUtils.isEmpty(passwordConfirmStr)) {
            toastor.showSingletonToast(R.string.confirm_password_hint);
        } else if (!passwordStr.equals(passwordConfirmStr)) {
            toastor.showSingletonToast(R.string.confirm_password_not_equal);
        } else {
            // Cancels an earlier reset that is still pending.
            if (null != resetPwdFutureTask) {
                resetPwdFutureTask.cancel(true);
            }

            ResetPasswordRequest request = new ResetPasswordRequest("https://app.shop.example/user_modifyPwd");
            // The reset is posted as multipart form fields, unlike the two GET calls.
            request.setMethod(HttpMethods.Post);
            // 发送form-data方式
            MultipartBody body = new MultipartBody();
            body.addPart(new StringPart("phone", phoneStr));
            // Sends the confirm code saved by checkVerifyCode; it stays empty unless a check has
            // succeeded on this screen.
            body.addPart(new StringPart("confirmcode", confirmCode));
            body.addPart(new StringPart("password", passwordStr));

            request.setHttpBody(body);
            request.setHttpListener(new HttpListener<ApiModel>() {
                @Override
                public void onSuccess(ApiModel data, Response<ApiModel> res) {
                    res.printInfo();
                    if (1 == data.getStatus()) {
                        toastor.showSingletonToast(R.string.reset_pwd_success);
                        // 清空之前的登录信息
                        sharedPreferences.edit().putString("user_flag", "").commit();

                        UCenter.refreshData();

                        // After the preference write and the UCenter refresh, the login screen is
                        // opened and finish removes this screen, so Back does not lead to the
                        // reset form.
                        Intent intent = new Intent(FindPwdActivity.this, LogInActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        toastor.showSingletonToast(getString(R.string.api_request_error) + "\n msg:" + data.getMsg() + "\n errorcode:" + data.getErrorCode());
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<ApiModel> res) {
                    toastor.showSingletonToast(R.string.api_request_error);
                }
            });
            resetPwdFutureTask = App.getLiteHttp().performAsync(request);
        }
    }
}
