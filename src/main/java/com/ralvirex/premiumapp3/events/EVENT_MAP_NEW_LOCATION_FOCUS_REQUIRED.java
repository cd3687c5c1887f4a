/*
 * Works like the plain focus event but is a distinct type. It posts itself when built and carries
 * the Address's coordinates if one is given, or null if not.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.google.android.gms.maps.model.LatLng;

public class EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED  {

    private LatLng mPickupLatLng;

    public EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED(){
        ApplicationInstance.mBus.post(this);
    }

    public EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED(Address pickupAddress) {
        mPickupLatLng = new LatLng(pickupAddress.getLatitude(), pickupAddress.getLongitude());
        ApplicationInstance.mBus.post(this);
    }

    public LatLng getPickupAddress() {
        return mPickupLatLng;
    }

}
