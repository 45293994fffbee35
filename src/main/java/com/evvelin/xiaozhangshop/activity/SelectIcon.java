package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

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
import java.io.InputStream;
import java.util.concurrent.FutureTask;

/**
 * 选择头像
 * A translucent bottom sheet over UserInfoActivity (theme AppTheme.Translucent in the manifest).
 * The picture comes from the camera (its small preview bitmap, so no file provider is needed) or
 * from the album, and is uploaded at once. UserInfoActivity dims itself while this is shown and
 * reloads the user info, with the new icon url, in its onResume.
 */
public class SelectIcon extends Activity implements View.OnClickListener {
    private static final int REQUEST_CAMERA = 1;   //拍照
    private static final int REQUEST_ALBUM = 2;    //从相册选择

    /**
     * The picked picture is scaled so that its longer side is at most this many pixels before the
     * upload; a head icon is shown small.
     */
    private static final int MAX_ICON_SIDE = 480;

    private View outside;           //上方的空白区域，点击关闭
    private TextView btnCamera;     //拍照
    private TextView btnAlbum;      //从相册选择
    private TextView btnCancel;     //取消

    private Toastor toastor;
    private SharedPreferences sharedPreferences;
    private String userFlag;        //用户的唯一标识（手机号）

    private FutureTask futureTask;  //上传头像的HTTP请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_icon);

        toastor = new Toastor(this);
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        userFlag = sharedPreferences.getString("user_flag", "");
        if (TextUtils.isEmpty(userFlag)) {
            toastor.showSingletonToast(R.string.loagin_first);
            finish();
            return;
        }

        outside = findViewById(R.id.outside);
        btnCamera = (TextView) findViewById(R.id.btn_camera);
        btnAlbum = (TextView) findViewById(R.id.btn_album);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);

        outside.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (null != futureTask) {
            futureTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                // Without EXTRA_OUTPUT the camera returns a small bitmap in the "data" extra.
                startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                break;
            case R.id.btn_album:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startPicker(intent, REQUEST_ALBUM);
                break;
            case R.id.outside:
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private void startPicker(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            toastor.showSingletonToast(R.string.scr_select_icon_no_app);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled in the picker: the sheet stays open.
        if (RESULT_OK != resultCode || null == data) {
            return;
        }

        Bitmap bitmap = null;
        switch (requestCode) {
            case REQUEST_CAMERA:
                Bundle extras = data.getExtras();
                Object preview = null == extras ? null : extras.get("data");
                if (preview instanceof Bitmap) {
                    bitmap = (Bitmap) preview;
                }
                break;
            case REQUEST_ALBUM:
                bitmap = readPicture(data.getData());
                break;
        }

        if (null == bitmap) {
            toastor.showSingletonToast(R.string.scr_select_icon_read_failed);
            return;
        }
        uploadIcon(bitmap);
    }

    /**
     * 读取相册中选中的图片，按MAX_ICON_SIDE缩小；读取失败时返回null
     */
    private Bitmap readPicture(Uri uri) {
        if (null == uri) {
            return null;
        }
        InputStream in = null;
        try {
            // First pass reads only the size, so a large photo is decoded already shrunk.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= MAX_ICON_SIDE
                    || options.outHeight / (sampleSize * 2) >= MAX_ICON_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            return scaleDown(bitmap);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    private Bitmap scaleDown(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        if (longer <= MAX_ICON_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_ICON_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * 上传头像，成功后刷新个人中心的头像并关闭
     */
    private void uploadIcon(final Bitmap bitmap) {
        if (null != futureTask) {
            futureTask.cancel(true);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);

        ModifyUserIconRequest req = new ModifyUserIconRequest("http://app.shop.example/user_modifyUserIcon");
        req.setMethod(HttpMethods.Post);
        MultipartBody body = new MultipartBody();
        body.addPart(new StringPart("phone", userFlag));
        // The multipart body has text parts only, so the JPEG bytes go as Base64 text.
        body.addPart(new StringPart("icon", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)));
        req.setHttpBody(body);
        req.setHttpListener(new HttpListener<ApiModel<String>>() {
            @Override
            public void onSuccess(ApiModel<String> data, Response<ApiModel<String>> response) {
                if (1 == data.getStatus()) {
                    // UCenter shows the new picture at once; UserInfoActivity reloads the icon url
                    // in its onResume after this sheet closes.
                    UCenter.refreshHeadIcon(bitmap);
                    toastor.showSingletonToast(R.string.control_success);
                    finish();
                } else {
                    toastor.showSingletonToast(TextUtils.isEmpty(data.getMsg()) ? getString(R.string.control_failed) : data.getMsg());
                    setButtonsEnabled(true);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ApiModel<String>> response) {
                toastor.showSingletonToast(getString(R.string.api_request_error));
                setButtonsEnabled(true);
            }
        });
        // No second pick while the upload runs.
        setButtonsEnabled(false);
        futureTask = App.getLiteHttp().performAsync(req);
    }

    private void setButtonsEnabled(boolean enabled) {
        btnCamera.setEnabled(enabled);
        btnAlbum.setEnabled(enabled);
    }
}
