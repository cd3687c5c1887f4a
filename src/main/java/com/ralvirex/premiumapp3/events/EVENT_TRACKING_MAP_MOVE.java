package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Raised when the user pans the tracking map by hand. Posts itself on construction.
 */
public class EVENT_TRACKING_MAP_MOVE {

    public EVENT_TRACKING_MAP_MOVE() {
        ApplicationInstance.mBus.post(this);
    }
}
