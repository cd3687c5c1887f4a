// Stand-in for Google Play services maps: a marker on a GoogleMap. It remembers its options and
// the changes made to it; remove() takes it off the map that holds it.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> mMap;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mRotation;
    private boolean mVisible;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1.0f;

    /**
     * Called by GoogleMap.addMarker; map is the collection the marker is kept in.
     */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        mMap = map;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mRotation = options.getRotation();
        mVisible = options.isVisible();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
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
