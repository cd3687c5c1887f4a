/*
 * Wraps a GetAppBookingListForUser response and hands subscribers its booking contents; the
 * constructor does not post it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.GetAppBookingListForUser;

import java.util.List;

public class EVENT_BOOKING_LIST_FOR_USER_RESPONSE {

	private final GetAppBookingListForUser mGetAppBookingListForUser;

	public EVENT_BOOKING_LIST_FOR_USER_RESPONSE(GetAppBookingListForUser getAppBookingListForUser) {
		mGetAppBookingListForUser = getAppBookingListForUser;
	}

	public List<BookingContent> getBookingList() {
		// Reads through payload without null checks, so the response and its payload must be
		// present.
		return mGetAppBookingListForUser.payload.content;
	}
}
