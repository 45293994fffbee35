/*
 * Opens the customer-service page from the Me tab's "联系客服" row. It checks that the page's email
 * text carries exactly one mailto link, and that the page's back button finishes the page.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ServiceActivityTest extends AppTestBase {

    @Test
    public void opensFromTheMeTabLinksTheMailAddressAndItsBackButtonClosesIt() throws Exception {
        Activity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_ucenter));
        // The tap goes to the label's parent, which is the row view holding the label.
        click((View) findText(main.getWindow().getDecorView(), "联系客服").getParent());
        Activity page = startNext(main);
        assertTrue(page instanceof ServiceActivity);
        assertNotNull(findText(page.getWindow().getDecorView(), "联系客服"));
        TextView email = page.findViewById(R.id.service_email);
        // Spans are read over the whole text, from 0 to its length, so a second link anywhere in
        // the text would make the count 2.
        URLSpan[] links = ((Spanned) email.getText()).getSpans(0, email.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("mailto:service@shop.example", links[0].getURL()); // the address alone, not its label

        click(page.findViewById(R.id.btn_back));
        // isFinishing is true once finish() has been called, so the back button needs no further
        // navigation to pass.
        assertTrue(page.isFinishing());
    }
}
