/*
 * Carries one booking and posts itself to the application bus as soon as it is built, after the
 * booking is stored.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.BookingContent;

public class EVENT_PLACE_BOOKING_AFTER_3D_SECURE {
	private BookingContent mBooking;
	
	public EVENT_PLACE_BOOKING_AFTER_3D_SECURE(BookingContent booking)
	{
		this.mBooking = booking;
		ApplicationInstance.mBus.post(this);
	}
	
	public BookingContent getBooking()
	{
		return this.mBooking;
	}
}
