package com.ralvirex.premiumapp3.events;

/**
 * Timeout event of the car location request. The constructor does not post it.
 */
public class EVENT_GET_CAR_LOCATION_TIMEOUT {
}
