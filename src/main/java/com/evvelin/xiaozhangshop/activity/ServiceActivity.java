package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvelin.xiaozhangshop.R;

/**
 * 联系客服
 * A static page with the phone, mail and working hours of customer service. The phone and mail
 * lines are autoLink text views, so a tap opens the dialer or the mail app.
 */
public class ServiceActivity extends Activity implements View.OnClickListener {
    private ImageView btnBack;      //返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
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
