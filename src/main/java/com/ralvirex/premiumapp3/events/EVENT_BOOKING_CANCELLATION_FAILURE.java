/*
 * Publishes a failed booking cancellation on ApplicationInstance.mBus, carrying the booking id
 * taken from the result.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.CancelBooking;

/**
 * Event to propagate booking cancellation failure
 * 
 */
public class EVENT_BOOKING_CANCELLATION_FAILURE {

	private int mBookingId;

	public int getBookingId() {
		return mBookingId;
	}

	public EVENT_BOOKING_CANCELLATION_FAILURE(CancelBooking result) {
		// -1 stays as the id when the result or its payload is null.
		mBookingId = -1;

		if (result != null && result.payload != null) {

			mBookingId = result.payload.getBookingId();
		}
		
		new ApplicationInstance();
		ApplicationInstance.mBus.post(this);
	}
}
