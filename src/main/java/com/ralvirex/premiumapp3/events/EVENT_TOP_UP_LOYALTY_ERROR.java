package com.ralvirex.premiumapp3.events;

/**
 * Error event of a loyalty top up. The constructor does not post it.
 */
public class EVENT_TOP_UP_LOYALTY_ERROR {
}
