/*
 * Wraps an AddVZeroPaymentMethod result; the constructor only stores it and does not post on the
 * bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.AddVZeroPaymentMethod;

public class EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE {

	private AddVZeroPaymentMethod mResult;

	public EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE(AddVZeroPaymentMethod vZeroPaymentMethod) {
		mResult = vZeroPaymentMethod;
	}
	
	public AddVZeroPaymentMethod getResult() {
		return mResult;
	}
}
