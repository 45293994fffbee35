/*
 * Opens the video detail screen for vod_id 1 as a logged-in user and checks its lifecycle and
 * buttons. The title and view count come from the server, and the player receives the video's ids
 * and plays. Pausing the activity stops playback and resuming starts it again. The visit then
 * appears in the user's history, the collect button toggles both its selected state and the
 * server's collection list, and share starts a chooser that wraps a text send.
 */
package com.evvelin.xiaozhangshop.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;
import com.lecloud.skin.videoview.PlaceholderVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VodDetailTest extends AppTestBase {

    @Test
    public void vodDetailPlaysResumesCollectsUncollectsSharesAndLandsInHistory() throws Exception {
        String phone = "13800000141";
        loggedIn(phone, "secret141");
        // setup() runs create, start and resume in turn, so playback must already be running when
        // the first check is made.
        ActivityController<VodDetail> screen = Robolectric.buildActivity(VodDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), VodDetail.class).putExtra("vod_id", 1)).setup();
        settle();
        VodDetail vod = screen.get();
        String title = "校长如何打造高效团队";
        assertEquals(title, ((TextView) vod.findViewById(R.id.title)).getText().toString());
        assertEquals("1321", ((TextView) vod.findViewById(R.id.view_num)).getText().toString());
        ViewGroup box = vod.findViewById(R.id.view_letv_videoview_container);
        // The player is taken as the container's last child, which is where the screen has added
        // it.
        PlaceholderVideoView player = (PlaceholderVideoView) box.getChildAt(box.getChildCount() - 1);
        assertEquals("a7c3e9d0b1", source(player).getString("uuid"));
        assertEquals("vu3f2a1061", source(player).getString("vuid"));
        assertTrue(playing(player));
        screen.pause();
        assertFalse(playing(player));
        screen.resume();
        assertTrue(playing(player));
        // The check wants an entry with id 1 first in data, so opening the screen alone is enough
        // to record the visit.
        assertTrue(call("user_getTopHistory?phone=" + phone).contains("\"data\":[{\"id\":1,"));

        View collect = vod.findViewById(R.id.collection_btn);
        assertFalse(collect.isSelected());
        click(collect);
        assertTrue(collect.isSelected());
        assertEquals("收藏成功", toast());
        // A collection entry pairs a type with the item's id; for this video the test expects type
        // 1 and data_id 1.
        assertTrue(call("user_getAllCollectionList?phone=" + phone).contains("{\"type\":1,\"data_id\":1}"));
        click(collect);
        assertFalse(collect.isSelected());
        assertEquals("已取消收藏", toast());
        // After the second tap the list must be empty again, since this user has collected nothing
        // else.
        assertTrue(call("user_getAllCollectionList?phone=" + phone).contains("\"data\":[]"));

        click(vod.findViewById(R.id.share_btn));
        Intent chooser = shadowOf(vod).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in its EXTRA_INTENT, so the text is read from
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(title) && text.contains("http://www.share.example/vod_detail_id_1.html"));
    }
}
