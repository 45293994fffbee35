/*
 * Checks CigoViewPager's page dots and its refresh. One test reads the banner at the head of
 * MainActivity's vod list and compares its page and dot counts with the backend's banner list. It
 * then moves the pager and follows the selected dot. The other test builds a pager in a bare
 * activity and checks that an item changed in place shows after notifyDataSetChanged.
 */
package com.dortavo.cigoandroidlib.view.viewpager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CigoViewPagerTest extends AppTestBase {

    /** The index of the one selected dot; fails unless exactly one is. */
    private static int selectedDot(ViewGroup dots) {
        // Stays -1 when no dot is selected, so a missing selection fails the caller's equality
        // check rather than this method.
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
        // The banner is taken to be the list's first child.
        CigoViewPager<?> banner = (CigoViewPager<?>) ((ViewGroup) list).getChildAt(0);
        ViewPager pager = banner.getViewPager();
        ViewGroup dots = banner.findViewById(com.dortavo.cigoandroidlib.R.id.pageIconContaner);
        // The expected count comes from a direct call to the same backend the app reads.
        int count = JsonParser.parseString(call("school_getBannerList"))
                .getAsJsonObject().getAsJsonArray("data").size();
        // Pager pages and dots must both equal the backend's banner count, one each per banner.
        assertEquals(count, pager.getAdapter().getCount());
        assertEquals(count, dots.getChildCount());
        assertEquals(0, selectedDot(dots));

        // Jumps forward, then to the last page, then back, without smooth scrolling; page 2 needs
        // at least three banners.
        for (int page : new int[]{2, count - 1, 1}) {
            pager.setCurrentItem(page, false);
            settle();
            assertEquals(page, selectedDot(dots));
        }
    }

    @Test
    public void aChangedItemIsShownAfterNotify() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CigoViewPager<String> banner = new CigoViewPager<>(host);
        List<String> items = new ArrayList<>(Arrays.asList("A", "B"));
        banner.init(new CigoItemMg<String>() {
            @Override
            public CigoItemMg.CigoHolder<String> createHolder(Context context, ViewGroup container) {
                return new CigoItemMg.CigoHolder<>(new TextView(context));
            }

            @Override
            public void UpdateHolder(CigoItemMg.CigoHolder<String> holder) {
                ((TextView) holder.getRootView()).setText(holder.getData());
            }
        }, items);
        host.setContentView(banner);
        settle();
        // The list is changed in place and not handed to the banner again, so the banner must show
        // what the list it was given now holds.
        items.set(0, "Z");
        banner.notifyDataSetChanged();
        settle();
        assertEquals("Z", ((TextView) banner.getViewPager().getChildAt(0)).getText().toString());
    }
}
