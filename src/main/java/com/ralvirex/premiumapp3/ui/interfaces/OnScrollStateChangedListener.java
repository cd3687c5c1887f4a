package com.ralvirex.premiumapp3.ui.interfaces;

import android.widget.AbsListView;

/**
 * Told once each time a list has stopped scrolling.
 */
public interface OnScrollStateChangedListener {

    void onScrollStopped(AbsListView view);
}
