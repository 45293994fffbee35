/*
 * Robolectric tests of XRecyclerView wired as the app's screens wire it: a CigoAdaptor over a
 * mutable list of SearchHistoryItemMg rows. The first test checks that header views come first in
 * the order added and that row clicks report positions counted without headers. The second checks
 * that refreshComplete() lets load-more fire again while a page request is still open.
 */
package com.jcodecraeer.xrecyclerview;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.listitemmg.SearchHistoryItemMg;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class XRecyclerViewTest extends AppTestBase {

    @Test
    public void headersSitAboveTheRowsInOrderAndTheAdaptorSeesHeaderFreePositions() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        XRecyclerView list = new XRecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        for (String h : new String[]{"header one", "header two"}) {
            TextView header = new TextView(a);
            header.setText(h);
            list.addHeaderView(header);
        }
        // As the app's screens do: a CigoAdaptor over a list it later fills in place.
        List<String> rows = new ArrayList<>(Arrays.asList("row a", "row b"));
        SearchHistoryItemMg mg = new SearchHistoryItemMg();
        final String[] tapped = new String[1];
        // A one-slot array lets the lambda record the last click, because a lambda may capture
        // only effectively final locals.
        mg.setOnItemClickListener((context, holder) -> tapped[0] = holder.getData() + "@" + holder.getPos());
        CigoAdaptor<String> adaptor = new CigoAdaptor<>(mg, rows);
        list.setAdapter(adaptor);
        a.setContentView(list);
        settle();

        // The row goes into the list the adaptor was built over, so the count of five below holds
        // only if the adaptor reads that same list.
        rows.add("row c");
        adaptor.notifyDataSetChanged();
        settle();
        String[] expected = {"header one", "header two", "row a", "row b", "row c"};
        // Exactly five children are expected: the two headers in the order added, then the three
        // rows.
        assertEquals(expected.length, list.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertNotNull(expected[i], findText(list.getChildAt(i), expected[i]));
        }
        // Child 3 is the second row; with two headers above it the holder reports 3 - 2 = 1,
        // giving "row b@1", and child 4 gives 4 - 2 = 2.
        click(list.getChildAt(3));
        assertEquals("row b@1", tapped[0]);
        click(list.getChildAt(4));
        assertEquals("row c@2", tapped[0]);
    }

    @Test
    public void aRefreshThatEndsWhileAPageLoadsLetsTheNextPageLoad() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        XRecyclerView list = new XRecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(new CigoAdaptor<>(new SearchHistoryItemMg(), new ArrayList<>(Arrays.asList("row a", "row b"))));
        a.setContentView(list);
        final int[] pages = new int[1];
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                pages[0]++;
            }
        });
        settle();
        // The scroll callback is called directly. The listener never ends a page load, so the
        // second idle report comes while the first page is still open, and the count stays at one.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, pages[0]); // one page at a time

        // As SearchResults does on a sort key tapped meanwhile: the page request is cancelled and
        // the refresh it starts ends with refreshComplete().
        list.refreshComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, pages[0]);
    }
}
