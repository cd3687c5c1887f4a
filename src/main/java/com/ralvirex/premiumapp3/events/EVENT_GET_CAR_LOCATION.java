/*
 * Wraps a GetCarLocation update and turns it into marker data. On each call, getTaxiMarker copies
 * position, heading and call sign into a new VehicleMarker with icon index 0, and
 * getTaxiMarkerObject wraps that in a MarkerObject. The raw update and its ETA are passed through
 * unchanged.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetCarLocation;
import com.ralvirex.premiumapp3.feed.VehicleMarker;
import com.ralvirex.premiumapp3.ui.datatype.MarkerObject;

public class EVENT_GET_CAR_LOCATION {

    private final
    GetCarLocation mGetCarLocation;

    public EVENT_GET_CAR_LOCATION(GetCarLocation getCarLocation) {
        mGetCarLocation = getCarLocation;
    }

    public GetCarLocation getCarLocation() {
        return mGetCarLocation;
    }

    public VehicleMarker getTaxiMarker() {
        VehicleMarker retVal = new VehicleMarker();
        retVal.setVehicleLatLng(mGetCarLocation.getVehicleLatLng());
        retVal.setVehicleHeading(mGetCarLocation.getVehicleHeading());
        retVal.setVehicleIconIndex(0);
        retVal.setVehicleCallSign(mGetCarLocation.getVehicleCallSign());

        return retVal;
    }

    public MarkerObject getTaxiMarkerObject() {
        return new MarkerObject(getTaxiMarker());
    }

    public Long getETAMinutes(){
        return mGetCarLocation.getETAMinutes();
    }
}
