// Stand-in for Google Play services maps: a circle on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    private final Collection<Circle> mMap;
    private final CircleOptions mOptions;

    /**
     * Called by GoogleMap.addCircle; map is the collection the circle is kept in.
     */
    public Circle(CircleOptions options, Collection<Circle> map) {
        mMap = map;
        mOptions = options;
    }

    public LatLng getCenter() {
        return mOptions.getCenter();
    }

    public double getRadius() {
        return mOptions.getRadius();
    }

    public void remove() {
        mMap.remove(this);
    }
}
