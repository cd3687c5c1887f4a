package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks the address lists to refresh their merged search results. Posts itself on construction.
 */
public class EVENT_ADDRESS_PLACE_REFRESH_REQUEST {

    public EVENT_ADDRESS_PLACE_REFRESH_REQUEST() {
        ApplicationInstance.mBus.post(this);
    }
}
