/*
 * A ViewPager with a switch for user swiping, on by default. setCanScroll(false) blocks both the
 * intercept and the touch handling, while pages can still be changed in code with setCurrentItem.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off (while a list is in selection mode).
 */
public class ControlScrollViewPager extends ViewPager {
    private boolean canScroll = true;

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the touch reach the current page's children, so lists inside still
        // scroll and take taps.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit keeps super from seeing the event at all, so no drag begins.
        return canScroll && super.onTouchEvent(ev);
    }
}
