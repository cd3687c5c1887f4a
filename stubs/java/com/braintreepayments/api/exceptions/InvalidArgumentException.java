// Stand-in for Braintree: thrown when a BraintreeFragment is asked for without a client token.
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
