/*
 * Publishes a FlightDetails value for a pickup on ApplicationInstance.mBus as soon as it is built;
 * subscribers read it through getFlightDetails.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.FlightDetails;

/*
 * Event to propagate pickup details (airport, flight number etc.)
 */
public class EVENT_FLIGHT_PICKUP_AVAILABLE {

	private FlightDetails mFlightDetails;

	public EVENT_FLIGHT_PICKUP_AVAILABLE(FlightDetails details) {
		mFlightDetails = details;
		ApplicationInstance.mBus.post(this);
	}

	public FlightDetails getFlightDetails() {
		return mFlightDetails;
	}
}
