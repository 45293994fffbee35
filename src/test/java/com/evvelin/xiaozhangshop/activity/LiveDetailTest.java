/*
 * Opens the live detail screen for live id 1 and checks that its title, date, count and linked
 * schools appear. It also checks that the player has the expected source and is playing, and that
 * tapping a school row opens that school's detail with its id.
 */
package com.evvelin.xiaozhangshop.activity;

import android.content.Intent;
import android.view.View;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.lecloud.skin.videoview.PlaceholderVideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveDetailTest extends AppTestBase {

    @Test
    @Config(qualifiers = "h1000dp")
    public void liveDetailShowsDateLinkedSchoolsAndPlaysAndASchoolOpensItsDetail() throws Exception {
        LiveDetail live = start(LiveDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveDetail.class).putExtra("live_id", 1));
        View root = live.getWindow().getDecorView();
        assertNotNull(findText(root, "校长直播间：每日教育资讯"));
        assertNotNull(findText(root, "2016-01-02"));
        assertNotNull(findText(root, "3211"));
        assertNotNull(findText(root, "北京启航教育培训学校"));
        assertNotNull(findText(root, "深圳未来星科技教育中心"));
        PlaceholderVideoView player = player(root);
        assertEquals("A20160101001", source(player).getString("actionId"));
        assertTrue(playing(player));

        // The text view sits two levels inside the view that takes the tap, so the click goes to
        // its grandparent.
        click((View) findText(root, "广州育才英语学校").getParent().getParent());
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(SchoolDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("school_id", 0));
    }
}
