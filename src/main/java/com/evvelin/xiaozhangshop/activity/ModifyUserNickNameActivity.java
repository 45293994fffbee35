/*
 * Lets a signed-in user change their nickname. onCreate reads the saved user tag from the private
 * "settings" preferences and closes at once if there is none. Tapping save checks the text field
 * and posts a multipart request carrying the tag and the new nickname. The async request is kept
 * in one field so that a later save or onDestroy can cancel it. The response callback either
 * finishes the screen or shows the server's message.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apirequest.ModifyUserNickNameRequest;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.concurrent.FutureTask;

public class ModifyUserNickNameActivity extends Activity implements View.OnClickListener{

    private ImageView btnBack;
    private TextView saveBtn;

    private EditText userNickName;

    /**
     * Handle to the one nickname request this screen tracks. It is null until the first save,
     * replaced on each save, and cancelled in onDestroy.
     */
    private FutureTask futureTask;

    private String userTag;

    private Toastor toastor;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_usernickname);

        sharedPreferences=getSharedPreferences("settings",Activity.MODE_PRIVATE);
        toastor=new Toastor(ModifyUserNickNameActivity.this);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        saveBtn = (TextView) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);


        userNickName = (EditText) findViewById(R.id.usernickname);

        // RegistActivity writes the registered phone number under "user_flag", and below it is
        // sent as the "phone" part. An empty or absent value means nobody is signed in, so a toast
        // asks the user to log in and the screen finishes.
        userTag=sharedPreferences.getString("user_flag","");
        if(TextUtils.isEmpty(userTag)){
            toastor.showSingletonToast(R.string.loagin_first);
            finish();
        }


    }


    @Override
    protected void onDestroy() {
        // Cancels with interruption so that a request still running does not keep working for a
        // screen that is gone.
        if(futureTask!=null){
            futureTask.cancel(true);
        }
        super.onDestroy();
    }

    private void updateUserName(){

        String userNickNameStr=userNickName.getText().toString();
        // Only an empty field is rejected; text made of whitespace passes and is sent unchanged.
        if(TextUtils.isEmpty(userNickNameStr)){
            toastor.showSingletonToast(R.string.nickname_hint);
        }
        else {

            // Cancelling the previous request first keeps the field pointing at the newest one, so
            // a double tap does not leave an earlier request untracked.
            if(futureTask!=null){
                futureTask.cancel(true);
            }

            ModifyUserNickNameRequest request=new ModifyUserNickNameRequest("http://app.shop.example/user_modifyUserNickName");
            request.setMethod(HttpMethods.Post);
            MultipartBody body=new MultipartBody();
            body.addPart(new StringPart("phone",userTag));
            body.addPart(new StringPart("nickname",userNickNameStr));
            System.out.println(body.toString());
            request.setHttpBody(body);
            request.setHttpListener(new HttpListener<ApiModel>() {
                @Override
                public void onSuccess(ApiModel apiModel, Response<ApiModel> response) {
                    response.printInfo();
                    // A status of 1 is the only value treated as success. Any other status shows
                    // the server's message and leaves the screen open for another try.
                    if(1==apiModel.getStatus()){
                        toastor.showSingletonToast(getString(R.string.control_success));
                        finish();
                    }
                    else{
                        toastor.showSingletonToast(apiModel.getMsg());

                    }
                }

                @Override
                public void onFailure(HttpException e, Response<ApiModel> response) {
                    toastor.showSingletonToast(R.string.api_request_error);
                }
            });

            // performAsync returns at once with the task handle, and the listener above runs when
            // the response arrives.
            futureTask= App.getLiteHttp().performAsync(request);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.save_btn:
                updateUserName();
                break;
        }
    }
}
