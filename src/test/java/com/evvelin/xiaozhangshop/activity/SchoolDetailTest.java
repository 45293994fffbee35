/*
 * Drives the school detail screen for school 1 through data loading when the page's script calls
 * the bridge. It then covers the contact popup, which asks a guest to log in and later shows and
 * dials the number, collecting the school on the server, and hosting a full-screen web video
 * across an orientation change. Order matters: the contact check runs logged out before loggedIn
 * is called, and the server is then queried for that same phone's collections. popup reads the
 * latest popup window Robolectric recorded, so each check must follow the click that opened it.
 */
package com.evvelin.xiaozhangshop.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolDetailTest extends AppTestBase {

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void pageLoadsDetailContactAsksForLoginThenDialsFirstNumberCollectsAndKeepsItsFullScreenVideoOnATurn() throws Exception {
        ActivityController<SchoolDetail> screen = Robolectric.buildActivity(SchoolDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), SchoolDetail.class).putExtra("school_id", 1)).setup();
        settle();
        SchoolDetail school = screen.get();
        WebView web = school.findViewById(R.id.webview);
        // The title stays empty until the page calls loadData.
        assertEquals("", text(school.findViewById(R.id.title)));
        // The page's script asks for the data.
        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("obj"), "loadData");
        settle();
        assertEquals("北京启航教育培训学校", text(school.findViewById(R.id.title)));
        assertEquals("521浏览", text(school.findViewById(R.id.school_detail_view_num)));

        click(school.findViewById(R.id.see_contact));
        assertTrue(popup().isShowing());
        assertNotNull(findText(popup().getContentView(), "请先登录后查看联系方式"));
        // Keeps this popup so its dismissal can still be checked after popup() points to a newer
        // window.
        PopupWindow noLogin = popup();
        click(noLogin.getContentView().findViewById(R.id.immediate_login));
        assertFalse(noLogin.isShowing());
        assertEquals(LogInActivity.class.getName(), shadowOf(school).getNextStartedActivity().getComponent().getClassName());

        String phone = "13800000151";
        loggedIn(phone, "secret151");
        click(school.findViewById(R.id.see_contact));
        // Once the user is logged in, the same button shows the number instead of the login
        // prompt.
        assertEquals("联系方式： 010-62581234", text(popup().getContentView().findViewById(R.id.pohone_number)));
        click(popup().getContentView().findViewById(R.id.call_phone));
        Intent dial = shadowOf(school).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer, so no call permission is involved.
        assertEquals("tel:010-62581234", dial.getDataString());
        click(popup().getContentView().findViewById(R.id.login_after_cancel));

        View collect = school.findViewById(R.id.collection_state);
        click(collect);
        assertTrue(collect.isSelected());
        assertEquals("已收藏", text(school.findViewById(R.id.collection_state_txt)));
        // The server records the collection as type 3 with data id 1.
        assertTrue(call("user_getAllCollectionList?phone=" + phone).contains("{\"type\":3,\"data_id\":1}"));

        // A page video going full screen takes the container's place, and comes back out.
        View video = new View(school);
        boolean[] hidden = {false};
        // The callback sets the flag, so the test can see that hiding the view ran it.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup container = school.findViewById(R.id.webview_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(video, container.getChildAt(0));
        assertEquals(View.GONE, web.getVisibility());
        // It asks for landscape; the turn keeps the screen and its full-screen view.
        Configuration land = new Configuration(school.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same activity instance survives the configuration change, so the screen handles the
        // turn itself instead of being recreated.
        screen.configurationChange(land);
        assertSame(school, screen.get());
        assertSame(video, container.getChildAt(0));
        // Leaving full screen empties and hides the container, shows the WebView again and runs
        // the callback.
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(hidden[0]);
    }
}
