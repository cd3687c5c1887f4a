/*
 * Carries a list of BookingContent and posts itself on the ApplicationInstance bus when built. The
 * list reference is stored and returned as passed, not copied.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.BookingContent;

import java.util.List;

public class EVENT_UI_BOOKING_LIST_UPDATED {
	private final List<BookingContent> mBookingList;

	public EVENT_UI_BOOKING_LIST_UPDATED(List<BookingContent> updatedBookingList) {
		mBookingList = updatedBookingList;
		ApplicationInstance.mBus.post(this);
	}
	
	public List<BookingContent> getBookingList() {
		return mBookingList;
	}
}
