package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Raised when the 3-D Secure page of a loyalty top up has completed. Posts itself on
 * construction.
 */
public class EVENT_TOP_UP_THREE_D_SECURE_SUCCESS {

    public EVENT_TOP_UP_THREE_D_SECURE_SUCCESS() {
        ApplicationInstance.mBus.post(this);
    }
}
