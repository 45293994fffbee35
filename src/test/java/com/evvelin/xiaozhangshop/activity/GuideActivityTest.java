/*
 * Checks the first-run flow. The manifest's launcher activity shows three guide pages, and only a
 * tap on the last one finishes it, records that the guide was shown and opens the main screen on
 * its home tab. A second launch then forwards straight to the main screen. launch resolves the
 * launcher through the package manager, so the test follows whatever the manifest declares.
 * currentPage picks the pager child whose left edge matches the scroll offset.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortavo.cigoandroidlib.view.viewpager.CigoViewPager;
import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideActivityTest extends AppTestBase {

    /** The activity that the manifest names as launcher. */
    private static Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // Starts the activity with the package manager's launch intent rather than a plain class
        // intent, so the start matches a real launch.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager lays its children out side by side, so the page in view is the one whose
            // left edge sits at the current horizontal scroll; matching by position avoids relying
            // on child order.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Fails the test if no child is aligned, for example when the pager has not laid out after
        // a page change.
        throw new AssertionError("no page on screen");
    }

    @Test
    public void guidePagesThenMainScreenAndTheNextStartSkipsTheGuide() throws Exception {
        Activity guide = launch();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = ((CigoViewPager) guide.findViewById(R.id.guidList)).getViewPager();
        assertEquals(3, pager.getAdapter().getCount());

        // The first two pages ignore a tap; the third opens the main screen.
        for (int page = 0; page < 2; page++) {
            // Passing false jumps without animation, so after settling the scroll offset equals
            // the page's left edge.
            pager.setCurrentItem(page, false);
            settle();
            click(currentPage(pager));
            assertEquals(null, shadowOf(guide).getNextStartedActivity());
        }
        pager.setCurrentItem(2, false);
        settle();
        click(currentPage(pager));
        assertTrue(guide.isFinishing());
        // This stored flag is what lets the second launch skip the guide.
        assertTrue(settings().getBoolean("already_show_guidpage", false));

        Activity main = startNext(guide);
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.btn_home).isSelected());
        assertFalse(main.findViewById(R.id.btn_live).isSelected());

        Activity again = launch();
        // The second launch finishes at once and hands over to the main screen.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
