/*
 * A ViewPager that drops touch input while locked and otherwise behaves as usual. Callers can
 * still change pages from code whether or not swiping is locked.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be locked, so pages change only from code (setCurrentItem). It
 * starts locked.
 */
public class LockableViewPager extends ViewPager {

    private boolean mSwipeLocked = true;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        mSwipeLocked = swipeLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When locked, false is returned without calling super, so the pager neither takes touches
        // from its children nor starts a drag.
        return !mSwipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !mSwipeLocked && super.onTouchEvent(event);
    }
}
