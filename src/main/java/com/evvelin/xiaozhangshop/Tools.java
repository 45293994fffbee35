package com.evvelin.xiaozhangshop;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers. The server sends times as Unix seconds and the birthday is posted back the
 * same way.
 */
public class Tools {

    /**
     * Formats Unix seconds with the given pattern. An empty or non-numeric value gives "".
     */
    public static String getStrTime(String seconds, String pattern) {
        if (seconds == null || seconds.trim().length() == 0) {
            return "";
        }
        try {
            long sec = Long.parseLong(seconds.trim());
            return new SimpleDateFormat(pattern).format(new Date(sec * 1000L));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Parses a "yyyy-MM-dd" date and returns its local midnight in epoch milliseconds, or 0 if
     * the text cannot be parsed.
     */
    public static long getStringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
