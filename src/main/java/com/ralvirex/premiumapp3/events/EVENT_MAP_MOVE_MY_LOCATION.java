package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks the map to move back to the user's current location. Posts itself on construction.
 */
public class EVENT_MAP_MOVE_MY_LOCATION {

    public EVENT_MAP_MOVE_MY_LOCATION() {
        ApplicationInstance.mBus.post(this);
    }
}
