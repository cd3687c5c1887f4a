package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks the activity to show the booking count notification. Posts itself on construction.
 */
public class EVENT_UI_SHOW_NOTIFICATION {

    public EVENT_UI_SHOW_NOTIFICATION() {
        ApplicationInstance.mBus.post(this);
    }
}
