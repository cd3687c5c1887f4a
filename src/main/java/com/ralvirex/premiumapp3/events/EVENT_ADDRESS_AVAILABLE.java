/*
 * Carries one or more android.location.Address results with flags for manual update, target
 * address type and search origin, and posts itself on ApplicationInstance.mBus from its
 * constructor, so creating an instance publishes it. Subscribers then read the first address, its
 * first line or its coordinates, or the first lines of every address. The single-address
 * constructor wraps its argument in a new list and always marks the event as not a search. The
 * list constructor stores the caller's list reference as given.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Event to propagate address availability
 * 
 */
public class EVENT_ADDRESS_AVAILABLE {

	private List<Address> addresses;
	private boolean mManuallyUpdated = false;
	private LocationAddress.TARGET_ADDRESS_TYPE mTargetAddressType;
	private boolean mIsSearch;

	public EVENT_ADDRESS_AVAILABLE(Address address, boolean manuallyUpdated,
			LocationAddress.TARGET_ADDRESS_TYPE target_address_type) {
		addresses = new ArrayList<Address>();
		addresses.add(address);
		mManuallyUpdated = manuallyUpdated;
		mTargetAddressType = target_address_type;
		mIsSearch = false;
		// The post comes after all four fields are assigned, so subscribers never see unset
		// values.
		ApplicationInstance.mBus.post(this);
	}

	public EVENT_ADDRESS_AVAILABLE(List<Address> addresses,
			boolean manuallyUpdated, LocationAddress.TARGET_ADDRESS_TYPE target_address_type,
			boolean isSearch) {
		this.addresses = addresses;
		mManuallyUpdated = manuallyUpdated;
		mTargetAddressType = target_address_type;
		mIsSearch = isSearch;
		ApplicationInstance.mBus.post(this);
	}

	public LocationAddress.TARGET_ADDRESS_TYPE getTargetAddressType() {
		return mTargetAddressType;
	}

	public String getAddressFirstLine() {
		String retVal = null;
		// A null or empty list gives null instead of an exception.
		if (addresses != null && addresses.size() > 0) {
			retVal = addresses.get(0).getAddressLine(0);
		}
		return retVal;
	}

	public Address getAddress() {
		Address retval = null;
		if (addresses != null && addresses.size() > 0) {
			retval = addresses.get(0);
		}
		return retval;
	}

	/**
	 * Unlike getAddress, this reads index 0 without checks, so it needs a non-null, non-empty
	 * list.
	 */
	public LatLng getAddressLatLng() {
		LatLng retLatLng = new LatLng(addresses.get(0).getLatitude(),
				addresses.get(0).getLongitude());
		return retLatLng;
	}

	public boolean isSearch() {
		return mIsSearch;
	}

	public boolean getManuallyUpdated() {
		return mManuallyUpdated;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public List<String> getAddressStringList() {
		List<String> retVal = new ArrayList<String>();
		// Adds one first line per address, in list order; the list must be non-null.
		for (int i = 0; i < addresses.size(); i++) {
			retVal.add(addresses.get(i).getAddressLine(0));
		}
		return retVal;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// First lines are joined with no separator, e.g. "A" and "B" give "AB".
		for (int i = 0; i < addresses.size(); i++) {
			sb.append(addresses.get(i).getAddressLine(0));
		}
		return sb.toString();
	}
}
