package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Raised when unregistering the device from notifications times out. Posts itself on
 * construction.
 */
public class EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT {

    public EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT() {
        ApplicationInstance.mBus.post(this);
    }
}
