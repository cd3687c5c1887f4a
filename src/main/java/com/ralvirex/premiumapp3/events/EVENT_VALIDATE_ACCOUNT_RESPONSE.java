/*
 * Wraps a ValidateAccount result for subscribers; unlike several other events, it does not post
 * itself when constructed.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ValidateAccount;

public class EVENT_VALIDATE_ACCOUNT_RESPONSE {
    ValidateAccount mValidateAccount;

    public EVENT_VALIDATE_ACCOUNT_RESPONSE(ValidateAccount aValidateAccount) {
        mValidateAccount = aValidateAccount;
    }

    public ValidateAccount getValidateAccount() {
        return mValidateAccount;
    }
}
