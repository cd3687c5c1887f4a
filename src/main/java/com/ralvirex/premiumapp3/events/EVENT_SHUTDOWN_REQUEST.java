package com.ralvirex.premiumapp3.events;

/**
 * Asks the location client to shut down. The constructor does not post it; the sender posts it.
 */
public class EVENT_SHUTDOWN_REQUEST {
}
