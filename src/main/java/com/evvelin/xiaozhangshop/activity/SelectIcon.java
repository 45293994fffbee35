/*
 * Opens the album picker, decodes the picked picture and uploads it as JPEG text with the stored
 * user_flag as phone. On status 1 it hands the same bitmap to UCenter and closes; otherwise it
 * shows a toast and stays open. Only one upload is in flight, because a new one cancels the last
 * and onDestroy cancels what remains.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apirequest.ModifyUserIconRequest;
import com.evvelin.xiaozhangshop.fragment.UCenter;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.FutureTask;

/**
 * 选择头像
 * A translucent bottom sheet over UserInfoActivity: the picture chosen in the album is uploaded as
 * the user's new head icon. UserInfoActivity reloads the user info, with the new icon url, in its
 * onResume.
 */
public class SelectIcon extends Activity implements View.OnClickListener {
    /**
     * Matched in onActivityResult so that results of other requests are ignored.
     */
    private static final int REQUEST_ALBUM = 1;    //从相册选择

    private Toastor toastor;

    /**
     * Holds only the latest upload; it is replaced each time uploadIcon runs.
     */
    private FutureTask futureTask;  //上传头像的HTTP请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_icon);

        toastor = new Toastor(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending upload together with the screen.
        if (null != futureTask) {
            futureTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_album:
                // ACTION_PICK on external images returns the picked item's content uri in the
                // result intent's data.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives a result other than RESULT_OK or no intent, and nothing is
        // uploaded.
        if (REQUEST_ALBUM == requestCode && RESULT_OK == resultCode && null != data) {
            try {
                // openInputStream throws FileNotFoundException, an IOException, when the uri
                // cannot be opened, and that ends in the failure toast.
                uploadIcon(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
            } catch (IOException e) {
                toastor.showSingletonToast(getString(R.string.control_failed));
            }
        }
    }

    /**
     * 上传头像，成功后刷新个人中心的头像并关闭
     */
    private void uploadIcon(final Bitmap bitmap) {
        if (null != futureTask) {
            futureTask.cancel(true);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always JPEG at quality 85, whatever format the album picture had.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);

        ModifyUserIconRequest req = new ModifyUserIconRequest("http://app.shop.example/user_modifyUserIcon");
        req.setMethod(HttpMethods.Post);
        MultipartBody body = new MultipartBody();
        // An empty phone is sent when no user is stored.
        body.addPart(new StringPart("phone", getSharedPreferences("settings", MODE_PRIVATE).getString("user_flag", "")));
        // The multipart body has text parts only, so the JPEG bytes go as Base64 text.
        body.addPart(new StringPart("icon", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)));
        req.setHttpBody(body);
        req.setHttpListener(new HttpListener<ApiModel<String>>() {
            @Override
            public void onSuccess(ApiModel<String> data, Response<ApiModel<String>> response) {
                if (1 == data.getStatus()) {
                    // The local bitmap updates the head icon at once, without waiting for the
                    // server's copy.
                    UCenter.refreshHeadIcon(bitmap);
                    finish();
                } else {
                    // The server's msg follows the colon; a null msg shows as "null".
                    toastor.showSingletonToast(getString(R.string.control_failed) + ":" + data.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ApiModel<String>> response) {
                // On a network failure the sheet stays open, so the user can pick again.
                toastor.showSingletonToast(getString(R.string.api_request_error));
            }
        });
        futureTask = App.getLiteHttp().performAsync(req);
    }
}
