/*
 * Reports the start of a map move at the given location by posting itself on the application bus
 * from the constructor.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.google.android.gms.maps.model.LatLng;

public class EVENT_MAP_MOVE_START {

    private LatLng location;

    public EVENT_MAP_MOVE_START(LatLng location) {
        this.location = location;
        ApplicationInstance.mBus.post(this);
    }

    public  LatLng getLocation(){
        return location;
    }
}
