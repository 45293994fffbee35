package com.letv.simple.utils;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Size of the player container: the full screen width, with the height taken from the
 * given aspect ratio (16:9 at every call site).
 */
public class VideoLayoutParams {

    public static ViewGroup.LayoutParams computeContainerSize(Context context, int w, int h) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = width * h / w;
        return new ViewGroup.LayoutParams(width, height);
    }
}
