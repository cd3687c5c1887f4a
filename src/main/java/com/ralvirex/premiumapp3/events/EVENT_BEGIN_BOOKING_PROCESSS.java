package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Marks the start of the booking process when the pickup screen resumes. Posts itself on
 * construction.
 */
public class EVENT_BEGIN_BOOKING_PROCESSS {

    public EVENT_BEGIN_BOOKING_PROCESSS() {
        ApplicationInstance.mBus.post(this);
    }
}
