package com.ralvirex.premiumapp3.events;

/**
 * Timeout event of the autocomplete lookup. The constructor does not post it.
 */
public class EVENT_AUTOCOMPLETE_TIMEOUT {
}
