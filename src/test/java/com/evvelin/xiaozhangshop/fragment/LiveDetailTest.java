/*
 * Checks the Live tab of MainActivity under two network types. On wifi the tab shows the live
 * room's title, date and count, with today's programmes below two header rows, and it starts the
 * player with the live's actionId at once. The summary toggles between two lines and no limit. On
 * a mobile network, a fresh tap on the tab shows a warning popup and dims the window to half. The
 * player has no source until the confirm button is tapped; that restores full alpha and starts the
 * same player instance.
 */
package com.evvelin.xiaozhangshop.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.MainActivity;
import com.lecloud.skin.videoview.PlaceholderVideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveDetailTest extends AppTestBase {

    private static void network(int type) {
        // Makes the shadow ConnectivityManager report a connected network of the given type. The
        // test switches it between wifi and mobile before tapping the tab.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void liveTabShowsLiveAndTodaysProgrammesAndPlaysOnWifiOrAfterConfirm() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_live));
        assertTrue(main.findViewById(R.id.btn_live).isSelected());
        View root = main.getWindow().getDecorView();
        assertNotNull(findText(root, "校长直播间：每日教育资讯"));
        assertNotNull(findText(root, "2016-01-02"));
        assertNotNull(findText(root, "3211"));
        // Today's programmes follow the two headers, earliest first.
        View firstRow = ((RecyclerView) main.findViewById(R.id.list)).getChildAt(2);
        assertNotNull(findText(firstRow, "早间教育新闻"));
        assertNotNull(findText(firstRow, "08:00"));

        PlaceholderVideoView player = player(root);
        assertEquals("A20160101001", source(player).getString("actionId"));
        assertTrue(playing(player));
        // No popup on wifi: playback starts without asking first.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        TextView summary = findText(root, "全天滚动播出教育行业资讯、公开课与访谈。");
        View expand = main.findViewById(R.id.expand_btn);
        click(expand);
        assertTrue(expand.isSelected());
        // Expanded means Integer.MAX_VALUE lines, in effect no limit; the second tap returns the
        // summary to 2 lines.
        assertEquals(Integer.MAX_VALUE, summary.getMaxLines());
        click(expand);
        assertFalse(expand.isSelected());
        assertEquals(2, summary.getMaxLines());

        // On a mobile network the tab asks first and plays only after the confirm.
        network(ConnectivityManager.TYPE_MOBILE);
        // The second tap on the tab comes after the switch to mobile, so the network is read again
        // and the warning appears.
        click(main.findViewById(R.id.btn_live));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(findText(popup.getContentView(), "当前为非WiFi网络，继续播放将消耗流量"));
        // A delta of 0 demands exact values: 0.5 while the popup asks, and 1 once it has closed.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0f);
        player = player(main.getWindow().getDecorView());
        // The player has no source before the confirm, so nothing streams on mobile data without
        // consent.
        assertNull(source(player));
        // The live room's content stays on screen behind the popup.
        assertNotNull(findText(root, "校长直播间：每日教育资讯"));
        click(popup.getContentView().findViewById(R.id.isgo));
        assertFalse(popup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
        // assertSame requires the confirm to start the player already on screen rather than build
        // a new one.
        assertSame(player, player(main.getWindow().getDecorView()));
        assertEquals("A20160101001", source(player).getString("actionId"));
        assertTrue(playing(player));
    }
}
