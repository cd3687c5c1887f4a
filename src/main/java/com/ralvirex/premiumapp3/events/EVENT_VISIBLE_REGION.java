package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * This event publishes the map geometry of the currently displayed map.
 */
public class EVENT_VISIBLE_REGION {
    private VisibleRegion mVisibleRegion;

    /**
     * Posts on construction. The region is stored by reference, so subscribers share the caller's
     * object.
     */
    public EVENT_VISIBLE_REGION(VisibleRegion visibleRegion) {
        mVisibleRegion = visibleRegion;
        ApplicationInstance.mBus.post(this);
    }

    public VisibleRegion getVisibleRegion() {
        return mVisibleRegion;
    }
}
