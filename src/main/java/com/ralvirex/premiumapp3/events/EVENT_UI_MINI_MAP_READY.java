package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Raised when the mini map has rendered and can be copied. Posts itself on construction.
 */
public class EVENT_UI_MINI_MAP_READY {

    public EVENT_UI_MINI_MAP_READY() {
        ApplicationInstance.mBus.post(this);
    }
}
