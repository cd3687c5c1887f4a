package com.ralvirex.premiumapp3.utils;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The point-in-polygon rule that decides whether a point lies in the firm's own zone. */
public class RaycastHelperTest {

    /** An L-shaped zone: the square 0..10 x 0..10 (latitude x longitude) without its north-east quarter. */
    private static final ArrayList<LatLng> L_ZONE = new ArrayList<>(Arrays.asList(
            new LatLng(0, 0), new LatLng(0, 10), new LatLng(5, 10),
            new LatLng(5, 5), new LatLng(10, 5), new LatLng(10, 0)));

    @Test
    public void aPointInTheZoneIsInside() {
        assertTrue(RaycastHelper.isLatLngInside(L_ZONE, new LatLng(7, 2)));
        assertTrue(RaycastHelper.isLatLngInside(L_ZONE, new LatLng(2, 8)));
    }

    @Test
    public void aPointInTheCutOutCornerIsOutside() {
        assertFalse(RaycastHelper.isLatLngInside(L_ZONE, new LatLng(7, 8)));
        assertFalse(RaycastHelper.isLatLngInside(L_ZONE, new LatLng(12, 2)));
    }

    /** On the boundary the half-open rule decides: the southern edge belongs to the zone, the northern one does not. */
    @Test
    public void theSouthernEdgeIsInsideAndTheNorthernEdgeOutside() {
        assertTrue(RaycastHelper.isLatLngInside(L_ZONE, new LatLng(0, 3)));
        assertFalse(RaycastHelper.isLatLngInside(L_ZONE, new LatLng(10, 3)));
    }
}
