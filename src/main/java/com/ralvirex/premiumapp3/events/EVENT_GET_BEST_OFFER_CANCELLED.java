package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Raised when a best offer search is cancelled. Posts itself on construction.
 */
public class EVENT_GET_BEST_OFFER_CANCELLED {

    public EVENT_GET_BEST_OFFER_CANCELLED() {
        ApplicationInstance.mBus.post(this);
    }
}
