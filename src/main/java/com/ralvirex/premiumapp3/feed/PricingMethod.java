/*
 * Lists the pricing methods as they are named in JSON and turns each into a localized label
 * string.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.google.gson.annotations.SerializedName;

public enum PricingMethod
{
	@SerializedName("estimated")
	ESTIMATED,

	@SerializedName("fixed")
	FIXED;

	/**
	 * Indexed by ordinal, so the entries must stay in the same order as the enum constants.
	 */
	static int[] mappingArray =
	{
		R.string.booking_pricing_method_estimated,
		R.string.booking_pricing_method_fixed
	};

	public static String getPricingMethodAsString(PricingMethod pricingMethod)
	{
		int resource = mappingArray[pricingMethod.ordinal()];

		return ApplicationInstance.getContext().getString(resource);
	}
}
