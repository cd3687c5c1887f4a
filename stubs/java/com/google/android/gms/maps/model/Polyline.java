// Stand-in for Google Play services maps: a line on a GoogleMap; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> mMap;
    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;
    private boolean mVisible;

    /**
     * Called by GoogleMap.addPolyline; map is the collection the line is kept in.
     */
    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        mMap = map;
        mPoints = new ArrayList<LatLng>(options.getPoints());
        mColor = options.getColor();
        mWidth = options.getWidth();
        mVisible = options.isVisible();
    }

    /**
     * A copy of the line's points.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mPoints);
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void remove() {
        mMap.remove(this);
    }
}
