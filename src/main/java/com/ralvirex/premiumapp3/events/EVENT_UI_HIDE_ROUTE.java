package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks the booking map to hide the route. Posts itself on construction.
 */
public class EVENT_UI_HIDE_ROUTE {

    public EVENT_UI_HIDE_ROUTE() {
        ApplicationInstance.mBus.post(this);
    }
}
