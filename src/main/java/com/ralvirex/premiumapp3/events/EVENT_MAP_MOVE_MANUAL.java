/*
 * Posts itself on construction to report a manual map move. getMapMoveManualEnabled is true only
 * when a non-null LatLng was given, whatever boolean the other constructor received.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.google.android.gms.maps.model.LatLng;

public class EVENT_MAP_MOVE_MANUAL {

    LatLng mLatLng = null;

    public EVENT_MAP_MOVE_MANUAL(LatLng latLng) {
        mLatLng = latLng;
        ApplicationInstance.mBus.post(this);
    }

    public EVENT_MAP_MOVE_MANUAL(boolean mapMoveManual) {
        ApplicationInstance.mBus.post(this);
    }

    public boolean getMapMoveManualEnabled() {
        return mLatLng != null;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
