// Stand-in for Google Play services maps: what a marker is added with (position, icon, rotation).
package com.google.android.gms.maps.model;

/**
 * Collects position, icon, rotation and visibility; the Maps API's anchor, title and snippet are
 * absent here.
 */
public final class MarkerOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mRotation;
    private boolean mVisible = true;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        mRotation = rotation;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getRotation() {
        return mRotation;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
