/*
 * Registers a new account in two steps. First, the send button requests an SMS code for the
 * entered phone number and, on success, starts a two-minute countdown that keeps the button
 * disabled. Second, the register button checks that phone, code and password are all filled and
 * posts them as a multipart request. A successful registration saves the phone number under
 * "user_flag" in the shared "settings" preferences, which is where ModifyUserNickNameActivity
 * looks for the signed-in user. It then asks UCenter to refresh and closes the screen. Each
 * request has its own FutureTask field, and a new request cancels the previous one of the same
 * kind.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apimodel.RegistModel;
import com.evvelin.xiaozhangshop.apiparam.SendSmsVerifyCodeParam;
import com.evvelin.xiaozhangshop.apirequest.RegistRequest;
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

public class RegistActivity extends Activity implements View.OnClickListener {

    private ImageView backBtn;


    private EditText phone, verifyCode, password;

    private TextView sendVerifyCode, registBtn;

    private SharedPreferences sharedPreferences;

    private Toastor toastor;

    /**
     * One handle per request kind, so sending a code and registering never cancel each other.
     */
    private FutureTask sendVerifyCodeFutureTask, registFutureTask;

    /**
     * Counts down 120000 ms in 1000 ms steps, giving about 120 ticks. It is started only after the
     * server accepts an SMS request, and it is the only path that re-enables the button after a
     * successful send.
     */
    private CountDownTimer verifyCodeTimer = new CountDownTimer(120000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds. For example,
            // 119400 ms gives 119, which is prefixed to the resend label.
            sendVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.re_send_verify_code));

        }

        @Override
        public void onFinish() {
            // The countdown has expired, so the button is enabled again and gets its normal label
            // and background back.
            sendVerifyCode.setEnabled(true);
            sendVerifyCode.setText(R.string.send_verify_code);
            sendVerifyCode.setBackgroundResource(R.drawable.login_btn_bg);


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        sharedPreferences  = getSharedPreferences("settings", MODE_PRIVATE);
        toastor = new Toastor(this);

        backBtn = (ImageView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        phone = (EditText) findViewById(R.id.phone);
        verifyCode = (EditText) findViewById(R.id.verify_code);
        sendVerifyCode = (TextView) findViewById(R.id.send_verify_code);
        sendVerifyCode.setOnClickListener(this);

        password = (EditText) findViewById(R.id.password);

        registBtn = (TextView) findViewById(R.id.regist);
        registBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onTick and onFinish no longer update views of the destroyed
        // screen.
        verifyCodeTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.send_verify_code:
                sendVerifyCode();
                break;
            case R.id.regist:
                doRegist();
                break;

        }

    }

    private void sendVerifyCode() {
        final String phoneStr = phone.getText().toString();

        if (TextUtils.isEmpty(phoneStr)) {
            toastor.showSingletonToast(R.string.phone_hint);
        } else {
            // The button is disabled before the request is sent, so repeated taps cannot fire more
            // sends. The failure callback and a non-1 status re-enable it; a success leaves it
            // disabled until the timer finishes.
            sendVerifyCode.setEnabled(false);

            if (sendVerifyCodeFutureTask != null) {
                sendVerifyCodeFutureTask.cancel(true);
            }
            SendSmsVerifyCodeRequest request = new SendSmsVerifyCodeRequest("http://app.shop.example/user_sendSmsVerifyCode",
                    new SendSmsVerifyCodeParam(phoneStr, 1));
            request.setMethod(HttpMethods.Get);
            request.setHttpListener(new HttpListener<ApiModel>() {
                @Override
                public void onSuccess(ApiModel apiModel, Response<ApiModel> response) {
                    response.printInfo();
                    if (1 == apiModel.getStatus()) {

                        response.printInfo();

                        //验证码计时开始
                        sendVerifyCode.setBackgroundResource(R.drawable.verify_code_tip_bg);
                        // The button stays disabled here; the countdown's onFinish re-enables it.
                        verifyCodeTimer.start();
                    } else {
                        toastor.showSingletonToast(getString(R.string.api_request_error) + "\n msg:" + apiModel.getMsg() + "\n errorcode:" + apiModel.getErrorCode());
                        // The server rejected the request, so the user may retry at once without
                        // waiting for a countdown.
                        sendVerifyCode.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<ApiModel> response) {
                    toastor.showSingletonToast(R.string.api_request_error);
                    sendVerifyCode.setEnabled(true);

                }
            });

            sendVerifyCodeFutureTask = App.getLiteHttp().performAsync(request);
        }
    }

    private void doRegist() {
        final String phoneStr = phone.getText().toString();
        String verifyCodeStr = verifyCode.getText().toString();
        String passwordStr = password.getText().toString();

        // Fields are checked in the order phone, code, password, and only the hint for the first
        // empty one is shown.
        if (TextUtils.isEmpty(phoneStr)) {
            toastor.showSingletonToast(R.string.phone_hint);
        } else if (TextUtils.isEmpty(verifyCodeStr)) {
            toastor.showSingletonToast(R.string.verify_code_hint);
        } else if (TextUtils.isEmpty(passwordStr)) {
            toastor.showSingletonToast(R.string.password_hint);
        } else {

            if (registFutureTask != null) {
                registFutureTask.cancel(true);
            }

            // Sent as a POST with a multipart body of three string parts, unlike the code request,
            // which is a GET.
            RegistRequest request = new RegistRequest("https://app.shop.example/user_regist");
            request.setMethod(HttpMethods.Post);

            MultipartBody body = new MultipartBody();
            body.addPart(new StringPart("phone", phoneStr));
            body.addPart(new StringPart("code", verifyCodeStr));
            body.addPart(new StringPart("password", passwordStr));
            request.setHttpBody(body);

            request.setHttpListener(new HttpListener<RegistModel>() {
                @Override
                public void onSuccess(RegistModel data, Response<RegistModel> response) {
                    response.printInfo();
                    if (1 == data.getStatus()) {
                        response.printInfo();
                        // commit writes the preference synchronously before UCenter is refreshed
                        // and the screen finishes. This means the new "user_flag" is already
                        // stored when other screens read it.
                        sharedPreferences.edit().putString("user_flag",phoneStr).commit();
                        // Called before finish so that the user center reflects the newly
                        // registered account.
                        UCenter.refreshData();
                        finish();
                    } else {
                        toastor.showSingletonToast(getString(R.string.api_request_error) + "\n msg:" + data.getMsg() + "\n errorcode:" + data.getErrorCode());

                    }
                }

                @Override
                public void onFailure(HttpException e, Response<RegistModel> response) {
                    toastor.showSingletonToast(R.string.api_request_error);

                }
            });

            // The returned task replaces the previous register handle so that the next tap can
            // cancel it.
            registFutureTask = App.getLiteHttp().performAsync(request);
        }
    }
}
