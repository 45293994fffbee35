package com.dortavo.cigoandroidlib.view.viewpager;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CigoViewPagerTest extends AppTestBase {

    /** The index of the one selected dot; fails unless exactly one is. */
    private static int selectedDot(ViewGroup dots) {
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).isSelected()) {
                assertEquals("a second dot is selected", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void oneDotPerBannerAndTheCurrentPageIsTheSelectedOne() throws Exception {
        Activity main = start(MainActivity.class);
        View list = main.findViewById(R.id.vodList);
        CigoViewPager<?> banner = (CigoViewPager<?>) ((ViewGroup) list).getChildAt(0);
        ViewPager pager = banner.getViewPager();
        ViewGroup dots = banner.findViewById(com.dortavo.cigoandroidlib.R.id.pageIconContaner);
        int count = JsonParser.parseString(call("school_getBannerList"))
                .getAsJsonObject().getAsJsonArray("data").size();
        assertEquals(count, pager.getAdapter().getCount());
        assertEquals(count, dots.getChildCount());
        assertEquals(0, selectedDot(dots));

        for (int page : new int[]{2, count - 1, 1}) {
            pager.setCurrentItem(page, false);
            settle();
            assertEquals(page, selectedDot(dots));
        }
    }
}
