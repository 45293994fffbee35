/*
 * Removes a global layout listener from a ViewTreeObserver using whichever method the running
 * Android version offers: the deprecated removeGlobalOnLayoutListener below API 16, and
 * removeOnGlobalLayoutListener from API 16 on.
 */
package com.dortavo.cigoandroidbaselib.global;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * 过期API支持类，已被废弃API的替换
 */
public class AndroidDeprecation {

    /**
     * 移除布局监听器
     *
     * @param viewTreeObserver
     * @param onGlobalLayoutListener
     */
    public static void removeLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        // JELLY_BEAN is API 16, the first level that has removeOnGlobalLayoutListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            removeLayoutListenerPre16(viewTreeObserver, onGlobalLayoutListener);
        } else {
            removeLayoutListenerAfter16(viewTreeObserver, onGlobalLayoutListener);
        }
    }

    /**
     * The deprecated call is the only one available below API 16, so its warning is suppressed.
     */
    @SuppressWarnings({"deprecation"})
    private static void removeLayoutListenerPre16(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        viewTreeObserver.removeGlobalOnLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Marks this call as needing API 16; the version check in removeLayoutListener keeps older
     * devices from reaching it.
     */
    @TargetApi(16)
    private static void removeLayoutListenerAfter16(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

}
