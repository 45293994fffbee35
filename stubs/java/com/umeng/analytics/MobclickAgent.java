// Stand-in replacement for the Umeng analytics library, written for this project.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Page-session tracking. Nothing is sent anywhere; the start and end of each page
 * session are written to the log.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "session start: " + nameOf(context));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "session end: " + nameOf(context));
    }

    private static String nameOf(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
