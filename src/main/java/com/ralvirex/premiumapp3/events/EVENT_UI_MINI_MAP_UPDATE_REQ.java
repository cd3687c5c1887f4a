/*
 * Carries a BookingContent and posts itself on the ApplicationInstance bus when it is constructed.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.google.android.gms.maps.model.LatLng;

public class EVENT_UI_MINI_MAP_UPDATE_REQ {	
	private final BookingContent mLastBookingContent;
	
	public EVENT_UI_MINI_MAP_UPDATE_REQ(BookingContent bookingContent) {
		mLastBookingContent = bookingContent;
		ApplicationInstance.mBus.post(this);
	}
	
	/**
	 * Reads the from-address coordinates on each call, so a null booking or from-address throws
	 * here.
	 */
	public LatLng getMiniMapLatLng() {
		return mLastBookingContent.getFromAddress().getLatLong();
	}
	
	public BookingContent getBookingContent() {
		return mLastBookingContent;
	}
}
