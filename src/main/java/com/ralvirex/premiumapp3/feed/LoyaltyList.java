/*
 * Wraps a list of LoyaltyEntry items; the no-argument constructor starts with an empty list.
 */
package com.ralvirex.premiumapp3.feed;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyList
{
	private List<LoyaltyEntry> mLoyaltyEntries;

	public LoyaltyList()
	{
		mLoyaltyEntries = new ArrayList<>();
	}

	/**
	 * Keeps the given list itself, so later changes made through either reference are seen by the
	 * other.
	 */
	public LoyaltyList(List<LoyaltyEntry> loyaltyEntries)
	{
		mLoyaltyEntries = loyaltyEntries;
	}

	public List<LoyaltyEntry> getLoyaltyEntries()
	{
		return mLoyaltyEntries;
	}

	public void setLoyaltyEntries(List<LoyaltyEntry> mLoyaltyEntries)
	{
		this.mLoyaltyEntries = mLoyaltyEntries;
	}
}
