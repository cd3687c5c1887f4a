// Stand-in for Braintree's PayPal flow (billing): no PayPal account can be authorised here, so every
// request is answered as declined, through the fragment's error listeners. A test, and only a test,
// may hand in a nonce to answer instead.
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.util.ArrayList;

public class PayPal {
    public static PaymentMethodNonce approvedNonceForTests = null;

    public static void authorizeAccount(BraintreeFragment fragment) {
        for (BraintreeListener listener : new ArrayList<>(fragment.mListeners)) {
            if (approvedNonceForTests != null && listener instanceof PaymentMethodNonceCreatedListener) {
                ((PaymentMethodNonceCreatedListener) listener).onPaymentMethodNonceCreated(approvedNonceForTests);
            } else if (approvedNonceForTests == null && listener instanceof BraintreeErrorListener) {
                ((BraintreeErrorListener) listener).onError(new Exception("PayPal authorisation declined"));
            }
        }
    }
}
