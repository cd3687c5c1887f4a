package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.VehicleMarkerList;

/**
 * Carries the vehicle markers of the selected vehicle specification. The constructor does not
 * post it; the location client posts and produces it.
 */
public class EVENT_VEHICLE_MARKERS_AVAILABLE {

    private final VehicleMarkerList mVehicleMarkerList;

    public EVENT_VEHICLE_MARKERS_AVAILABLE(VehicleMarkerList vehicleMarkerList) {
        mVehicleMarkerList = vehicleMarkerList;
    }

    public VehicleMarkerList getVehicleSpecificationList() {
        return mVehicleMarkerList;
    }

    /**
     * True when the list holds at least one vehicle. A list without markers counts as none.
     */
    public boolean hasVehicles() {
        return (mVehicleMarkerList.getVehicleMarkers() != null) && (mVehicleMarkerList.getVehicleMarkers().size() > 0);
    }
}
