package com.ralvirex.premiumapp3.events;

/**
 * Timeout event of the place lookup. The constructor does not post it.
 */
public class EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT {
}
