// Stand-in for Google Play services maps: a camera change made by CameraUpdateFactory, worked out
// against the map it is applied to (its size, padding and current camera).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(GoogleMap map);
}
