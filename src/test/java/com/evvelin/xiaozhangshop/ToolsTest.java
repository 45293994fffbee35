package com.evvelin.xiaozhangshop;

import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class ToolsTest extends AppTestBase {

    @Test
    public void unixSecondsAreFormattedAndADateParsesToLocalMidnightMillis() {
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // 1500000000 s = 2017-07-14 02:40 UTC = 10:40 in UTC+8.
            assertEquals("2017-07-14", Tools.getStrTime("1500000000", "yyyy-MM-dd"));
            assertEquals("10:40", Tools.getStrTime("1500000000", "HH:mm"));
            assertEquals("1970-01-01 08:00", Tools.getStrTime("0", "yyyy-MM-dd HH:mm"));

            // Local midnight of 2017-07-14 in UTC+8 is 2017-07-13 16:00 UTC.
            assertEquals(1499961600000L, Tools.getStringToDate("2017-07-14"));
            // Round trip as the birthday goes: milliseconds cut to seconds, read back as a date,
            // also before 1970 where the seconds are negative.
            for (String day : new String[] {"2017-07-14", "2000-02-29", "1960-12-31"}) {
                String s = String.valueOf(Tools.getStringToDate(day));
                String seconds = s.substring(0, s.length() - 3);
                assertEquals(day, Tools.getStrTime(seconds, "yyyy-MM-dd"));
                assertEquals("00:00", Tools.getStrTime(seconds, "HH:mm"));
            }
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
