package com.ralvirex.premiumapp3.events;

/**
 * Raised when the back button is pressed on the address screen. The constructor does not post
 * it; the sender posts it.
 */
public class EVENT_BACK_BUTTON_PRESSED {
}
