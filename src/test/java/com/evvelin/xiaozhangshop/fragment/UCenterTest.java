/*
 * Covers the Me tab of MainActivity. Logged out, it offers the login button and hides the user
 * info and history. Logged in, it shows the nickname and a history list built from the user's
 * visits. The update check shows the server's version in a dialog inside the page, a failed check
 * shows only a toast, and help opens HelpActivity with its questions. meTab() starts the screen
 * and sets main, which the started-activity checks use, so each test calls it before reading main.
 */
package com.evvelin.xiaozhangshop.fragment;

import android.app.Activity;
import android.view.View;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.activity.HelpActivity;
import com.evvelin.xiaozhangshop.activity.LogInActivity;
import com.evvelin.xiaozhangshop.activity.MainActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UCenterTest extends AppTestBase {
    /**
     * Set by meTab(); null until that has run.
     */
    private MainActivity main;

    private View meTab() {
        main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_ucenter));
        assertTrue(main.findViewById(R.id.btn_ucenter).isSelected());
        return main.getWindow().getDecorView();
    }

    /** One of the four rows under the account part, found by its label. */
    private View row(View root, String label) {
        // The parent of the label is the row view, which is what gets clicked.
        return (View) findText(root, label).getParent();
    }

    @Test
    public void loggedOutShowsTheLoginButtonWhichOpensLogin() {
        View root = meTab();
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_btn).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.user_info).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.history_container).getVisibility());
        click(root.findViewById(R.id.login_btn));
        assertEquals(LogInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsTheNicknameAndRecentHistory() throws Exception {
        String phone = "13800000601";
        loggedIn(phone, "secret1");
        call("user_modifyUserNickName?phone=" + phone + "&nickname=" + URLEncoder.encode("小张校长", "UTF-8"));
        // Two visits of types 1 and 3 let the history show one item of each kind: a video title
        // and a school name.
        call("user_addHistory?phone=" + phone + "&type=1&dataid=2");
        call("user_addHistory?phone=" + phone + "&type=3&dataid=1");

        View root = meTab();
        assertEquals(View.GONE, root.findViewById(R.id.login_btn).getVisibility());
        assertEquals("小张校长", ((android.widget.TextView) root.findViewById(R.id.user_name)).getText().toString());
        View history = root.findViewById(R.id.historyList);
        assertEquals(View.VISIBLE, root.findViewById(R.id.history_container).getVisibility());
        assertNotNull(findText(history, "招生季营销实战十讲"));
        assertNotNull(findText(history, "北京启航教育培训学校"));
    }

    @Test
    public void checkUpdateShowsTheServersVersionAndHelpListsTheEntries() throws Exception {
        View root = meTab();
        click(row(root, "检查更新"));
        // The update prompt is a view inside the tab, dialog_container, so the test checks its
        // visibility rather than a system dialog.
        assertEquals(View.VISIBLE, root.findViewById(R.id.dialog_container).getVisibility());
        assertEquals("发现新版本：1.1.0", ((android.widget.TextView) root.findViewById(R.id.dialog_msg)).getText().toString());
        click(root.findViewById(R.id.dialog_cancel));
        // Cancel hides the container again as GONE.
        assertEquals(View.GONE, root.findViewById(R.id.dialog_container).getVisibility());

        click(row(root, "帮助中心"));
        Activity help = startNext(main);
        assertTrue(help instanceof HelpActivity);
        assertNotNull(findText(help.getWindow().getDecorView(), "如何注册账号？"));
        assertNotNull(findText(help.getWindow().getDecorView(), "忘记密码怎么办？"));
    }

    @Test
    public void aFailedUpdateCheckShowsItsErrorAlone() throws Exception {
        // The server answers the check as a failed call: status 0, no data.
        Map<String, Object> routes = ReflectionHelpers.getField(backend, "routes");
        // The map is changed before meTab(), so the very first update check already reaches the
        // swapped route.
        routes.put("system_checkAndroidUpdate", routes.get("user_getUserInfo"));
        View root = meTab();
        click(row(root, "检查更新"));
        assertEquals(View.GONE, root.findViewById(R.id.dialog_container).getVisibility());
        // The dialog stays hidden, and only the toast carries the error code.
        assertEquals("网络请求失败 errorcode:1002", toast());
    }
}
