/*
 * Tests the Home tab of MainActivity against the test server. The banner, the hot row and the
 * school list must match what the server lists, and scrolling to the list's end loads more pages
 * until the server reports no more. Once the end has been reached, another scroll must send no
 * request at all; this is checked by pointing the HTTP proxy at a local socket that must stay
 * unanswered. A second test checks the intents that the search and "more" buttons start.
 */
package com.evvelin.xiaozhangshop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dortavo.cigoandroidlib.view.viewpager.CigoViewPager;
import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.MainActivity;
import com.evvelin.xiaozhangshop.activity.SearchPanel;
import com.evvelin.xiaozhangshop.activity.SearchResults;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Jumps to the last item, then sends the idle scroll state by hand, since XRecyclerView starts
     * its load-more from that state change. settle() runs after each step so that any request and
     * its reply finish first.
     */
    private static void scrollToEnd(XRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
    }

    @Test
    @Config(qualifiers = "w1000dp-h2600dp")
    public void bannerHotRowAndSchoolsFromTheServerThenPagesUntilTheEnd() throws Exception {
        Activity main = start(MainActivity.class);
        XRecyclerView list = main.findViewById(R.id.vodList);
        CigoViewPager<?> banner = (CigoViewPager<?>) list.getChildAt(0);
        assertEquals(server("school_getBannerList", "id").size(), banner.getViewPager().getAdapter().getCount());
        assertEquals(server("school_getList?orderKey=3&orderby=0&pageStart=0&pageSize=6&imgtag=1", "title"),
                titles((RecyclerView) main.findViewById(R.id.vodHotesList)));
        // The first page asks for 10 schools from position 0.
        assertEquals(server("school_getList?pageStart=0&pageSize=10", "title"), titles(list));

        scrollToEnd(list);
        List<String> all = server("school_getList?pageStart=0&pageSize=100", "title");
        // With 12 schools and pages of 10, the first scroll adds the remaining 2, and the list
        // then holds all 12 in the server's order.
        assertEquals(12, all.size());
        assertEquals(all, titles(list));
        scrollToEnd(list); // the server answers "1001": no more

        // Port 0 takes any free local port. setSoTimeout(500) makes accept give up after half a
        // second, and setting the proxy port sends the app's next HTTP request to this socket
        // instead of the server.
        try (ServerSocket spy = new ServerSocket(0)) {
            spy.setSoTimeout(500);
            System.setProperty("http.proxyPort", String.valueOf(spy.getLocalPort()));
            scrollToEnd(list);
            try {
                // A connection arriving here means the list asked for yet another page.
                spy.accept().close();
                fail("asked the server again past the end");
            } catch (SocketTimeoutException expected) {
                // no request
            }
        }
        assertEquals(all, titles(list));
    }

    @Test
    public void searchAndMoreOpenTheSearchScreens() {
        Activity main = start(MainActivity.class);
        click(main.findViewById(R.id.search_btn));
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchPanel.class.getName(), search.getComponent().getClassName());
        assertEquals(3, search.getIntExtra("data_target", 0)); // the schools it lists

        // Each pair is a button and the orderkey it must send: 3 for the hot row's "more" and 0
        // for the plain list's "more".
        int[][] more = {{R.id.vodhot_more, 3}, {R.id.vod_more, 0}};
        for (int[] m : more) {
            click(main.findViewById(m[0]));
            Intent results = shadowOf(main).getNextStartedActivity();
            assertEquals(SearchResults.class.getName(), results.getComponent().getClassName());
            assertEquals(3, results.getIntExtra("data_target", 0));
            assertEquals("教育超市", results.getStringExtra("page_title"));
            // An empty keyword means the results screen opens without any search text.
            assertEquals("", results.getStringExtra("keyword"));
            assertEquals(m[1], results.getIntExtra("orderkey", -1));
            assertEquals(0, results.getIntExtra("ordersort", -1));
        }
    }
}
