/*
 * Unwraps the payload of a nearest-addresses reply into a points-of-interest result. It does not
 * post itself, so its creator must deliver it to subscribers.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetNearestAddresses;
import com.ralvirex.premiumapp3.feed.POIAddress;
import com.ralvirex.premiumapp3.feed.POINearestAddressesResult;

import java.util.List;

public class EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE {


    private POINearestAddressesResult mPOIAddressesResult;


    public EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE(
            GetNearestAddresses getNearestAddresses) {
        // The payload is taken once at construction, so the reply passed in must be non-null.
        mPOIAddressesResult = getNearestAddresses.payload;
    }

    public List<POIAddress> getPOIAddresses() {
        return mPOIAddressesResult.content;
    }

    /**
     * Concatenates each address's own text in list order with no separator; an empty list gives an
     * empty string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mPOIAddressesResult.content.size(); i++) {
            sb.append(mPOIAddressesResult.content.get(i).toString());
        }

        return sb.toString();
    }


}
