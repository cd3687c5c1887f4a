package com.ralvirex.premiumapp3.events;

/**
 * Timeout event of saving a card by token. The constructor does not post it.
 */
public class EVENT_SAVE_TALRONO_CREDIT_CARD_TIMEOUT {
}
