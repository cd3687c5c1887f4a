package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks the activity to hide the booking count notification. Posts itself on construction.
 */
public class EVENT_UI_HIDE_NOTIFICATION {

    public EVENT_UI_HIDE_NOTIFICATION() {
        ApplicationInstance.mBus.post(this);
    }
}
