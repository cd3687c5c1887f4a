package com.ralvirex.premiumapp3.events;

/**
 * Success event of the app events request. The constructor does not post it.
 */
public class EVENT_APP_EVENTS_FOR_USER_RESPONSE {
}
