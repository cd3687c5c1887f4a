/*
 * Holds the address list parsed from a query response, plus the query text that produced it, and
 * converts the list to Android Address objects.
 */
package com.ralvirex.premiumapp3.feed;

import android.location.Address;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAddressByQueryResult extends BaseResult
{
	@SerializedName("Content")
	public List<POIAddress> content;

	/**
	 * Set by GetAddressByQuery after a successful download.
	 */
	private String mSearchQuery;
	
	public GetAddressByQueryResult()
	{
	}

	//convenience method
	//to be used to make 
	//quick search addresses
	public List<Address> getPOIAddressesAsAddresses()
	{
		List<Address> tempAddressList = new ArrayList<Address>();

		// Expects content to be non-null, which GetAddressByQuery.isSuccess checks before the
		// result is handed on.
		for(POIAddress poiAddress : content)
		{
			Address tempAddress =  poiAddress.getPOIAsAddress();
			tempAddressList.add(tempAddress);
		}

		return tempAddressList;
	}
	
	public String getSearchQuery()
	{
		return mSearchQuery;
	}

	public void setSearchQuery(String searchQuery)
	{
		mSearchQuery = searchQuery;
	}


	public static class MetaData extends BaseClass.MetaData
	{
	}

}
