// Stand-in for Braintree (billing): holds the client token it was made with. No payment is ever
// taken here; only DataCollector uses it.
package com.braintreepayments.api;

import android.app.Activity;
import android.text.TextUtils;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

public class BraintreeFragment {
    private final String mAuthorization;

    private BraintreeFragment(String authorization) {
        mAuthorization = authorization;
    }

    /**
     * Throws InvalidArgumentException for a null or empty client token.
     */
    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("A client token is required");
        }
        return new BraintreeFragment(authorization);
    }
}
