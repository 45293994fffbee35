/*
 * Drives the Live list fragment, placed directly into MainActivity's content frame. Rows hold two
 * lives each in the server's default order, and a tap on the view-count key reloads the list
 * sorted by views. Scrolling to the end appends the next page in that same order, and a tap on the
 * last item opens LiveDetail with its id. rows() reads what is on screen and pairs() turns a
 * server title list into the same row strings, so the two can be compared as lists.
 */
package com.evvelin.xiaozhangshop.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.LiveDetail;
import com.evvelin.xiaozhangshop.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class LiveTest extends AppTestBase {

    /** The rows on screen, each as "left | right" ("left" alone when the right half is hidden). */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only children that hold a left_item are counted, so other views in the list, such as
            // the sort bar, are left out.
            if (row.findViewById(R.id.left_item) != null) {
                String left = ((TextView) row.findViewById(R.id.title_left)).getText().toString();
                boolean right = row.findViewById(R.id.right_item).getVisibility() == View.VISIBLE;
                out.add(right ? left + " | " + ((TextView) row.findViewById(R.id.title_right)).getText() : left);
            }
        }
        return out;
    }

    /**
     * Groups titles two by two in order; an odd count leaves a last row with the left title alone.
     * For example, titles a, b and c give "a | b" and "c".
     */
    private static List<String> pairs(List<String> titles) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < titles.size(); i += 2) {
            out.add(i + 1 < titles.size() ? titles.get(i) + " | " + titles.get(i + 1) : titles.get(i));
        }
        return out;
    }

    @Test
    @Config(qualifiers = "h2600dp")
    public void livesTwoARowSortedAndPagedAndATapOpensTheLive() throws Exception {
        MainActivity main = start(MainActivity.class);
        // commitNow attaches the fragment at once, so its views exist when settle() runs and the
        // lookups after it happen.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, new Live()).commitNow();
        settle();
        RecyclerView list = main.findViewById(R.id.liveList);
        List<String> first = server("live_getList?pageStart=0&pageSize=10", "title");
        assertEquals(pairs(first), rows(list));

        // The view_num key is found inside the list, so the sort bar is one of the list's own
        // children.
        click(list.findViewById(R.id.view_num));
        String byViews = "live_getList?orderKey=3&orderby=0&pageStart=0&pageSize=";
        // The sorted order must differ from the default one; otherwise the next check could pass
        // without any reload.
        assertNotEquals(first, server(byViews + 10, "title"));
        assertEquals(pairs(server(byViews + 10, "title")), rows(list));

        // The next page follows in the same order.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        // The idle scroll state is sent by hand to start the load of the next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        List<String> all = server(byViews + 100, "title");
        assertEquals(12, all.size());
        // 12 lives with pages of 10: the second load adds 2, giving 6 full rows.
        assertEquals(pairs(all), rows(list));

        View last = list.getChildAt(list.getChildCount() - 1);
        // With 12 items the last row is full, so its right half holds item index 11 of the sorted
        // list.
        click(last.findViewById(R.id.right_item));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(Integer.parseInt(server(byViews + 100, "id").get(11)), open.getIntExtra("live_id", -1));
    }
}
