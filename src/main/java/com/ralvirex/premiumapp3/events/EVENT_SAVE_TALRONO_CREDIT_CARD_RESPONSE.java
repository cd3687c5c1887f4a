package com.ralvirex.premiumapp3.events;

/**
 * Success event of saving a card by token. The constructor does not post it.
 */
public class EVENT_SAVE_TALRONO_CREDIT_CARD_RESPONSE {
}
