/*
 * A CardView subclass that adds no behaviour of its own. Each of its three constructors passes its
 * arguments straight to the matching CardView constructor.
 */
package com.dortavo.cigoandroidlib.view.cardlist;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class CigoCardView extends CardView {

    public CigoCardView(Context context) {
        super(context);
    }

    public CigoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CigoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
