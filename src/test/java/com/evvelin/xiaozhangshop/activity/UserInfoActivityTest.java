/*
 * Seeds a user's nickname, sex, birthday and region through server calls and checks that the
 * profile screen shows them. It then changes sex, birthday and region through bottom-sheet pickers
 * and checks both the screen text and the server record after each save. choose() finds the
 * visible columns of the latest dialog through columns() and turns them, and serverUser() rereads
 * the stored record each time. Finally, logging out must finish the screen, blank the stored user
 * flag and bring back the main screen's login button.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserInfoActivityTest extends AppTestBase {
    private static final String PHONE = "13800000101";

    /**
     * Collects NumberPicker views depth first, in child order, so the list's order matches the
     * column order in the layout. Any view that is not VISIBLE is skipped together with its whole
     * subtree, so a hidden column never counts against the expected row count.
     */
    private static void columns(View v, List<NumberPicker> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) columns(((ViewGroup) v).getChildAt(i), out);
    }

    /** Turns the open picker's visible columns to the given rows, as a user's swipes would, then taps 确定. */
    private static void choose(int... rows) {
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> cols = new ArrayList<>();
        columns(sheet, cols);
        // The count check stops a call from setting fewer columns than the dialog shows, which
        // would leave some column at its default.
        assertEquals(rows.length, cols.size());
        for (int i = 0; i < rows.length; i++) {
            // setValueInternal is reached by reflection with notify true, so the picker fires its
            // value-change listener as a swipe would. The public setValue passes false and
            // notifies no one.
            ReflectionHelpers.callInstanceMethod(cols.get(i), "setValueInternal",
                    ClassParameter.from(int.class, rows[i]), ClassParameter.from(boolean.class, true));
        }
        click(findText(sheet, "确定"));
    }

    private JSONObject serverUser() throws Exception {
        return new JSONObject(call("user_getUserInfo?phone=" + PHONE)).getJSONObject("data");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredDataSavesWhatThePickersChooseAndLogsOut() throws Exception {
        loggedIn(PHONE, "pass1234");
        // GregorianCalendar months count from 0, so (2000, 1, 29) is 29 February 2000, a leap day.
        // The server takes seconds, hence the division by 1000.
        long born = new GregorianCalendar(2000, 1, 29).getTimeInMillis() / 1000;
        call("user_modifyUserNickName?phone=" + PHONE + "&nickname=" + URLEncoder.encode("小明", "UTF-8"));
        call("user_modifyUserSex?phone=" + PHONE + "&sex=1");
        call("user_modifyUserBirth?phone=" + PHONE + "&birthday=" + born);
        call("user_modifyUserCity?phone=" + PHONE + "&province=2&city=202");

        Activity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_ucenter));
        click(main.findViewById(R.id.head_icon_bg));
        Activity info = startNext(main);
        assertTrue(info instanceof UserInfoActivity);
        assertEquals("小明", text(info, R.id.username));
        // sex=1 was stored above, and the screen shows it as 女.
        assertEquals("女", text(info, R.id.sex));
        assertEquals("2000-02-29", text(info, R.id.birthday));
        assertEquals("上海市-徐汇区", text(info, R.id.province_city));

        click(info.findViewById(R.id.sex_item));
        // The sex sheet has a single column; row 0 is saved as sex 0 and shown as 男.
        choose(0);
        assertEquals("操作成功", toast());
        assertEquals("男", text(info, R.id.sex));
        assertEquals(0, serverUser().getInt("sex"));

        click(info.findViewById(R.id.birthday_item));
        // The three columns are year, month and day. Month 5 shows as "-05-", while the calendar
        // below needs 4 for May, so the picker's month values are 1-based.
        choose(1990, 5, 20);
        assertEquals("操作成功", toast());
        assertEquals("1990-05-20", text(info, R.id.birthday));
        assertEquals(new GregorianCalendar(1990, 4, 20).getTimeInMillis() / 1000, serverUser().getLong("birth_day"));

        click(info.findViewById(R.id.province_city_item));
        // Province row 2 and city row 1 are saved as province 3 and city 302, so the stored codes
        // are not the row indexes themselves.
        choose(2, 1);
        assertEquals("操作成功", toast());
        assertEquals("天津市-南开区", text(info, R.id.province_city));
        assertEquals(3, serverUser().getInt("province"));
        assertEquals(302, serverUser().getInt("city"));

        click(info.findViewById(R.id.logout));
        assertTrue(info.isFinishing());
        // Logout must leave user_flag as an empty string rather than remove it; a removed key
        // would return the null default and fail.
        assertEquals("", settings().getString("user_flag", null));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_btn).getVisibility());
    }
}
