package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Raised when unregistering the device from notifications fails. Posts itself on
 * construction.
 */
public class EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE {

    public EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE() {
        ApplicationInstance.mBus.post(this);
    }
}
