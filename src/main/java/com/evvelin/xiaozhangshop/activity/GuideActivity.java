/*
 * Shows a three-image first-run guide and skips straight to MainActivity once the
 * "already_show_guidpage" preference is true. The flag is written only when the last image is
 * tapped, which also opens MainActivity and closes the guide.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dortavo.cigoandroidlib.view.viewpager.CigoItemMg;
import com.dortavo.cigoandroidlib.view.viewpager.CigoViewPager;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.listitemmg.GuidImgItemMg;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
    private CigoViewPager<Integer> viewPager;
    private SharedPreferences sharedPreferences;

    private List<Integer> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        // Returns before setContentView, so a returning user never inflates the guide layout.
        if (sharedPreferences.getBoolean("already_show_guidpage", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);

        viewPager = (CigoViewPager) findViewById(R.id.guidList);

        dataList.add(R.drawable.page1);
        dataList.add(R.drawable.page2);
        dataList.add(R.drawable.page3);
        GuidImgItemMg itemMg = new GuidImgItemMg();
        itemMg.setOnItemClickListener(new CigoItemMg.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Context context, CigoItemMg.CigoHolder<Integer> holder) {
                // Position 2 is the third and last image in dataList; taps on the first two images
                // do nothing.
                if (2 == holder.getPosition()) {
                    context.startActivity(new Intent(context, MainActivity.class));

                    // commit writes synchronously, so the flag is stored before this activity
                    // finishes. Leaving the guide any other way leaves the flag false, and the
                    // guide shows again on the next launch.
                    sharedPreferences.edit().putBoolean("already_show_guidpage", true).commit();

                    finish();
                }
            }
        });
        viewPager.setShowPageIconFlag(false).init(itemMg, dataList).notifyDataSetChanged();
    }
}
