/*
 * Wraps a DrawerLayout and its DrawerList to open, close and lock the left drawer and to answer
 * back presses. The constructor installs a listener that records OPEN or CLOSED whenever the
 * layout reports a finished open or close. That state is null until the first such callback, and
 * both back-press methods read it. Callers can add further listeners alongside the installed one.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_DRAW_STATUS_CHANGE;

public class DrawerManager {
    private DrawerLayout.DrawerListener mDrawerListener = null;
    private DrawerLayout mDrawerLayout = null;
    private DrawerList mDrawerList;
    private DrawerOpenedClosedState mDrawerOpenedClosedState;

    private static final int DEFAULT_TRACKING_ELEMENT_INDEX = 1;

    public enum DrawerOpenedClosedState {OPEN, CLOSED}


    public DrawerManager(DrawerLayout drawerLayout, DrawerList drawerList) {
        mDrawerLayout = drawerLayout;
        mDrawerList = drawerList;

        mDrawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
            }

            @Override
            public void onDrawerOpened(View view) {
                Debug.info();
                mDrawerOpenedClosedState = DrawerOpenedClosedState.OPEN;
            }

            @Override
            public void onDrawerClosed(View view) {
                Debug.info();
                mDrawerOpenedClosedState = DrawerOpenedClosedState.CLOSED;
            }

            @Override
            public void onDrawerStateChanged(int i) {
                EVENT_UI_DRAW_STATUS_CHANGE e = new EVENT_UI_DRAW_STATUS_CHANGE(mDrawerOpenedClosedState);
            }
        };
        if (mDrawerLayout != null) {
            // setDrawerListener replaces any listener already set on the layout, whereas
            // addDrawerListener below adds another one.
            mDrawerLayout.setDrawerListener(mDrawerListener);
        }
    }

    public void addDrawerListener(DrawerLayout.DrawerListener drawerListener) {
        mDrawerLayout.addDrawerListener(drawerListener);
    }

    public void removeDrawerListener(DrawerLayout.DrawerListener drawerListener) {
        mDrawerLayout.removeDrawerListener(drawerListener);
    }

    public DrawerList getDrawerList() {
        return mDrawerList;
    }

    public DrawerOpenedClosedState getDrawerState() {
        return mDrawerOpenedClosedState;
    }

    public void unlock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void lock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void lockDrawerDelayed(int delay){
        // Posts to the layout's message queue, so the drawer closes and locks delay milliseconds
        // later on the UI thread. Closing first and then locking it closed leaves the drawer shut
        // and unresponsive to swipes.
        mDrawerLayout.postDelayed(new Runnable(){
            public void run(){
                closeDrawer();
                lock();
            }
        }, delay);
    }

    public void openDrawer() {
        // Gravity.LEFT targets the drawer on the left edge.
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeDrawer() {
        Debug.info();
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Applies the same test as onBackPressed but does not close the drawer, so callers can ask
     * before acting.
     */
    public boolean willWeConsumeBackPressedEvent(){
        boolean retVal = false;
        if (mDrawerOpenedClosedState == DrawerManager.DrawerOpenedClosedState.OPEN) {
            Debug.info();
            retVal = true;
        }
        return retVal;
    }

    public boolean onBackPressed() {
        boolean retVal = false;
        // The state becomes CLOSED only when onDrawerClosed fires after the closing animation. A
        // second back press during that animation therefore also returns true and calls
        // closeDrawer again.
        if (mDrawerOpenedClosedState == DrawerManager.DrawerOpenedClosedState.OPEN) {
            Debug.info();
            closeDrawer();
            retVal = true;
        }
        return retVal;
    }
}
