package com.ralvirex.premiumapp3.feed;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The firm's own (local) coverage, read from the "AgentCoverage" app preference: a polygon region
 * that decides the local zone, and a radius in metres that caps the operator circles drawn on the
 * about map.
 */
public class AgentCoverage {

    @SerializedName("Radius")
    private int radius;

    @SerializedName("Region")
    private Region region;

    public int getRadius() {
        return radius;
    }

    public Region getRegion() {
        return region;
    }

    /**
     * The polygon's corners in order; the last corner joins back to the first.
     */
    public static class Region {

        @SerializedName("Coordinates")
        private List<Coordinate> coordinates;

        public List<Coordinate> getCoordinates() {
            return coordinates;
        }

        /**
         * A new ArrayList on each call (LocationClient casts it to ArrayList). Empty when the
         * region has no coordinates.
         */
        public ArrayList<LatLng> toLatLngList() {
            ArrayList<LatLng> retVal = new ArrayList<LatLng>();

            if (coordinates != null) {
                for (Coordinate coordinate : coordinates) {
                    retVal.add(new LatLng(coordinate.latitude, coordinate.longitude));
                }
            }

            return retVal;
        }
    }

    public static class Coordinate {

        @SerializedName("Latitude")
        public double latitude;

        @SerializedName("Longitude")
        public double longitude;
    }
}
