// Stand-in for Braintree: receives the answer of an asynchronous Braintree call.
package com.braintreepayments.api.interfaces;

public interface BraintreeResponseListener<T> {
    void onResponse(T t);
}
