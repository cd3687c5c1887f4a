package com.ralvirex.premiumapp3.events;

/**
 * Timeout event of the reverse geocode request. The constructor does not post it.
 */
public class EVENT_REVERSE_GEOCODE_TIMEOUT {
}
