package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.R;

/**
 * 关于我们
 * A static page: the app name and the installed version. No request is made.
 */
public class AboutActivity extends Activity implements View.OnClickListener {
    private ImageView btnBack;      //返回按钮
    private TextView version;       //版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        version = (TextView) findViewById(R.id.version);
        // The version comes from the manifest of the installed package.
        version.setText(getString(R.string.scr_about_version, getVersionName()));
    }

    /**
     * 读取当前安装包的版本名，取不到时返回null
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
