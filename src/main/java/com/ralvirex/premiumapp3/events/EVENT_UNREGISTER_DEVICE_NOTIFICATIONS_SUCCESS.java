package com.ralvirex.premiumapp3.events;

/**
 * Success event of unregistering the device from notifications. The constructor does not
 * post it.
 */
public class EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_SUCCESS {
}
