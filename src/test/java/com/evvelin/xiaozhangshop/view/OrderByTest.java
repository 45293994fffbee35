/*
 * Checks the OrderBy key bar on its own. Each key cycles through descending, ascending and off on
 * repeated taps, a tap on another key always starts that key descending, and the listener hears a
 * key number and a sort for every tap. shown() reduces each key's icon resource and selected flag
 * to one character, so a whole state compares as a three-letter string.
 */
package com.evvelin.xiaozhangshop.view;

import android.app.Activity;
import android.widget.ImageView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderByTest extends AppTestBase {

    /** Per key (收藏, 人气, 最新): "v" selected descending, "^" selected ascending, "-" off. */
    private static String shown(OrderBy orderBy) {
        int[][] keys = {{R.id.collection_num_title, R.id.collection_num_icon},
                {R.id.view_num_title, R.id.view_num_icon}, {R.id.create_time_title, R.id.create_time_icon}};
        StringBuilder out = new StringBuilder();
        for (int[] k : keys) {
            // The shadow drawable records the resource it was created from, which shows which icon
            // the key displays.
            int icon = shadowOf(((ImageView) orderBy.findViewById(k[1])).getDrawable()).getCreatedFromResId();
            boolean selected = orderBy.findViewById(k[0]).isSelected();
            out.append(icon == R.drawable.icon_order_desc_active && selected ? "v"
                    : icon == R.drawable.icon_order_asc_active && selected ? "^"
                    : icon == R.drawable.icon_order_desc_common && !selected ? "-" : "?");
        }
        return out.toString();
    }

    @Test
    public void eachKeyCyclesDescAscOffAndAnotherKeyStartsDescending() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderBy orderBy = new OrderBy(host);
        host.setContentView(orderBy);
        List<String> heard = new ArrayList<>();
        orderBy.setOrderByListener((key, sort) -> heard.add(key + "," + sort));
        assertEquals("---", shown(orderBy));

        int[] taps = {R.id.collection_num, R.id.collection_num, R.id.collection_num,
                R.id.view_num, R.id.create_time, R.id.create_time, R.id.view_num, R.id.view_num, R.id.view_num};
        // One expected state per entry of taps, in the same order.
        String[] after = {"v--", "^--", "---", "-v-", "--v", "--^", "-v-", "-^-", "---"};
        for (int i = 0; i < taps.length; i++) {
            click(orderBy.findViewById(taps[i]));
            assertEquals("after tap " + i, after[i], shown(orderBy));
        }
        // Pairing taps with heard gives key 2 for 收藏, 3 for 人气 and 1 for 最新, with sort 0 for
        // descending and 1 for ascending; turning a key off reports "0,0".
        assertEquals(List.of("2,0", "2,1", "0,0", "3,0", "1,0", "1,1", "3,0", "3,1", "0,0"), heard);
    }
}
