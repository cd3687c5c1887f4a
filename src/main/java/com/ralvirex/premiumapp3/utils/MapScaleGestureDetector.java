/*
 * Turns pinch gestures into zoom changes on a Google map, and ignores them while no map is set.
 */
package com.ralvirex.premiumapp3.utils;

import android.view.ScaleGestureDetector;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

public class MapScaleGestureDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    GoogleMap mMap;

    public MapScaleGestureDetector(GoogleMap map) {
        mMap = map;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mMap!=null) {
            // The pinch factor becomes a zoom step: 1.25 gives 4 × 0.25 = 1 level in, and 0.9
            // gives −0.4. The 1 ms animation applies it almost at once.
            float scale =  4 * (detector.getScaleFactor() - 1);
            mMap.animateCamera(CameraUpdateFactory.zoomBy(scale), 1, null);
        }
        return true;
    }
}
