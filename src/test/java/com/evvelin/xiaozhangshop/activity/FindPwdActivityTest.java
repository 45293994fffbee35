/*
 * Runs password recovery for a registered phone: request a code, submit the code the backend
 * recorded, then set a new password. It then confirms that the app logs the user out and opens
 * login, and that the backend accepts only the new password. The steps run in this order because
 * the flipper moves to the password form only after the code is checked.
 */
package com.evvelin.xiaozhangshop.activity;

import android.widget.EditText;
import android.widget.ViewFlipper;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPwdActivityTest extends AppTestBase {

    @Test
    public void theCheckedCodeSetsANewPasswordThatReplacesTheOld() throws Exception {
        String phone = "13800000901";
        loggedIn(phone, "oldpass9");
        FindPwdActivity find = start(FindPwdActivity.class);
        ((EditText) find.findViewById(R.id.phone)).setText(phone);
        click(find.findViewById(R.id.send_verify_code));
        // The send button is disabled as soon as a code is requested.
        assertFalse(find.findViewById(R.id.send_verify_code).isEnabled());

        ((EditText) find.findViewById(R.id.verify_code)).setText(backend.lastSms(phone));
        click(find.findViewById(R.id.find_pwd));
        assertEquals(1, ((ViewFlipper) find.findViewById(R.id.viewFlipper)).getDisplayedChild());

        ((EditText) find.findViewById(R.id.password)).setText("newpass9");
        ((EditText) find.findViewById(R.id.password_confirm)).setText("newpass9");
        click(find.findViewById(R.id.reset_pwd));
        assertEquals("密码重置成功，请重新登录", toast());
        // A default of null makes this pass only when the flag is present and empty, not when it
        // is absent.
        assertEquals("", settings().getString("user_flag", null));
        assertTrue(find.isFinishing());
        assertEquals(LogInActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        assertTrue(call("user_login?phone=" + phone + "&password=newpass9").contains("\"status\":1"));
        // The old password is now refused with error code 1005.
        assertTrue(call("user_login?phone=" + phone + "&password=oldpass9").contains("\"errorCode\":\"1005\""));
    }
}
