/*
 * Marks an account validation error; the passed payload is not stored, so the event carries no
 * data.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ValidateAccount;

public class EVENT_VALIDATE_ACCOUNT_ERROR {
    public EVENT_VALIDATE_ACCOUNT_ERROR(ValidateAccount aPayload) {
    }
}
