package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Tells the pickup pin that no ETA is known yet. Posts itself on construction.
 */
public class EVENT_SHOW_ETA_UNAVAILABLE {

    public EVENT_SHOW_ETA_UNAVAILABLE() {
        ApplicationInstance.mBus.post(this);
    }
}
