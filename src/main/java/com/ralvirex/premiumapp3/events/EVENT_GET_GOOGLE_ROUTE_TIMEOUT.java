package com.ralvirex.premiumapp3.events;

/**
 * Timeout event of the route request. The constructor does not post it.
 */
public class EVENT_GET_GOOGLE_ROUTE_TIMEOUT {
}
