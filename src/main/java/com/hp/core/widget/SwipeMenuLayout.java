/*
 * Turns horizontal drags into a horizontal scroll of the whole row, clamped between 0 and
 * menuWidth, so the menu children laid out past the right edge slide into view. onMeasure computes
 * menuWidth, which every touch handler checks before acting. onInterceptTouchEvent takes over the
 * gesture once it passes the touch slop, and onTouchEvent follows the finger. On release the
 * Scroller settles the row open or closed, and computeScroll applies each animation step.
 */
package com.hp.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row that can be swiped left to reveal a menu: the first child is the content and fills the
 * width; the other children are laid out to its right and become visible when the row is dragged.
 * A release past half the menu width opens it, otherwise it closes. Swiping can be turned off.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Drives the open and close animations; it only moves the view through computeScroll.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    private float downX;
    private float lastX;
    /**
     * Becomes true once a move is handled, and on release decides whether the row settles open or
     * closed.
     */
    private boolean dragging;
    /**
     * Sum of the measured widths of the visible menu children, recomputed on each measure; zero
     * turns all swipe handling off.
     */
    private int menuWidth;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Snaps shut so a menu cannot stay open while swipes are ignored.
        if (!swipeEnable) quickClose();
    }

    /** Closes the menu at once. */
    public void quickClose() {
        // Stops a running animation first, or computeScroll would keep moving the row after the
        // jump to 0.
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    /** Closes the menu with an animation. */
    public void smoothClose() {
        // The distance is minus the current scroll, so it always ends at 0; for example, a scroll
        // of 80 animates by -80.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
    }

    private void smoothOpen() {
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                // The content gets exactly the row's width, and its height becomes the row's
                // height.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // Menu children take their own width and are held to the content's height when it
                // is known.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, height > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
                menuWidth += child.getMeasuredWidth();
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children sit side by side from 0, so the menu starts at the content's right edge and
            // shows only when the row is scrolled.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuWidth == 0) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts. Past the slop, this view takes the gesture and
                // stops the parent from stealing it.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuWidth == 0) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Moving the finger left gives a positive dx, which scrolls further and reveals
                // more menu.
                float dx = lastX - ev.getX();
                lastX = ev.getX();
                // Clamped so the row never scrolls past either end; for example, menuWidth 200,
                // scroll 190 and dx 30 give 200.
                int target = (int) Math.max(0, Math.min(menuWidth, getScrollX() + dx));
                scrollTo(target, 0);
                dragging = true;
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // With menuWidth 200, a scroll of 101 opens and a scroll of 100 closes,
                    // because the comparison is strict against 200 / 2 = 100.
                    if (getScrollX() > menuWidth / 2) smoothOpen(); else smoothClose();
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs; invalidate asks for the next frame, which calls
        // this again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }
}
