package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks for the vehicle markers to be refreshed. Posts itself on construction.
 */
public class EVENT_REQUEST_VEHICLE_MARKERS_UPDATE {

    public EVENT_REQUEST_VEHICLE_MARKERS_UPDATE() {
        ApplicationInstance.mBus.post(this);
    }
}
