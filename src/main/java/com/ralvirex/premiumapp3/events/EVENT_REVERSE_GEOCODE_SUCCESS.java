/*
 * Posts itself to the application bus on construction. getAddress reads the address from the
 * stored reverse-geocode reply on each call instead of caching it.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.ReverseGeocode;

public class EVENT_REVERSE_GEOCODE_SUCCESS {

    private ReverseGeocode mReverseGeocode;


    public EVENT_REVERSE_GEOCODE_SUCCESS(ReverseGeocode reverseGeocode) {
        mReverseGeocode = reverseGeocode;
        ApplicationInstance.mBus.post(this);
    }

    public Address getAddress() {
        return mReverseGeocode.getAddress();
    }
}
