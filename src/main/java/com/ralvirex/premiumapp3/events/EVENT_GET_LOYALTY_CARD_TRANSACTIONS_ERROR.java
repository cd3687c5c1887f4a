package com.ralvirex.premiumapp3.events;

/**
 * Error event of the loyalty card transactions request. The constructor does not post it.
 */
public class EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR {
}
