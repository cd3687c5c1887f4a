/*
 * Announces the chosen payment method with the loyalty choice by posting itself to the application
 * bus on construction. Both fields are assigned before the post, so subscribers read them filled
 * in.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;

public class EVENT_PAYMENT_METHOD_SELECTED {
	
	GetPaymentMethodsContent mPaymentMethod;
	boolean loyalty;
	
	public EVENT_PAYMENT_METHOD_SELECTED(GetPaymentMethodsContent paymentMethod, boolean useLoyalty)
	{
		mPaymentMethod = paymentMethod;
		loyalty = useLoyalty;
		
		ApplicationInstance.mBus.post(this);
	}
	
	
	public GetPaymentMethodsContent getSelectedPaymentMethod()
	{
		return mPaymentMethod;
		
	}
	
	public boolean useLoyalty()
	{
		return loyalty;
	}

	
	public void setLoyalty(boolean useLoyalty)
	{
		this.loyalty = useLoyalty;
	}
}
