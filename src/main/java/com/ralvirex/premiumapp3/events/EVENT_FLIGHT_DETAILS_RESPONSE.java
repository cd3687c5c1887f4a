/*
 * Wraps a GetFlightsByAirportAndAirline response for subscribers; the constructor stores it
 * without posting.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline;

import java.util.List;

/**
 * Event to propagate {@link FlightDetails} received from the server
 */
public class EVENT_FLIGHT_DETAILS_RESPONSE {

	private GetFlightsByAirportAndAirline result;
	
	public EVENT_FLIGHT_DETAILS_RESPONSE(GetFlightsByAirportAndAirline response) {
		result = response;
	}

	public List<FlightDetails> getFlightDetails() {
		// Returns null when the response, its payload or its flight list is missing; otherwise it
		// returns the payload's list.
		return result != null && result.payload != null && result.payload.flightDetails != null ? result.payload.flightDetails : null;
	}
}
