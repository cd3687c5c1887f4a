package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetLocationAddressConfirm;

/**
 * Success event of a confirmed location address; it holds the confirmation as passed. The
 * constructor does not post it.
 */
public class EVENT_ADDRESS_UPDATE {
    private final GetLocationAddressConfirm mLocationAddressConfirm;

    public EVENT_ADDRESS_UPDATE(GetLocationAddressConfirm locationAddressConfirm) {
        mLocationAddressConfirm = locationAddressConfirm;
    }
}
