/*
 * Wraps a GetCarDetails reply and reads driver, vehicle and position details out of it. The driver
 * and vehicle getters read payload.content directly. Position and heading are taken only when the
 * reply reports success, and fall back to null and -1 otherwise. getTaxiMarker builds a fresh
 * VehicleMarker from location, heading and call sign, and getTaxiMarkerObject wraps it in a
 * MarkerObject.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetCarDetails;
import com.ralvirex.premiumapp3.feed.VehicleDetails;
import com.ralvirex.premiumapp3.feed.VehicleMarker;
import com.ralvirex.premiumapp3.ui.datatype.MarkerObject;
import com.google.android.gms.maps.model.LatLng;

public class EVENT_GET_CAR_DETAILS_RESPONSE {

    final
    GetCarDetails mGetCarDetails;

    public EVENT_GET_CAR_DETAILS_RESPONSE(GetCarDetails getCarDetails) {
        mGetCarDetails = getCarDetails;
    }

    /**
     * Like the other content getters, this needs payload and content to be non-null; only
     * getVehicleDetails checks for that.
     */
    public String getDriverName() {
        return mGetCarDetails.payload.content.getDriverName();
    }

    public String getCarRegistration() {
        return mGetCarDetails.payload.content.getVehicleRegistrationNumber();
    }

    public String getCarMake() {
        return mGetCarDetails.payload.content.getVehicleMake();
    }

    public String getCarModel() {
        return mGetCarDetails.payload.content.getVehicleModel();
    }

    public LatLng getVehicleLatLng() {
        LatLng retVal = null;
        if (mGetCarDetails.isSuccess()) {
            retVal = mGetCarDetails.getVehicleLatLng();
        }
        return retVal;
    }

    public String getDriverTelephoneNumber() {
        return mGetCarDetails.payload.content.getDriverTelephoneNumber();
    }

    public float getVehicleHeading() {
        // -1 is the fallback when isSuccess is false.
        float retVal = -1;
        if (mGetCarDetails.isSuccess()) {
            retVal = mGetCarDetails.getVehicleHeading();
        }
        return retVal;
    }

    public Long getETAMinutes(){
        return mGetCarDetails.getETAMinutes();
    }

    /**
     * Unlike getVehicleLatLng and getVehicleHeading, this does not check isSuccess; each call
     * builds a new marker with icon index 0.
     */
    public VehicleMarker getTaxiMarker() {
        VehicleMarker retVal = new VehicleMarker();

        retVal.setVehicleLatLng(mGetCarDetails.getVehicleLatLng());
        retVal.setVehicleHeading(mGetCarDetails.getVehicleHeading());
        retVal.setVehicleIconIndex(0);
        retVal.setVehicleCallSign(mGetCarDetails.getVehicleCallSign());

        return retVal;
    }

    public MarkerObject getTaxiMarkerObject() {
        return new MarkerObject(getTaxiMarker());
    }

    public VehicleDetails getVehicleDetails() {
        // Returns null when either the wrapped reply or its payload is missing.
        return mGetCarDetails != null && mGetCarDetails.payload != null ? mGetCarDetails.payload.content : null;
    }
}
