package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Raised when registering the device for notifications fails. Posts itself on construction.
 */
public class EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE {

    public EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE() {
        ApplicationInstance.mBus.post(this);
    }
}
