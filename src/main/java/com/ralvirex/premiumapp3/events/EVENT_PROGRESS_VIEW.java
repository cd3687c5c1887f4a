/*
 * Tells subscribers to show or dismiss the waiting progress view. The constructor stores one of
 * the two Status values and immediately posts the event to the application bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_PROGRESS_VIEW {


    final Status mProgressViewStatus;


    public EVENT_PROGRESS_VIEW(Status progressView) {
        mProgressViewStatus = progressView;
        ApplicationInstance.mBus.post(this);
    }

    public Status getProgressViewStatus() {
        return mProgressViewStatus;
    }


    public static enum Status {
        PROGRESS_WAITING_SHOW,
        PROGRESS_WAITING_DISMISS
    }
    

}
