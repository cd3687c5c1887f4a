// Stand-in for Braintree (billing): holds the client token it was made with and the listeners
// that PayPal answers. No payment is ever taken here.
package com.braintreepayments.api;

import android.app.Activity;
import android.text.TextUtils;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeListener;

import java.util.ArrayList;
import java.util.List;

public class BraintreeFragment {
    private final String mAuthorization;
    final List<BraintreeListener> mListeners = new ArrayList<>();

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

    public <T extends BraintreeListener> void addListener(T listener) {
        mListeners.add(listener);
    }

    public <T extends BraintreeListener> void removeListener(T listener) {
        mListeners.remove(listener);
    }
}
