// Stand-in for Braintree (billing): a one-time reference to a payment method and its description.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {
    private final String mNonce;
    private final String mDescription;

    public PaymentMethodNonce(String nonce, String description) {
        mNonce = nonce;
        mDescription = description;
    }

    public String getNonce() {
        return mNonce;
    }

    public String getDescription() {
        return mDescription;
    }
}
