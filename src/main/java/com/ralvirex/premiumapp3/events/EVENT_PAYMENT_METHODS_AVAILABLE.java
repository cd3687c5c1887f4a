/*
 * Carries a payment-methods result and a loyalty flag as an event object. Unlike most events here,
 * it does not post itself, so whoever builds it must deliver it. getCurrentPaymentMethod picks the
 * entry that is both in use and default.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;

public class EVENT_PAYMENT_METHODS_AVAILABLE {
	
	GetPaymentMethodsResult mPaymentMethodResult;
	boolean loyalty;
	
	public EVENT_PAYMENT_METHODS_AVAILABLE(GetPaymentMethodsResult paymentMethodResult, boolean useLoyalty)
	{
		mPaymentMethodResult = paymentMethodResult;
		loyalty = useLoyalty;
	}
	
	public GetPaymentMethodsResult getPaymentMethods()
	{
		return mPaymentMethodResult;
		
	}

	/**
	 * Returns the first entry flagged both in use and default, or null when the result is null or
	 * nothing matches. For example, with entries (in use, not default) then (in use, default), the
	 * second is returned.
	 */
	public GetPaymentMethodsContent getCurrentPaymentMethod()
	{
		GetPaymentMethodsContent selectedPaymentMethod = null;
		
		if (mPaymentMethodResult != null)
		{
			for (GetPaymentMethodsContent paymentMethod : mPaymentMethodResult.content)
			{
				if (paymentMethod.isInUse == true && paymentMethod.isDefault == true)
				{
					selectedPaymentMethod = paymentMethod;
					break;
				}
			}
		}
		
		return selectedPaymentMethod;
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
