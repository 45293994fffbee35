/*
 * Drives a CigoCardList with real touch events under Robolectric. Each test builds the stack in a
 * fresh activity from a String adaptor whose cards are 200 px squares holding a TextView, then
 * dispatches taps and right swipes at the top card's centre. After each gesture the test lets the
 * main looper run so animations can finish. The tests check that a throw brings the next item up
 * and wraps around the list, that a lone card comes back as a new view, fully shown, and that a
 * data change or a cancelled throw leaves the stack in shape.
 */
package com.dortavo.cigoandroidlib.view.cardlist;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CigoCardListTest extends AppTestBase {

    /** The text on the top card: the last child, since each later card is added behind. */
    private static String top(CigoCardList cards) {
        ViewGroup card = (ViewGroup) cards.getChildAt(cards.getChildCount() - 1);
        return ((TextView) card.getChildAt(0)).getText().toString();
    }

    /** A quick swipe to the right from the middle of the top card. */
    private static void fling(CigoCardList cards) {
        // Five points spaced 40 px and 10 ms apart make a swipe of 160 px to the right in 40 ms.
        touch(cards, 0, 40, 80, 120, 160);
    }

    /** One finger from the middle of the top card, right by the given steps: down, moves, up. */
    private static void touch(CigoCardList cards, float... dxs) {
        Rect card = new Rect();
        // getHitRect gives the card's bounds in the list's own coordinates, the same space that
        // dispatchTouchEvent on the list reads, so the centre lands on the card.
        cards.getChildAt(cards.getChildCount() - 1).getHitRect(card);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dxs.length; i++) {
            // The first point is DOWN, the last is UP and the rest are MOVE; two points make a tap
            // in place, and a single point would send only a DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dxs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares down time t and is stamped 10 ms after the one before it.
            MotionEvent e = MotionEvent.obtain(t, t + 10L * i, action, card.centerX() + dxs[i], card.centerY(), 0);
            cards.dispatchTouchEvent(e);
            e.recycle();
        }
        // One second of looper time lets any throw or return animation run to its end before the
        // next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A stack in a new activity; each card is 200 px square and shows its item in a text view. */
    private static CigoCardList show(CigoCardAdaptor<String> adaptor) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CigoCardList cards = new CigoCardList(host);
        host.setContentView(cards);
        cards.setAdaptor(adaptor);
        settle();
        return cards;
    }

    private static CigoCardAdaptor<String> adaptor(String... items) {
        return new CigoCardAdaptor<String>(Arrays.asList(items)) {
            @Override
            protected CigoHolder<String> createHolder(Context context, ViewGroup group) {
                FrameLayout card = new FrameLayout(context);
                card.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
                // The TextView is child 0, which top() and the lone-card test read.
                card.addView(new TextView(context));
                return new CigoHolder<>(card);
            }

            @Override
            protected void UpdateHolder(CigoHolder<String> holder) {
                ((TextView) holder.getRootView().getChildAt(0)).setText(holder.getData());
            }
        };
    }

    @Test
    public void aFlingThrowsTheTopCardTheNextComesUpTheStackLoopsAndTapsReachTheListeners() {
        CigoCardAdaptor<String> adaptor = adaptor("A", "B", "C");
        List<String> tapped = new ArrayList<>();
        // Both listeners write to one list, so the test can check the order of taps and long
        // presses.
        adaptor.setOnItemClickListener((context, holder) -> tapped.add("tap " + holder.getData()));
        adaptor.setOnItemLongClickListener((context, holder) -> tapped.add("hold " + holder.getData()));
        CigoCardList cards = show(adaptor);
        assertEquals("A", top(cards));
        // DOWN and UP at the same spot with no move in between count as a tap on card A.
        touch(cards, 0, 0);
        // performLongClick returns true only when a listener handled the long press.
        assertTrue(cards.getChildAt(cards.getChildCount() - 1).performLongClick());
        assertEquals(Arrays.asList("tap A", "hold A"), tapped);
        // Four throws over three items: after C the top wraps back to A, then to B.
        for (String next : new String[]{"B", "C", "A", "B"}) {
            fling(cards);
            // The stack keeps three cards after each throw, so a thrown card is replaced, not just
            // removed.
            assertEquals(3, cards.getChildCount());
            assertEquals(next, top(cards));
            touch(cards, 0, 0);
            assertEquals("tap " + next, tapped.get(tapped.size() - 1));
        }
    }

    @Test
    public void aLoneCardComesBackShownAndCanBeFlungAgain() {
        CigoCardList cards = show(adaptor("A"));
        for (int i = 0; i < 2; i++) {
            // With one card, child 0 is also the top card.
            View thrown = cards.getChildAt(0);
            fling(cards);
            ViewGroup card = (ViewGroup) cards.getChildAt(0);
            // The card that comes back is a new view, not the thrown one reused.
            assertNotSame(thrown, card);
            assertEquals(1, cards.getChildCount());
            // The new card must have alpha 1 and its text visible, whatever the throw did to the
            // old card.
            assertEquals(1f, card.getAlpha(), 0);
            assertEquals(View.VISIBLE, card.getChildAt(0).getVisibility());
        }
    }

    @Test
    public void aDataChangeKeepsTheStackAndACancelledFlingDropsOneCard() {
        CigoCardAdaptor<String> adaptor = adaptor("A", "B", "C");
        CigoCardList cards = show(adaptor);
        // Child 0 is the back card; its y stands for the stack's layout.
        float backY = cards.getChildAt(0).getY();
        adaptor.notifyDataChanged();
        settle();
        // The same y after notifyDataChanged shows that the data change kept the stack as it was
        // laid out.
        assertEquals(backY, cards.getChildAt(0).getY(), 0);
        // Every update of the top card's ViewPropertyAnimator cancels it, so a throw run on that
        // animator stops at its first frame.
        cards.getChildAt(2).animate().setUpdateListener(ValueAnimator::cancel);
        fling(cards);
        // Even cut short, the throw still moves the stack on by exactly one card: three cards
        // remain and B is on top.
        assertEquals(3, cards.getChildCount());
        assertEquals("B", top(cards));
    }
}
