/*
 * Wraps a CancelBooking result and derives from it whether the cancellation went through, the
 * booking id, and an AppEvent recording it; the constructor does not post on the bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppEventType;
import com.ralvirex.premiumapp3.feed.CancelBooking;

/**
 * Event to propagate booking cancellation success or failure
 * 
 */
public class EVENT_BOOKING_CANCELLATION_RESPONSE {

	CancelBooking mCancelledBooking;

	public EVENT_BOOKING_CANCELLATION_RESPONSE(CancelBooking cancelledBooking) {
		
		mCancelledBooking = cancelledBooking;
	}
	
	public boolean isCancelled() {		
		// Counts as cancelled only on success with no warning, so success plus a warning gives
		// false; the result and its payload must be non-null.
		return mCancelledBooking.payload.isSuccess() && !mCancelledBooking.payload.isWarning();
	}
	
	public int getBookingId() {
		return mCancelledBooking.payload.getBookingId();
	}
	
	public AppEvent getCancellationEvent() {
		// Builds a new BookingCancelled AppEvent on every call.
		return new AppEvent(getBookingId(), AppEventType.BookingCancelled);
	}
}
