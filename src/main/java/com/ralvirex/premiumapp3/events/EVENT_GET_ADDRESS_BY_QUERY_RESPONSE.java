/*
 * Wraps a GetAddressByQuery response and gives subscribers its results as Address objects, as a
 * list of first lines, or joined into one string, along with the search query. The constructor
 * does not post it. Every accessor reads through payload without checks, so the response and its
 * payload must be present.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.feed.GetAddressByQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Event to propagate get address by query response
 * 
 */
public class EVENT_GET_ADDRESS_BY_QUERY_RESPONSE {

	private GetAddressByQuery mGetAddressByQuery;

	public EVENT_GET_ADDRESS_BY_QUERY_RESPONSE(GetAddressByQuery getAddressByQuery) {
		mGetAddressByQuery = getAddressByQuery;
	}

	public List<Address> getAddresses() {
		// Turning results into Address objects is left to the payload's
		// getPOIAddressesAsAddresses.
		return mGetAddressByQuery.payload.getPOIAddressesAsAddresses();
	}

	public List<String> getAddressStringList() {
		List<String> retVal = new ArrayList<String>();
		for (int i = 0; i < mGetAddressByQuery.payload.content.size(); i++) {
			retVal.add(mGetAddressByQuery.payload.content.get(i).getFirstLine());
		}
		return retVal;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// First lines are joined with no separator.
		for (int i = 0; i < mGetAddressByQuery.payload.content.size(); i++) {
			sb.append(mGetAddressByQuery.payload.content.get(i).getFirstLine());
		}
		return sb.toString();
	}

	public String getSearchQuery() {
		return mGetAddressByQuery.payload.getSearchQuery();
	}
}
