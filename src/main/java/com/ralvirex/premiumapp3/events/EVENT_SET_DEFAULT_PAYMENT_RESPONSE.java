/*
 * Wraps a SetDefaultPaymentMethod result and reads its payment method id and type through to that
 * object on each call. Its constructor does not post to the bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod;

public class EVENT_SET_DEFAULT_PAYMENT_RESPONSE {

	private final SetDefaultPaymentMethod mDefaultPaymentMethod;
	public EVENT_SET_DEFAULT_PAYMENT_RESPONSE(SetDefaultPaymentMethod defaultPaymentMethod) {
		mDefaultPaymentMethod = defaultPaymentMethod;
	}
	
	public int getPaymentMethodId() { return mDefaultPaymentMethod.getPaymentMethodId(); }
	public int getPaymentMethodType() { return mDefaultPaymentMethod.getPaymentMethodType(); }
}
