/*
 * Edits a logged-in user's nickname from the user info screen. An empty name is refused with a
 * toast, a new one is saved, and the info screen shows it once it resumes. The info activity is
 * driven through its controller so it can be paused while the editor is open and resumed
 * afterwards, which is when the new name should appear.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ModifyUserNickNameActivityTest extends AppTestBase {

    @Test
    public void anEmptyNameIsRefusedAndANewOneIsSavedAndShownInUserInfo() throws Exception {
        loggedIn("13800000111", "pass1234");
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        settle();
        TextView shown = info.get().findViewById(R.id.username);
        // A new account has no nickname yet, so the placeholder text shows.
        assertEquals("未设置昵称", shown.getText().toString());
        click(info.get().findViewById(R.id.username_item));
        info.pause();
        Activity edit = startNext(info.get());
        assertTrue(edit instanceof ModifyUserNickNameActivity);

        click(edit.findViewById(R.id.save_btn));
        assertEquals("请输入昵称", toast());
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.usernickname)).setText("新同学");
        click(edit.findViewById(R.id.save_btn));
        assertEquals("操作成功", toast());
        assertTrue(edit.isFinishing());

        // Resuming is what refreshes the name; the same TextView is read again, so the check sees
        // the update in place.
        info.resume();
        settle();
        assertEquals("新同学", shown.getText().toString());
    }
}
