/*
 * Watches touches in onInterceptTouchEvent to find the row under the finger and takes over once a
 * horizontal swipe starts, then scrolls that row's content by 0 to getRightViewWidth() pixels in
 * onTouchEvent. At most one row is open, held in shownView; touchedView is the row of the current
 * gesture.
 */
package com.syvovio.tty.doctor.view.dlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.syvovio.tty.doctor.util.DensityUtils;

/**
 * ListView whose rows can be swiped left to reveal their right part (item_right), which the
 * adapter lays out getRightViewWidth() wide past the row's right edge. A row left more than half
 * open stays open until another row is touched or the list is laid out again.
 */
public class SwipeListView extends ListView {

    /**
     * 80 dp and fixed; adapters read it through getRightViewWidth().
     */
    private int rightViewWidth = DensityUtils.dip2px(80);
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private View touchedView;
    private View shownView;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // Outside any row pointToPosition gives -1, getChildAt then returns null, and no swipe
            // can start.
            touchedView = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            if (shownView != null && shownView != touchedView) {
                shownView.scrollTo(0, 0);
                shownView = null;
            }
        } else if (startsSwipe(ev)) {
            // Intercepting moves the gesture to this list, and the row's children receive CANCEL.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The check is repeated here because when no child took the DOWN, later moves reach
        // onTouchEvent without passing through onInterceptTouchEvent.
        if (startsSwipe(ev)) {
            // The list itself must neither scroll nor click for this gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        // An open row starts from fully open, so dragging right closes it: with width 220, an open
        // row and the finger 100 px to the right, x is 120, above 110 on release, so the row stays
        // open.
        int start = touchedView == shownView ? rightViewWidth : 0;
        int x = Math.max(0, Math.min(rightViewWidth, start + (int) (downX - ev.getX())));
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            touchedView.scrollTo(x, 0);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            shownView = x > rightViewWidth / 2 ? touchedView : null;
            touchedView.scrollTo(shownView == null ? 0 : rightViewWidth, 0);
            swiping = false;
        }
        // Every event of a swipe is consumed.
        return true;
    }

    /**
     * True on the first move of a touched row that is more horizontal than vertical and past the
     * touch slop.
     */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!swiping && touchedView != null && ev.getAction() == MotionEvent.ACTION_MOVE
                && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            swiping = true;
            return true;
        }
        return false;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows are rebound after a data change, so an open row would show another item's right part.
        if (shownView != null && !swiping) {
            shownView.scrollTo(0, 0);
            shownView = null;
        }
    }
}
