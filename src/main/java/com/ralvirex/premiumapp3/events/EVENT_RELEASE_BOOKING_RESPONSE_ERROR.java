/*
 * Carries no data: the reply given to the constructor is not stored, and nothing is posted.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ReleaseBooking;

public class EVENT_RELEASE_BOOKING_RESPONSE_ERROR {
	public EVENT_RELEASE_BOOKING_RESPONSE_ERROR(ReleaseBooking result)
	{
	}
}
