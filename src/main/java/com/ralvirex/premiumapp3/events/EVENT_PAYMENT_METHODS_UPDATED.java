/*
 * Wraps a payment-methods result and a loyalty flag, and posts itself to the application bus as
 * soon as it is constructed. Subscribers can read the raw result, its content list, or the current
 * method (the first entry both in use and default), or test membership by payment method id.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;

import java.util.List;

public class EVENT_PAYMENT_METHODS_UPDATED {
	
	GetPaymentMethodsResult mPaymentMethodResult;
	boolean loyalty;
	
	public EVENT_PAYMENT_METHODS_UPDATED(GetPaymentMethodsResult paymentMethodResult, boolean useLoyalty)
	{
		mPaymentMethodResult = paymentMethodResult;
		loyalty = useLoyalty;
		
		// Posting comes last so subscribers see both fields already set.
		ApplicationInstance.mBus.post(this);
	}
	
	public GetPaymentMethodsResult getPaymentMethodsResult()
	{
		return mPaymentMethodResult;
	}
	
	public List<GetPaymentMethodsContent> getPaymentMethods()
	{
		return mPaymentMethodResult.content;
		
	}
	/**
	 * Unlike the available-methods event, there is no null check here: the result must be non-null
	 * because its content is read directly. Returns null when no entry is both in use and default.
	 */
	public GetPaymentMethodsContent getCurrentPaymentMethod()
	{
		GetPaymentMethodsContent selectedPaymentMethod = null;
		for (GetPaymentMethodsContent paymentMethod : mPaymentMethodResult.content)
		{
			if (paymentMethod.isInUse == true && paymentMethod.isDefault == true)
			{
				selectedPaymentMethod = paymentMethod;
				break;
			}
		}
		
		return selectedPaymentMethod;
	}
	
	/**
	 * Matches by payment method id alone and stops at the first hit. The argument and every listed
	 * entry must carry a non-null paymentMethod.
	 */
	public boolean contains(GetPaymentMethodsContent paymentMethodToCheck)
	{
		boolean doesContain = false;
		
		for (GetPaymentMethodsContent paymentMethod : this.getPaymentMethods())
		{
			if (paymentMethod.paymentMethod.getPaymentMethodId() == paymentMethodToCheck.paymentMethod.getPaymentMethodId())
			{
				doesContain = true;
				break;
			}
		}
		
		return doesContain;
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
