/*
 * Shows adaptor-bound cards as a stack of up to three, lets the user drag the top card, and throws
 * it off screen on a fast horizontal fling. setAdaptor creates the holders, and touches flow
 * through onInterceptTouchEvent and onTouchEvent to the gesture detector. A fling runs
 * flingAwayItem, while a plain release animates the card back. When a fling ends, the top holder
 * goes to the cache, a cached holder joins the back of the stack, and the adaptor is told the data
 * changed. notifyDataListChange then rebinds the shown holders and slides them into their slots.
 * topItemAutoMovingFlag blocks touches while any of these animations run.
 */
package com.dortavo.cigoandroidlib.view.cardlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class CigoCardList extends RelativeLayout implements CigoCardAdaptor.OnDataListChangeListener {
    private static final double DISORDERED_MAX_ROTATION_RADIANS = Math.PI / 64;
    private Context context;
    /**
     * Set by the first initItemLayoutParams call, so itemShowPoint is computed from the first
     * removed card only.
     */
    private AtomicBoolean initItemLayoutParamsFlag = new AtomicBoolean(false);
    /**
     * While true, onTouchEvent swallows every event. It is set on fling and on up/cancel, and
     * cleared when the matching animation ends, or when a lone card is put back on top.
     */
    private AtomicBoolean topItemAutoMovingFlag = new AtomicBoolean(false);
    /**
     * Alpha given to every card behind the top one.
     */
    private float itemHiddenAlpha = 0.5f;
    /**
     * Each card behind the top sits this many pixels higher per slot: slot 0 at y, slot 1 at y -
     * 20, slot 2 at y - 40.
     */
    private float itemMoveStep = 20;
    /**
     * scaleX shrinks by this per slot: 1.0, 0.85, 0.7 for slots 0, 1, 2.
     */
    private float itemScaleStep = 0.15f;
    /**
     * Base for slot Y targets and the position a removed card is reset to before reuse.
     */
    private Point itemShowPoint = new Point(0, 0);
    /**
     * When true, the data position wraps to 0 after the last item instead of ending.
     */
    private boolean isLoopFlag = true;

    /**
     * Holds this view's bounds after each layout, but flingAwayItem overwrites it with an enlarged
     * off-screen limit.
     */
    private final Rect boundsRect = new Rect();
    private final Rect itemRect = new Rect();
    private final Matrix tmpMatrix = new Matrix();
    private Random random = new Random();

    /**
     * Keys into each holder's params map, which carries slot targets from
     * resetShowItemLayoutParams to the animation code.
     */
    private static final String FLAG_HOLDER_ITEM_TARGET_Y = "holder_item_target_y";
    private static final String FLAG_HOLDER_ITEM_SCALE_X = "holder_item_scale_x";
    private static final String FLAG_HOLDER_ITEM_TARGET_X = "holder_item_target_x";
    private static final String FLAG_HOLDER_ITEM_SCALE_Y = "holder_item_scale_y";

    private GestureDetector gestureDetector;
    /**
     * Distance in pixels a touch must move before it counts as a drag.
     */
    private int touchSlop;
    /**
     * Minimum fling velocity; onFling requires ten times this.
     */
    private int flingSlop;
    /**
     * Top card position at the down; it is the drag origin and the target of the animate-back.
     */
    private float touchStartItemPosX = 0;
    private float touchStartItemPosY = 0;
    /**
     * Touch point at the down, shifted in doTouchPointerUp when the tracked finger lifts.
     */
    private float touchStartX = 0;
    private float touchStartY = 0;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Whether the last down landed on the top card; only then may a move be intercepted.
     */
    private boolean downOnTopItem;

    /**
     * -1 means no data, or a non-looping list that has run out, and flingAwayItem then refuses to
     * act.
     */
    private int currDataPos = -1;   // 当前Item位置

    /**
     * The first holder is the top card. Views are added at child index 0, so each later holder is
     * drawn behind the earlier ones.
     */
    private LinkedList<CigoCardAdaptor.CigoHolder> showItemList = new LinkedList<>();    // 显示的列表信息
    private LinkedList<CigoCardAdaptor.CigoHolder> cachedShowItemList = new LinkedList<>();    // 缓存的列表信息

    private CigoCardAdaptor adaptor = null;


    public CigoCardList(Context context) {
        super(context);
        init(context);
    }

    public CigoCardList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CigoCardList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        final ViewConfiguration configuration = ViewConfiguration.get(this.context);
        touchSlop = configuration.getScaledTouchSlop();
        flingSlop = configuration.getScaledMinimumFlingVelocity();

        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    /**
     * Registers this view as the adaptor's listener, then creates and attaches the holders. With
     * an empty adaptor, nothing is created and currDataPos stays -1.
     */
    public void setAdaptor(CigoCardAdaptor adaptor) {
        this.adaptor = adaptor;
        this.adaptor.bindDataChangeListener(this);
        initShowItemHolder();
        initShowItemView();
    }

    /**
     * Creates min(count, 3) shown holders plus two spares. For example, a count of 2 gives two
     * shown and two cached holders, and a count of 0 gives none.
     */
    private void initShowItemHolder() {
        int dataListNum = adaptor.getCount();
        if (dataListNum > 0) {
            currDataPos = 0;    // 初始化
            int showItemNum = 3;
            if (dataListNum < 3) {
                showItemNum = dataListNum;
            }
            for (int i = 0; i < showItemNum; i++) {
                CigoCardAdaptor.CigoHolder holder = adaptor.createItem(context, this);
                showItemList.add(holder);
            }

            // While data remains, each removal puts one holder into the cache and takes one out,
            // so the spare count stays at two.
            for (int i = 0; i < 2; i++) {
                CigoCardAdaptor.CigoHolder holder = adaptor.createItem(context, this);
                cachedShowItemList.add(holder);
            }
        }
    }

    /**
     * Only the first two slots are bound, since only the top card and the one under it can become
     * visible. The third holder is bound later, once it moves up.
     */
    private void initShowItemView() {
        Iterator<CigoCardAdaptor.CigoHolder> iterator = showItemList.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            CigoCardAdaptor.CigoHolder holder = iterator.next();
            if (index < 2) {
                adaptor.onBindViewHolder(holder, currDataPos + index);
            }

            // Offsets are relative to the current Y. For example, index 2 gives y - 40 and scaleX
            // 0.7.
            holder.getRootView().setY(holder.getRootView().getY() - itemMoveStep * index);
            holder.getRootView().setScaleX(1 - itemScaleStep * index);
            holder.getRootView().getChildAt(0).setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
            holder.getRootView().setAlpha(index == 0 ? 1 : itemHiddenAlpha);

            addView(holder.getRootView(), 0);
            index++;
        }
    }

    /**
     * Rebinds slots 0 and 1 and moves every holder to the targets of its new slot.
     */
    private void refreshShowItemView() {
        Iterator<CigoCardAdaptor.CigoHolder> iterator = showItemList.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            CigoCardAdaptor.CigoHolder holder = iterator.next();
            if (index < 2) {
                // With looping, positions wrap. For example, a count of 5 and currDataPos 4 bind
                // positions 4 and 0.
                adaptor.onBindViewHolder(holder,
                        isLoopFlag ? ((currDataPos + index) % adaptor.getCount()) : currDataPos + index);
            }
            // Targets are stored in the holder params and read back by animRefreshMove and below.
            resetShowItemLayoutParams(holder, index);

            // Every holder except the last slides into its new slot. The last is placed directly
            // at its target: the just-recycled holder goes behind the others, and on a data
            // change with no card removed the last holder is already attached and stays.
            if (iterator.hasNext()) {
                animRefreshMove(holder, index);
            } else {
                // Resets the rotation and alpha left over from a drag or fling, so the recycled
                // holder looks like a fresh back card.
                holder.getRootView().setY((float) holder.getParams().get(FLAG_HOLDER_ITEM_TARGET_Y));
                holder.getRootView().setScaleX(1 - itemScaleStep * index);
                holder.getRootView().getChildAt(0).setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
                holder.getRootView().setAlpha(index == 0 ? 1 : itemHiddenAlpha);
                holder.getRootView().setRotation(0);

                // Only a detached holder is added, so a holder already in the layout is not added
                // twice.
                if (holder.getRootView().getParent() == null) {
                    addView(holder.getRootView(), 0);
                }
                // With one item this holder is the top card and no slide runs to release the lock.
                if (index == 0) {
                    topItemAutoMovingFlag.set(false);
                }
            }
            index++;
        }
    }

    /**
     * For example, with itemShowPoint.y 360, slot 1 gets target Y 340 and scaleX 0.85.
     */
    private void resetShowItemLayoutParams(CigoCardAdaptor.CigoHolder holder, int index) {
        // itemShowPoint is still (0,0) until the first card is removed, which is where the cards
        // were first laid out from.
        holder.getParams().put(FLAG_HOLDER_ITEM_TARGET_Y, itemShowPoint.y - itemMoveStep * index);
        holder.getParams().put(FLAG_HOLDER_ITEM_SCALE_X, 1 - itemScaleStep * index);
    }

    /**
     * Slides a holder to its stored Y and scaleX over 150 ms.
     */
    private void animRefreshMove(final CigoCardAdaptor.CigoHolder holder, final int index) {
        holder.getRootView().animate().setDuration(150)
                .setInterpolator(new LinearInterpolator())
                .y((float) holder.getParams().get(FLAG_HOLDER_ITEM_TARGET_Y))
                .scaleX((float) holder.getParams().get(FLAG_HOLDER_ITEM_SCALE_X))
                .alpha(index == 0 ? 1 : itemHiddenAlpha)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The holder at index size - 2 is the last one animated, because the last
                        // holder is placed directly. So its end, plus a 50 ms delay, releases the
                        // touch lock. With three cards shown that is index 1, and with two it is
                        // index 0.
                        System.out.println("++++++++++++++animRefreshMove");
                        // 最后一个移动动画结束后，稍后再允许触摸
                        if (index == showItemList.size() - 2) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("+++++:topItemAutoMovingFlag.set(false");
                                    topItemAutoMovingFlag.set(false);
                                }
                            }, 50);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        onAnimationEnd(animation);
                    }
                });
    }


    @Override
    public void notifyDataListChange() {
        refreshShowItemView();
    }

    /**
     * Resets boundsRect to this view's size on every layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boundsRect.set(0, 0, getWidth(), getHeight());
    }


    /**
     * The cards carry the item click listeners, so a touch on the top card goes to the card. The
     * down is also handled here, and once the touch moves past the slop the drag is taken over.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downOnTopItem = onTouchEvent(event);
            return false;
        }
        // Takes over the stream only for a move that started on the top card and has left the slop
        // square. touchStartX/Y were set when onTouchEvent ran for the down.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && downOnTopItem
                && (Math.abs(event.getX() - touchStartX) > touchSlop || Math.abs(event.getY() - touchStartY) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Order matters. The lock check comes first. The detector comes next, and when it consumes
        // the up as a fling, the animate-back below is skipped. Actions are handled last.
        final int action = event.getActionMasked();

        if (topItemAutoMovingFlag.get()) {
            System.out.println("=======topItemAutoMovingFlag true");
            return true;
        }

        if (gestureDetector.onTouchEvent(event)) {
            System.out.println("=======gestureDetector.onTouchEvent  true");
            return true;
        } else {
            System.out.println("=======gestureDetector.onTouchEvent  false");
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                System.out.println("=======gestureDetector.onTouchEvent  false ACTION_DOWN start");
                // Returning false for a down off the top card lets the touch reach whatever lies
                // beneath.
                if (doTouchDown(event)) {
                    System.out.println("=======gestureDetector.onTouchEvent  false ACTION_DOWN true");
                    return true;
                } else {
                    System.out.println("=======gestureDetector.onTouchEvent  false ACTION_DOWN false");
                    return false;
                }
            }
            case MotionEvent.ACTION_MOVE: {
                System.out.println("=======gestureDetector.onTouchEvent  false ACTION_MOVE");
                doTouchMove(event);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                System.out.println("=======gestureDetector.onTouchEvent  false ACTION_POINTER_UP");
                doTouchPointerUp(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Touches stay blocked until touchAnimBack's animation ends.
                topItemAutoMovingFlag.set(true);
                System.out.println("=======gestureDetector.onTouchEvent  false ACTION_CANCEL/UP");
                touchAnimBack();
                break;
            }
        }

        return true;
    }

    /**
     * Returns true only when the down is inside the top card's hit rect. The card position is
     * recorded before the check, even for a miss.
     */
    private boolean doTouchDown(MotionEvent event) {
        if (showItemList.isEmpty()) {
            return false;
        }
        CigoCardAdaptor.CigoHolder holder = showItemList.getFirst();

        final int tmpPointIndex = event.getActionIndex();
        final float tmpX = event.getX(tmpPointIndex);
        final float tmpY = event.getY(tmpPointIndex);

        touchStartItemPosX = holder.getRootView().getX();
        touchStartItemPosY = holder.getRootView().getY();
        holder.getRootView().getHitRect(itemRect);

        if (!itemRect.contains((int) tmpX, (int) tmpY)) {
            return false;
        }

        touchStartX = tmpX;
        touchStartY = tmpY;
        activePointerId = event.getPointerId(tmpPointIndex);

        // 显示第二张图
        if (showItemList.size() > 1) {
            showItemList.get(1).getRootView().getChildAt(0).setVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * The card follows the tracked finger only once it is past the slop on either axis. For
     * example, in a 1000 px wide view with desX 250, rotation is 60 * 250 / 500 = 30 degrees and
     * alpha is 750 / 1000 = 0.75.
     */
    private void doTouchMove(MotionEvent event) {
        CigoCardAdaptor.CigoHolder holder = showItemList.getFirst();

        final int tmpPointIndex = event.findPointerIndex(activePointerId);
        System.out.println("tmpPointIndex:" + tmpPointIndex);
        // A negative index means the tracked pointer is not in this event, so the move is ignored.
        if (tmpPointIndex >= 0) {
            final float tmpX = event.getX(tmpPointIndex);
            final float tmpY = event.getY(tmpPointIndex);

            final float desX = tmpX - touchStartX;
            final float desY = tmpY - touchStartY;

            if (Math.abs(desX) > touchSlop || Math.abs(desY) > touchSlop) {
                holder.getRootView().setX(touchStartItemPosX + desX);
                holder.getRootView().setY(touchStartItemPosY + desY);
                holder.getRootView().setRotation(60 * desX / (getWidth() / 2.0f));
                holder.getRootView().setAlpha((getWidth() - Math.abs(desX)) / getWidth());
            }
        }
    }

    /**
     * If the tracked finger lifts, tracking moves to whichever of the first two pointers did not
     * lift.
     */
    private void doTouchPointerUp(MotionEvent event) {
        if (event.getPointerId(event.getActionIndex()) == activePointerId) {
            final int tmpPointIndex = event.getActionIndex() == 0 ? 1 : 0;
            activePointerId = event.getPointerId(tmpPointIndex);
            // The start point shifts by the distance between the fingers, so the card does not jump.
            touchStartX += event.getX(tmpPointIndex) - event.getX(event.getActionIndex());
            touchStartY += event.getY(tmpPointIndex) - event.getY(event.getActionIndex());
        }
        doTouchMove(event);
    }

    /**
     * Returns the top card to its down position over 300 ms, then hides the content of the second
     * card again and releases the touch lock.
     */
    private void touchAnimBack() {
        CigoCardAdaptor.CigoHolder holder = showItemList.getFirst();

        holder.getRootView()
                .animate()
                .setDuration(300)
                .setInterpolator(new LinearInterpolator())
                .x(touchStartItemPosX)
                .y(touchStartItemPosY)
                .alpha(1.0f)
                .rotation(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (showItemList.size() > 1) {
                            showItemList.get(1).getRootView().getChildAt(0).setVisibility(View.INVISIBLE);
                        }

                        topItemAutoMovingFlag.set(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        onAnimationEnd(animation);
                    }
                });
    }

    /**
     * Steps the target along the velocity, in steps of velocity / 15, until it leaves a rect 100
     * px wider than the view on every side, adding 100 ms per step and capping the total at 500
     * ms. For example, from x 0 in a 1080 px view, velocityX 3000 moves 200 px per step, takes six
     * steps to pass 1180, and 600 ms is capped to 500.
     */
    private boolean flingAwayItem(float velocityX, float velocityY) {
        if (currDataPos <= -1) {
            return false;
        }
        topItemAutoMovingFlag.set(true);
        final CigoCardAdaptor.CigoHolder topHolder = showItemList.getFirst();
        final View topItem = topHolder.getRootView();

        float targetX = topItem.getX();
        float targetY = topItem.getY();

        long duration = 0;
        final float amount = 100;
        // 沿速度方向推进，直到移出边界
        boundsRect.set(0 - topItem.getWidth() - 100, 0 - topItem.getHeight() - 100, getWidth() + 100, getHeight() + 100);
        while (boundsRect.contains((int) targetX, (int) targetY)) {
            targetX += (velocityX / 15);
            targetY += (velocityY / 15);
            duration += amount;
        }

        duration = Math.min(500, duration);

        topItem.animate()
                .setDuration(duration)
                .alpha(itemHiddenAlpha)
                .setInterpolator(new LinearInterpolator())
                .x(targetX)
                .y(targetY)
                .rotation(Math.copySign(45f, velocityX))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (showItemList.size() > 1) {
                            showItemList.get(1).getRootView().getChildAt(0).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        doRemoveTopItem(topHolder);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled fling still removes the card: onAnimationEnd follows the
                        // cancel, so the card is removed there, once.
                    }
                });
        return true;
    }

    /**
     * initItemLayoutParams must run first, because removeAndCacheItem resets the card to
     * itemShowPoint.
     */
    private void doRemoveTopItem(CigoCardAdaptor.CigoHolder holder) {
        initItemLayoutParams(holder);
        removeAndCacheItem(holder);

        // 判断数据是否已到末尾
        if (currDataPos + 1 < adaptor.getCount()) {
            currDataPos++;
            reuseCachedItem();
        } else if (isLoopFlag) {
            currDataPos = 0;
            reuseCachedItem();
        } else {
            currDataPos = -1;
        }
    }

    /**
     * Centres the card in this view using integer division. For example, a 1080x1920 view and an
     * 800x1200 card give (140, 360).
     */
    private void initItemLayoutParams(CigoCardAdaptor.CigoHolder holder) {
        if (!initItemLayoutParamsFlag.get()) {
            initItemLayoutParamsFlag.set(true);
            itemShowPoint.x = getWidth() / 2 - holder.getRootView().getWidth() / 2;
            itemShowPoint.y = getHeight() / 2 - holder.getRootView().getHeight() / 2;
        }
    }

    /**
     * Moves the top holder out of the layout and into the back of the cache, parked at
     * itemShowPoint. Rotation and alpha are reset when it is placed again.
     */
    private void removeAndCacheItem(CigoCardAdaptor.CigoHolder holder) {
        showItemList.removeFirst();
        removeView(holder.getRootView());
        holder.getRootView().setX(itemShowPoint.x);
        holder.getRootView().setY(itemShowPoint.y);
        cachedShowItemList.addLast(holder);
    }

    /**
     * Takes the oldest spare as the new back card, then calls the adaptor's notifyDataChanged.
     */
    private void reuseCachedItem() {
        final CigoCardAdaptor.CigoHolder holder = cachedShowItemList.removeFirst();
        showItemList.addLast(holder);
        adaptor.notifyDataChanged();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            float diffX = e2.getX() - e1.getX();
            // A fling counts only when it has moved more than the slop horizontally, is mainly
            // horizontal, and is faster than ten times the minimum fling velocity. Otherwise it
            // returns false and the up is handled as a release.
            if (Math.abs(diffX) > touchSlop && Math.abs(velocityX) > Math.abs(velocityY)) {
                if (Math.abs(velocityX) > flingSlop * 10) {
                    result = flingAwayItem(velocityX, velocityY);
                }
            }

            return result;
        }
    }
}
