/*
 * Checks that LiveListAdaptor lays out two live items per row. Three items fetched from the server
 * must become two rows, and the second row's right half must be INVISIBLE. opened() taps one half
 * and reads the intent it started, and each half must open LiveDetail with the id of its own item.
 */
package com.evvelin.xiaozhangshop.adaptor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.LiveDetail;
import com.evvelin.xiaozhangshop.apimodel.ListItemLiveModel;
import com.evvelin.xiaozhangshop.listitemmg.LiveItemMg;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LiveListAdaptorTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the item; returns the live_id of the LiveDetail screen it opens. */
    private static int opened(Activity host, View item) {
        // Checks the started LiveDetail intent and reads its live_id; a missing extra comes back
        // as the -1 default.
        click(item);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveDetail.class.getName(), open.getComponent().getClassName());
        return open.getIntExtra("live_id", -1);
    }

    @Test
    public void twoItemsARowAnOddCountHidesTheLastRightHalfAndClicksReachTheirItem() throws Exception {
        List<ListItemLiveModel.ListItemLiveData> lives = new Gson().fromJson(
                call("live_getList?pageStart=0&pageSize=3"), ListItemLiveModel.class).getData();
        // A bare Activity hosts the list, so only the adapter decides which rows appear.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        // A LinearLayoutManager puts each adapter position on its own line, so the child count
        // equals the adapter's row count. For three items that is ceil(3 / 2) = 2.
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new LiveListAdaptor(new LiveItemMg(), lives));
        host.setContentView(list);
        settle();

        // pageSize=3 in the request gives the odd count this test needs.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals(lives.get(0).getTitle(), text(first, R.id.title_left));
        assertEquals(lives.get(1).getTitle(), text(first, R.id.title_right));
        assertEquals(View.VISIBLE, first.findViewById(R.id.right_item).getVisibility());
        assertEquals(lives.get(2).getTitle(), text(second, R.id.title_left));
        // The empty right half must be INVISIBLE, not GONE or VISIBLE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.right_item).getVisibility());

        assertEquals(lives.get(0).getId(), opened(host, first.findViewById(R.id.left_item)));
        assertEquals(lives.get(1).getId(), opened(host, first.findViewById(R.id.right_item)));
        // Clicks within the same host are read in order, so each call sees only the intent that
        // its own tap started.
        assertEquals(lives.get(2).getId(), opened(host, second.findViewById(R.id.left_item)));
    }
}
