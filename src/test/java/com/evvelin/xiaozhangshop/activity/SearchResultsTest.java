/*
 * Checks the search results screen against the rows the server returns for the same query. The
 * list holds one extra item ahead of the rows, so each count checked here is one plus the row
 * count, and the first row is child 1. The first test covers the vod, live and school targets and
 * the detail screen each row opens. The second covers reordering by the header buttons, appending
 * a page on scroll and the end-of-data state. server reads the same endpoint with a page size of
 * 20, so one query covers every row the screen shows here.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchResultsTest extends AppTestBase {

    private static Activity results(int target, String keyword) {
        return start(SearchResults.class, new Intent(RuntimeEnvironment.getApplication(), SearchResults.class)
                .putExtra("data_target", target).putExtra("page_title", "搜索：" + keyword).putExtra("keyword", keyword));
    }

    /** The server's rows for this query, as another client reads them. */
    private JSONArray server(String endpoint, String keyword, int key, int sort) throws Exception {
        // The keyword is URL-encoded because it holds non-ASCII text; orderKey picks the sort
        // field and orderby its direction.
        return new JSONObject(call(endpoint + "?keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&orderKey=" + key
                + "&orderby=" + sort + "&pageStart=0&pageSize=20&imgtag=0")).getJSONArray("data");
    }

    private static List<String> titles(JSONArray rows, int from, int count) throws Exception {
        List<String> titles = new ArrayList<>();
        // Reads count titles starting at index from; asking past the end makes JSONArray throw.
        for (int i = from; i < from + count; i++) {
            titles.add(rows.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    /**
     * Scrolling to the last item and then reporting an idle scroll state is what asks the screen
     * for its next page.
     */
    private static void loadMore(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
    }

    @Test
    public void vodLiveAndSchoolResultsForAKeywordOpenTheirDetail() throws Exception {
        Object[][] cases = {
                {1, "校长", "vod_getList", VodDetail.class, "vod_id"},
                {2, "校长", "live_getList", LiveDetail.class, "live_id"},
                {3, "书法", "school_getList", SchoolDetail.class, "school_id"}};
        for (Object[] c : cases) {
            Activity a = results((Integer) c[0], (String) c[1]);
            assertEquals("搜索：" + c[1], ((TextView) a.findViewById(R.id.page_title)).getText().toString());
            RecyclerView list = a.findViewById(R.id.list);
            JSONArray rows = server((String) c[2], (String) c[1], 0, 0);
            assertTrue(rows.length() >= 2);
            // The list holds one extra item ahead of the rows.
            assertEquals(1 + rows.length(), list.getAdapter().getItemCount());
            assertEquals(titles(rows, 0, rows.length()), titles(list));

            // Child 2 is the second row, so the detail screen must receive that row's id.
            click(list.getChildAt(2));
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) c[3]).getName(), detail.getComponent().getClassName());
            assertEquals(rows.getJSONObject(1).getInt("id"), detail.getIntExtra((String) c[4], 0));
        }
    }

    @Test
    public void newOrderReloadsAndLoadMoreAppends() throws Exception {
        Activity a = results(1, "");
        RecyclerView list = a.findViewById(R.id.list);
        // An empty keyword matches all videos, and the first page shows 10 of them.
        assertEquals(1 + 10, list.getAdapter().getItemCount());
        assertEquals(titles(server("vod_getList", "", 0, 0), 0, 3), titles(list).subList(0, 3));

        click(a.findViewById(R.id.view_num));
        assertTrue(a.findViewById(R.id.view_num_title).isSelected());
        assertFalse(a.findViewById(R.id.collection_num_title).isSelected());
        // The view-count header applies order key 3, in direction 0 on the first tap.
        assertEquals(titles(server("vod_getList", "", 3, 0), 0, 3), titles(list).subList(0, 3));

        // A second tap on the same header switches to direction 1.
        click(a.findViewById(R.id.view_num));
        JSONArray ascending = server("vod_getList", "", 3, 1);
        // There are 14 rows in all, so one more page of 4 completes the list.
        assertEquals(14, ascending.length());
        assertEquals(titles(ascending, 0, 3), titles(list).subList(0, 3));
        assertEquals(1 + 10, list.getAdapter().getItemCount());

        loadMore(list);
        assertEquals(1 + 14, list.getAdapter().getItemCount());
        list.scrollToPosition(14);
        settle();
        List<String> tail = titles(list);
        assertTrue(tail.size() >= 2);
        // Compares the visible tail with the last rows of the ascending order; with 5 rows
        // visible, for example, that is rows 9 to 13.
        assertEquals(titles(ascending, 14 - tail.size(), tail.size()), tail);

        // The server has no more ("1001"): the list keeps its rows. A new order refreshes, which
        // lifts the no-more state, so paging works again.
        loadMore(list);
        assertEquals(1 + 14, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        settle();
        click(a.findViewById(R.id.create_time));
        assertTrue(a.findViewById(R.id.create_time).isSelected());
        // A new order reloads only the first 10 rows.
        assertEquals(1 + 10, list.getAdapter().getItemCount());
        loadMore(list);
        assertEquals(1 + 14, list.getAdapter().getItemCount());
    }
}
