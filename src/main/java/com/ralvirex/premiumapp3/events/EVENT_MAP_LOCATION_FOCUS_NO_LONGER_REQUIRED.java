package com.ralvirex.premiumapp3.events;

/**
 * Releases the locked map focus. The constructor does not post it; the sender posts it.
 */
public class EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED {
}
