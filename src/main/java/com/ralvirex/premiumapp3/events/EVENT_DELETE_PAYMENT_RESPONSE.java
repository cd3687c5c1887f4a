/*
 * Wraps a DeletePaymentMethod result and gives the deleted method's id and type by delegating to
 * it; the constructor does not post on the bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.DeletePaymentMethod;

/**
 * Event to propagate the result of a payment method deletion
 * 
 */
public class EVENT_DELETE_PAYMENT_RESPONSE {

	private final DeletePaymentMethod mDeletePaymentMethod;

	public EVENT_DELETE_PAYMENT_RESPONSE(DeletePaymentMethod deletePaymentMethod) {

		mDeletePaymentMethod = deletePaymentMethod;
	}

	public int getPaymentMethodId() {
		// Both getters need a non-null result passed to the constructor.
		return mDeletePaymentMethod.getPaymentMethodId();
	}

	public int getPaymentMethodType() {
		return mDeletePaymentMethod.getPaymentMethodType();
	}
}
