/*
 * Wraps a GooglePlaceLookup reply, and getAddress asks the lookup object for its PlacesAddress on
 * each call.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GooglePlaceLookup;
import com.ralvirex.premiumapp3.utils.PlacesAddress;

public class EVENT_GOOGLE_PLACE_LOOKUP_RESULT {
    private GooglePlaceLookup mGooglePlaceLookup;

    public EVENT_GOOGLE_PLACE_LOOKUP_RESULT(GooglePlaceLookup googlePlaceLookup) {
        mGooglePlaceLookup = googlePlaceLookup;
    }

    public PlacesAddress getAddress(){
        return mGooglePlaceLookup.getAddress();
    }
}
