/*
 * Gives access to a vehicle markers reply: the vehicle list, the average ETA and the ETA details.
 * All of them are read from payload.content, and there are no null checks, so the reply must carry
 * a payload and content before any getter is used.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Location;

import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.GetVehicleMarkers;
import com.ralvirex.premiumapp3.feed.VehicleMarker;
import com.ralvirex.premiumapp3.feed.VehicleMarkerList;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class EVENT_GET_VEHICLE_MARKERS_RESPONSE {

    private final GetVehicleMarkers mVehicleMarkers;

    public EVENT_GET_VEHICLE_MARKERS_RESPONSE(GetVehicleMarkers vehicleMarkers) {
        mVehicleMarkers = vehicleMarkers;
    }

    public VehicleMarkerList getVehicleMarkers() {
        return mVehicleMarkers.payload.content;
    }

    /**
     * Returns the same list that hasVehicles inspects, taken straight from the content.
     */
    public List<VehicleMarker> getTaxiLocations() {
        return mVehicleMarkers.payload.content.getVehicleMarkers();
    }

    public int getETA() {
        return mVehicleMarkers.payload.content.getAverageETA();
    }

    public ETADetails getETADetails() {
        return mVehicleMarkers.payload.content.getEtaDetails();
    }

    public boolean hasVehicles() {
        boolean retVal = false;
        // An empty marker list gives false, and a null list would throw rather than return false.
        if (mVehicleMarkers.payload.content.getVehicleMarkers().size() > 0) {
            retVal = true;
        }
        return retVal;
    }

    public int getETAClosestVehicle(Location location) {
        int retVal = -1;
        mVehicleMarkers.payload.content.getClosestVehicle(new LatLng(location.getLatitude(), location.getLongitude()));
        return retVal;
    }
}
