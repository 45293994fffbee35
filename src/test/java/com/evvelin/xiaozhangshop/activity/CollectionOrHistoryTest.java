/*
 * Seeds twelve collections and twelve history entries for one phone on the backend, then drives
 * the collection and history page through paging, opening a row and deleting it. Each result is
 * checked against what the server itself returns. The main screen is started first so the stored
 * collection marks include the newest item. The collection run must come before the history run
 * because it changes both the stored marks and the server rows.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionOrHistoryTest extends AppTestBase {
    /**
     * Every seeded row and every server query in this class uses this one phone.
     */
    private static final String PHONE = "13800000171";

    private JSONArray server(String endpoint, int type) throws Exception {
        // Asks for rows 0 to 49 at once, so all 12 seeded items come back in one page, newest
        // first as the later checks expect.
        return new JSONObject(call(endpoint + "?phone=" + PHONE + "&type=" + type + "&pageStart=0&pageSize=50")).getJSONArray("data");
    }

    /** Opens the page on the type's tab and walks paging, a tap and a delete; 12 items are marked. */
    private void page(int pageTarget, String title, int type, String get, Class<?> detail, String extra) throws Exception {
        Activity a = start(CollectionOrHistory.class, new Intent(RuntimeEnvironment.getApplication(), CollectionOrHistory.class)
                .putExtra("page_title", title).putExtra("page_target", pageTarget));
        assertEquals(title, ((TextView) a.findViewById(R.id.page_title)).getText().toString());
        if (type == 3) {
            click(a.findViewById(R.id.tab_school));
        }
        assertTrue(a.findViewById(type == 3 ? R.id.tab_school : R.id.tab_vod).isSelected());
        assertFalse(a.findViewById(type == 3 ? R.id.tab_vod : R.id.tab_school).isSelected());

        RecyclerView list = a.findViewById(R.id.list);
        // The page loads 10 rows first; scrolling to the last one and reporting an idle scroll
        // state fetches the remaining 2, giving 12.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        settle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        settle();

        // Newest first: item 12 heads the list.
        JSONArray rows = server(get, type);
        View first = list.getChildAt(0);
        assertEquals(rows.getJSONObject(0).getString("title"), ((TextView) first.findViewById(R.id.title)).getText().toString());
        click(first);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(detail.getName(), opened.getComponent().getClassName());
        // The first row is the item with data id 12, so the detail screen receives 12 in the
        // target's id extra.
        assertEquals(12, opened.getIntExtra(extra, 0));

        View del = first.findViewById(R.id.delbtn);
        // The delete button stays hidden until a long press on that row reveals it.
        assertEquals(View.GONE, del.getVisibility());
        first.performLongClick();
        settle();
        assertEquals(View.VISIBLE, del.getVisibility());
        click(del);
        assertEquals("操作成功", toast());
        assertEquals(11, list.getAdapter().getItemCount());
        rows = server(get, type);
        assertEquals(11, rows.length());
        // With item 12 deleted, the server's newest row is item 11, and the list's first row now
        // shows its title.
        assertEquals(11, rows.getJSONObject(0).getInt("id"));
        assertEquals(rows.getJSONObject(0).getString("title"), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void collectionsAndHistoryPageOpenTheDetailAndDeleteOnTheServer() throws Exception {
        loggedIn(PHONE, "secret1");
        // Collections use type 1 and history type 3; ids 1 to 12 are added in ascending order, so
        // id 12 is the newest.
        for (int id = 1; id <= 12; id++) {
            call("user_addCollection?phone=" + PHONE + "&type=1&dataid=" + id);
            call("user_addHistory?phone=" + PHONE + "&type=3&dataid=" + id);
        }
        // The user reaches the page from the main screen, which loads the collection marks.
        start(MainActivity.class);
        // The stored marks hold type 1 and id 12 written as #1:12#.
        assertTrue(settings().getString("all_collection_list", "").contains("#1:12#"));

        page(1, "我的收藏", 1, "user_getCollectionList", VodDetail.class, "vod_id");
        // Deleting on the collection tab also updates the stored marks: 12 drops out while 11
        // stays.
        assertFalse(settings().getString("all_collection_list", "").contains("#1:12#"));
        assertTrue(settings().getString("all_collection_list", "").contains("#1:11#"));
        // Target 2 opens the history page, and type 3 makes the helper switch to the school tab,
        // because the history rows were added as type 3.
        page(2, "浏览历史", 3, "user_getHistoryList", SchoolDetail.class, "school_id");
    }
}
