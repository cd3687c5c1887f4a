/*
 * Signals an email validation response without keeping the passed ValidateEmail.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ValidateEmail;

public class EVENT_VALIDATE_EMAIL_RESPONSE {

    public EVENT_VALIDATE_EMAIL_RESPONSE(final ValidateEmail aValidateEmail) {
    }
}
