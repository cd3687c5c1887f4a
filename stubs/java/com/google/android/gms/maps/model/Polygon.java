// Stand-in for Google Play services maps: an area outline on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final Collection<Polygon> mMap;
    private final PolygonOptions mOptions;

    /**
     * Called by GoogleMap.addPolygon; map is the collection the polygon is kept in.
     */
    public Polygon(PolygonOptions options, Collection<Polygon> map) {
        mMap = map;
        mOptions = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mOptions.getPoints());
    }

    public int getFillColor() {
        return mOptions.getFillColor();
    }

    public void remove() {
        mMap.remove(this);
    }
}
