/*
 * Carries a list of PlacesAddress results with the search term that produced them and a
 * manual-update flag, and publishes itself on ApplicationInstance.mBus from its constructor.
 * Subscribers read the first result's first line, the list, the term, or every first line.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.PlacesAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Event to propagate address availability
 * 
 */
public class EVENT_ADDRESS_PLACE_AVAILABLE {

	private List<PlacesAddress> addresses;
	private boolean mManuallyUpdated = false;
	private String mSearchTerm;

	public EVENT_ADDRESS_PLACE_AVAILABLE(
			List<PlacesAddress> addresses, String searchTerm, boolean manuallyUpdated) {

		this.addresses = addresses;
		mManuallyUpdated = manuallyUpdated;
		mSearchTerm = searchTerm;
		// Posted only after all three fields are set.
		ApplicationInstance.mBus.post(this);
	}

	public String getAddressFirstLine() {
		String retVal = null;
		if (addresses != null && addresses.size() > 0) {
			retVal = addresses.get(0).getAddressLine(0);
		}
		return retVal;
	}

	public boolean getManuallyUpdated() {
		return mManuallyUpdated;
	}

	public List<PlacesAddress> getAddresses() {
		return addresses;
	}

	public List<String> getAddressStringList() {
		List<String> retVal = new ArrayList<>();
		// Needs a non-null list, unlike getAddressFirstLine, which returns null for a null or
		// empty list.
		for (int i = 0; i < addresses.size(); i++) {
			retVal.add(addresses.get(i).getAddressLine(0));
		}
		return retVal;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// First lines are joined with no separator.
		for (int i = 0; i < addresses.size(); i++) {
			sb.append(addresses.get(i).getAddressLine(0));
		}
		return sb.toString();
	}

	public String getSearchTerm() {
		return mSearchTerm;
	}
}
