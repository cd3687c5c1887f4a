/*
 * Exposes only the content part of a ValidateEmailAddress payload; a null argument or a null
 * payload throws NullPointerException during construction.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ValidateEmailAddress;

public class EVENT_VALIDATE_EMAIL_ADDRESS {
    public ValidateEmailAddress.ValidateEmailAddressContent content;

    public EVENT_VALIDATE_EMAIL_ADDRESS(final ValidateEmailAddress aValidateEmailAddress) {
        this.content = aValidateEmailAddress.payload.content;
    }
}
