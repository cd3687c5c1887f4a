/*
 * Publishes a destination Address on ApplicationInstance.mBus when constructed, and can format it
 * as one string or clear it.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Event to propagate destination address
 * 
 */
public class EVENT_DESTINATION_ADDRESS {

	private Address mDestinationAddress;

	public EVENT_DESTINATION_ADDRESS(Address destinationAddress) {
		mDestinationAddress = destinationAddress;
		ApplicationInstance.mBus.post(this);
	}

	public Address getDestinationAddress() {
		return mDestinationAddress;
	}
	
	public String getDestinationAddressAsString() {
		String secondLine = mDestinationAddress.getAddressLine(1);
		// Joins the first two address lines with no separator; a missing second line adds nothing,
		// e.g. "A" and null give "A".
		return mDestinationAddress.getAddressLine(0) + (secondLine != null ? secondLine : "");
	}
	
	public void clearDestinationAddress() {
		// After this, getDestinationAddress returns null.
		mDestinationAddress = null;
	}
}
