package com.evvelin.xiaozhangshop.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortavo.cigoandroidlib.view.image.RoundImageView;

/**
 * Round head icon: the library's RoundImageView, clipped to the largest circle that fits the view.
 */
public class CirCleImageView extends RoundImageView {

    public CirCleImageView(Context context) {
        super(context);
    }

    public CirCleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
