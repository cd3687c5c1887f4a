/*
 * Wraps a GetAirlines response; the constructor does not post it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.FlightAirline;
import com.ralvirex.premiumapp3.feed.GetAirlines;

import java.util.List;

/**
 * Event to propagate {@link FlightAirline} received from the server
 */
public class EVENT_FLIGHT_AIRLINES_RESPONSE {

	private GetAirlines content;

	public EVENT_FLIGHT_AIRLINES_RESPONSE(GetAirlines value) {
		content = value;
	}

	public List<FlightAirline> getAirlines() {
		// Returns null when the response or its payload is absent, so callers must handle null as
		// well as an empty list.
		return content != null && content.payload != null ? content.payload.airlines : null;
	}
}
