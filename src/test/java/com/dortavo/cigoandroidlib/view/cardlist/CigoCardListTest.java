package com.dortavo.cigoandroidlib.view.cardlist;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CigoCardListTest extends AppTestBase {

    /** The text on the top card: the last child, since each later card is added behind. */
    private static String top(CigoCardList cards) {
        ViewGroup card = (ViewGroup) cards.getChildAt(cards.getChildCount() - 1);
        return ((TextView) card.getChildAt(0)).getText().toString();
    }

    /** A quick swipe to the right from the middle of the top card. */
    private static void fling(CigoCardList cards) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {100, 140, 180, 220, 260};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 10L * i, action, xs[i], 100, 0);
            cards.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aFlingThrowsTheTopCardTheNextComesUpAndTheStackLoops() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CigoCardList cards = new CigoCardList(host);
        host.setContentView(cards);
        cards.setAdaptor(new CigoCardAdaptor<String>(Arrays.asList("A", "B", "C")) {
            @Override
            protected CigoHolder<String> createHolder(Context context, ViewGroup group) {
                FrameLayout card = new FrameLayout(context);
                card.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
                card.addView(new TextView(context));
                return new CigoHolder<>(card);
            }

            @Override
            protected void UpdateHolder(CigoHolder<String> holder) {
                ((TextView) holder.getRootView().getChildAt(0)).setText(holder.getData());
            }
        });
        settle();
        assertEquals("A", top(cards));
        for (String next : new String[]{"B", "C", "A", "B"}) {
            fling(cards);
            assertEquals(3, cards.getChildCount());
            assertEquals(next, top(cards));
        }
    }
}
