/*
 * Publishes a map of pickup airports, with string keys and values, on ApplicationInstance.mBus as
 * soon as it is built.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

import java.util.Map;

public class EVENT_AIRPORTS_UPDATED {

	private Map<String, String> mPickupAirports;

	public EVENT_AIRPORTS_UPDATED(Map<String, String> pickupAirports) {
		mPickupAirports = pickupAirports;
		ApplicationInstance.mBus.post(this);
	}

	public Map<String, String> getPickupAirports() {
		return mPickupAirports;
	}

	/**
	 * Replaces the map after the event has already been posted; no new post follows.
	 */
	public void setPickupAirports(Map<String, String> mPickupAirports) {
		this.mPickupAirports = mPickupAirports;
	}

}
