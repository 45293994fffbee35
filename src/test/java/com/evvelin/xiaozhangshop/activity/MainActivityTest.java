/*
 * Covers the main screen's bottom tabs, its back key and one inflation case of the tab button
 * view. Tapping a tab must select only that tab and put the matching fragment into the content
 * frame. A single back press must toast without finishing. A button built with an empty attribute
 * set must still get its two children.
 */
package com.evvelin.xiaozhangshop.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.dortavo.cigoandroidlib.view.button.CigoButton;
import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.fragment.Home;
import com.evvelin.xiaozhangshop.fragment.LiveDetail;
import com.evvelin.xiaozhangshop.fragment.School;
import com.evvelin.xiaozhangshop.fragment.UCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class MainActivityTest extends AppTestBase {

    @Test
    public void eachTabSelectsItselfAndShowsItsFragment() {
        MainActivity main = start(MainActivity.class);
        int[] tabs = {R.id.btn_home, R.id.btn_live, R.id.btn_school, R.id.btn_ucenter};
        // pages[i] is the fragment expected for tabs[i]; the live tab shows the LiveDetail
        // fragment from the fragment package, not the activity of that name.
        Class<?>[] pages = {Home.class, LiveDetail.class, School.class, UCenter.class};
        // Starts away from home and ends on it, so every tab, home included, is reached by a real
        // tap rather than by the start state.
        for (int t : new int[]{1, 2, 3, 0}) {
            click(main.findViewById(tabs[t]));
            for (int i = 0; i < tabs.length; i++) {
                assertEquals("tab " + i + " after a tap on " + t, i == t, main.findViewById(tabs[i]).isSelected());
            }
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            assertEquals(pages[t], shown.getClass());
            // The fragment's view must be attached directly to the content frame, not merely
            // created.
            assertSame(main.findViewById(R.id.contentFrame), shown.getView().getParent());
        }
    }

    @Test
    public void theFirstBackPressOnlyToasts() {
        MainActivity main = start(MainActivity.class);
        // Both down and up are sent, as a real key press delivers them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.contentFrame).getVisibility());
    }

    @Test
    public void aButtonWithoutATextColorStillInflates() {
        // An empty attribute set means no text colour is given.
        CigoButton button = new CigoButton(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        assertEquals(2, button.getChildCount());
    }
}
