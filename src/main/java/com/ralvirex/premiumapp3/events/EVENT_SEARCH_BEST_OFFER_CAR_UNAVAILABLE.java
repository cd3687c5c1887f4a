/*
 * Stores one availability flag and posts the event to the application bus right away, so
 * constructing it is the whole send.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE {
    private final boolean mIsAvailable;

    public EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE(boolean isAvailable) {

        this.mIsAvailable = isAvailable;
        ApplicationInstance.mBus.post(this);
    }

    public boolean getIsAvailable() {
        return mIsAvailable;
    }
}
