/*
 * Signals a phone number validation response; the passed ValidatePhoneNumber is not kept.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ValidatePhoneNumber;

public class EVENT_VALIDATE_PHONENUMBER_RESPONSE {
    public EVENT_VALIDATE_PHONENUMBER_RESPONSE(final ValidatePhoneNumber aValidatePhoneNumber) {
    }
}
