/*
 * Opens the School tab of MainActivity and checks its banner and first ten videos against the
 * server. Two taps on the view-count key must then reload the list, first descending and then
 * ascending. Finally the tab's own search button must open SearchPanel aimed at videos.
 */
package com.evvelin.xiaozhangshop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortavo.cigoandroidlib.view.viewpager.CigoViewPager;
import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.MainActivity;
import com.evvelin.xiaozhangshop.activity.SearchPanel;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class SchoolTest extends AppTestBase {

    @Test
    @Config(qualifiers = "h2600dp")
    public void bannerAndVodsFromTheServerThenASortKeyReloadsInItsOrderAndSearchLooksForVods() throws Exception {
        Activity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_school));
        RecyclerView list = main.findViewById(R.id.schoolList);
        CigoViewPager<?> banner = (CigoViewPager<?>) list.getChildAt(0);
        // The banner must have one page per banner entry the server lists.
        assertEquals(server("vod_getBannerList", "id").size(), banner.getViewPager().getAdapter().getCount());
        List<String> first = server("vod_getList?pageStart=0&pageSize=10", "title");
        assertEquals(first, titles(list));

        // "人气" (view count): the first tap sorts descending, the second ascending.
        for (int sort = 0; sort < 2; sort++) {
            // Each tap moves the key one step; the expected query carries orderby 0 after the
            // first tap and 1 after the second.
            click(list.findViewById(R.id.view_num));
            List<String> sorted = server("vod_getList?orderKey=3&orderby=" + sort + "&pageStart=0&pageSize=10", "title");
            // Both sorted pages must differ from the default page, so the reload is visible in the
            // titles.
            assertNotEquals(first, sorted);
            assertEquals(sorted, titles(list));
        }

        click(((View) list.getParent()).findViewById(R.id.search_btn)); // the School tab's own, not Home's
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchPanel.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("data_target", 0)); // the videos it lists
    }
}
