/*
 * Wraps a refresh-booking reply without posting it. getBooking returns the booking content only
 * when the reply exists and reports success, and null otherwise, so callers need just one null
 * check.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.RefreshBookingDetails;

public class EVENT_REFRESH_BOOKING_DETAILS_RESPONSE {

    private RefreshBookingDetails mRefreshBookingDetails;

    public EVENT_REFRESH_BOOKING_DETAILS_RESPONSE(RefreshBookingDetails refreshBookingDetails) {
        mRefreshBookingDetails = refreshBookingDetails;
    }

    public BookingContent getBooking (){
        return (mRefreshBookingDetails != null && mRefreshBookingDetails.isSuccess()) ?
                mRefreshBookingDetails.payload.content : null;
    }


}
