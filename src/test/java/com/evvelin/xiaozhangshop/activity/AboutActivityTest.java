/*
 * Opens the About page from MainActivity's Me tab by tapping its labelled row, then checks that
 * the page's back button finishes it.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.view.View;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void opensFromTheMeTabAndItsBackButtonClosesIt() throws Exception {
        Activity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_ucenter));
        // The click goes to the label's parent, the row around the text, not to the TextView
        // itself.
        click((View) findText(main.getWindow().getDecorView(), "关于我们").getParent());
        Activity page = startNext(main);
        assertTrue(page instanceof AboutActivity);
        assertNotNull(findText(page.getWindow().getDecorView(), "关于我们"));

        click(page.findViewById(R.id.btn_back));
        assertTrue(page.isFinishing());
    }
}
