package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Raised when registering the device for notifications times out. Posts itself on
 * construction.
 */
public class EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT {

    public EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT() {
        ApplicationInstance.mBus.post(this);
    }
}
