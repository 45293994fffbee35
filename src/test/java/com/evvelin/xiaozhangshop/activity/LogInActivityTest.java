/*
 * Checks the login screen against a backend account created through the same SMS and register
 * endpoints the app uses. Correct credentials save the phone as the user flag and close the
 * screen. An empty field or a wrong password only toasts and leaves the user logged out. register
 * sends a code first, because the registration call needs the code the backend recorded.
 */
package com.evvelin.xiaozhangshop.activity;

import android.widget.EditText;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogInActivityTest extends AppTestBase {

    private static void logIn(LogInActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login.findViewById(R.id.login));
    }

    private void register(String phone, String password) throws Exception {
        call("user_sendSmsVerifyCode?phone=" + phone + "&opt=1");
        // Uses backend.lastSms as the code, so registration succeeds without a real message.
        call("user_regist?phone=" + phone + "&code=" + backend.lastSms(phone) + "&password=" + password);
    }

    @Test
    public void theRightPasswordStoresTheUserAndCloses() throws Exception {
        register("13800000701", "secret7");
        LogInActivity login = start(LogInActivity.class);
        logIn(login, "13800000701", "secret7");
        assertEquals("登录成功", toast());
        assertEquals("13800000701", settings().getString("user_flag", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsToastTheirHintAndAWrongPasswordTheError() throws Exception {
        register("13800000702", "secret7");
        LogInActivity login = start(LogInActivity.class);
        // Each empty field gives its own hint toast and nothing is stored.
        logIn(login, "", "secret7");
        assertEquals("请输入手机号", toast());
        logIn(login, "13800000702", "");
        assertEquals("请输入密码", toast());
        logIn(login, "13800000702", "wrong7");
        // A failed request is toasted with a network-failure prefix followed by the wrong-password
        // text, so both parts are checked; the toast itself serves as the assertion message.
        assertTrue(toast(), toast().startsWith("网络请求失败") && toast().contains("密码错误"));
        assertEquals("", settings().getString("user_flag", ""));
        assertFalse(login.isFinishing());
    }
}
