package com.ralvirex.premiumapp3.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Point-in-polygon test by ray casting: a ray from the point towards increasing longitude crosses
 * the polygon's edges an odd number of times when the point is inside. Longitude is x and
 * latitude is y; the polygon is taken as flat, which is fine for a town-sized zone.
 */
public class RaycastHelper {

    /**
     * The vertices are in order and the last one joins back to the first. Fewer than three
     * vertices enclose nothing, so the answer is false.
     */
    public static boolean isLatLngInside(ArrayList<LatLng> vertices, LatLng point) {

        boolean inside = false;

        int count = vertices.size();

        if (count < 3) {
            return false;
        }

        double x = point.longitude;
        double y = point.latitude;

        for (int i = 0, j = count - 1; i < count; j = i++) {

            double xi = vertices.get(i).longitude;
            double yi = vertices.get(i).latitude;
            double xj = vertices.get(j).longitude;
            double yj = vertices.get(j).latitude;

            // The edge counts when it spans the point's latitude (one end above, the other not)
            // and crosses that latitude east of the point.
            if ((yi > y) != (yj > y)) {
                double crossingX = xi + (y - yi) * (xj - xi) / (yj - yi);

                if (x < crossingX) {
                    inside = !inside;
                }
            }
        }

        return inside;
    }
}
