package com.ralvirex.premiumapp3.events;

/**
 * Success event of registering the device for notifications. The constructor does not post
 * it.
 */
public class EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS {
}
