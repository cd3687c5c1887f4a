/*
 * Carries the BookingContent given at construction and hands it back unchanged from getBooking.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.BookingContent;

public class EVENT_GET_IN_PROGRESS_BOOKING {

    BookingContent mBooking;

    public EVENT_GET_IN_PROGRESS_BOOKING(BookingContent booking) {
        mBooking = booking;
    }

    public BookingContent getBooking(){
        return mBooking;
    }

}
