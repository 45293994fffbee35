/*
 * Checks registration by SMS code. Sending a code disables the send button for a 120-second
 * countdown. The recorded code then registers the phone and logs it in, while a wrong code leaves
 * nobody registered. The countdown is driven by idling the main looper for set durations, so the
 * label follows simulated time.
 */
package com.evvelin.xiaozhangshop.activity;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistActivityTest extends AppTestBase {

    /**
     * Fills all three fields; an empty code and password are passed when only the send button is
     * under test.
     */
    private static void fill(RegistActivity regist, String phone, String code, String password) {
        ((EditText) regist.findViewById(R.id.phone)).setText(phone);
        ((EditText) regist.findViewById(R.id.verify_code)).setText(code);
        ((EditText) regist.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void theSentCodeRegistersAndLogsInWhileTheSendButtonCountsDown() throws Exception {
        String phone = "13800000801";
        RegistActivity regist = start(RegistActivity.class);
        TextView send = regist.findViewById(R.id.send_verify_code);
        fill(regist, phone, "", "");
        click(send);
        assertFalse(send.isEnabled());
        assertEquals("120秒后重新获取", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 120 seconds minus the 5 idled gives the 115 in the label.
        assertEquals("115秒后重新获取", send.getText().toString());
        assertFalse(send.isEnabled());
        // 116 more seconds makes 121 in total, past the 120-second countdown, so the label resets
        // and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(116));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        fill(regist, phone, backend.lastSms(phone), "secret8");
        click(regist.findViewById(R.id.regist));
        assertEquals(phone, settings().getString("user_flag", ""));
        assertTrue(regist.isFinishing());
        assertTrue(call("user_login?phone=" + phone + "&password=secret8").contains("\"status\":1"));
    }

    @Test
    public void aWrongCodeToastsTheErrorAndRegistersNobody() throws Exception {
        String phone = "13800000802";
        RegistActivity regist = start(RegistActivity.class);
        fill(regist, phone, "", "");
        click(regist.findViewById(R.id.send_verify_code));
        // Picks whichever of the two values differs from the real code, so the code is wrong in
        // every run.
        String wrong = backend.lastSms(phone).equals("000000") ? "111111" : "000000";
        fill(regist, phone, wrong, "secret8");
        click(regist.findViewById(R.id.regist));
        assertTrue(toast(), toast().startsWith("网络请求失败") && toast().contains("验证码错误"));
        assertEquals("", settings().getString("user_flag", ""));
        assertFalse(regist.isFinishing());
        // The failed registration created no account, so login reports error code 1003.
        assertTrue(call("user_login?phone=" + phone + "&password=secret8").contains("\"errorCode\":\"1003\""));
    }
}
