// Stand-in for Braintree (billing): the base of the listeners a BraintreeFragment answers.
package com.braintreepayments.api.interfaces;

public interface BraintreeListener {
}
