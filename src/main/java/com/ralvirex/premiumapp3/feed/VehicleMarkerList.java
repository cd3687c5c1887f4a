/*
 * Keeps the nearby vehicle markers and ETA information for a map area, together with timestamps
 * that decide when the data is stale and whether a marker request is still in flight. Gson fills
 * the markers, average ETA and ETA details, and updateVehicleMarkers copies a freshly parsed list
 * into a long-lived instance and stamps the response time. A route ETA is stored separately by
 * setRouteEta and read back through getRouteEta, which replaces it with negative status codes when
 * it is old, out of range or there are no vehicles. Request tracking follows setRequestStart, then
 * setListUpdated or resetRequestState.
 */
package com.ralvirex.premiumapp3.feed;

import android.location.Location;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VehicleMarkerList {
    // -1 indicates the ETA exceeds the maximum direct ETA in Settings.
    public static final int ETA_OUT_OF_RANGE = -1;

    // -2 indicates the ETA is stale.
    public static final int ETA_STALE = -2;

    // -3 indicates there are no vehicles available.
    public static final int ETA_NO_VEHICLES_AVAILABLE = -3;
    public static final int LIST_STALE = -3 ;

    /**
     * Used by getRouteEta: a route ETA older than 60,000 ms is reported as stale.
     */
    private static final long ETA_LIFESPAN = 60 * 1000; // milliseconds

    /**
     * Used by isListStale and isEtaStale as a 30,000 ms age limit.
     */
    private static final long MARKER_LIFESPAN = 30 * 1000; // milliseconds
    /**
     * Used by isRequesting as a 30,000 ms window after setRequestStart.
     */
    private static final int REQUEST_TIMEOUT_MS = 30 * 1000; // milliseconds


    @SerializedName("AverageEta")
    int averageEta;

    @SerializedName("VehicleMarkers")
    private List<VehicleMarker> vehicleMarkers;

    @SerializedName("ETA")
    ETADetails etaDetails;

    /**
     * Starts at ETA_STALE, so before any setRouteEta the route ETA reads as stale.
     */
    private long routeEta = ETA_STALE;

    private long route_eta_timestamp;

    private LatLng etaCentrePoint;

    private LatLng vehicleCentrePoint;

    private int vehicleSpecificationId;

    /**
     * Epoch milliseconds from Calendar; both start at 0, so a new list is stale and not
     * requesting.
     */
    private long vehicle_markers_response_timestamp;
    private long vehicle_markers_request_timestamp;

    /**
     * Null until isNationalZone first runs; after that it holds the cached answer.
     */
    private Boolean nationalZone = null;

    /**
     * Location.distanceBetween writes the straight-line distance into element 0 of each array. A
     * is kept unless it is strictly farther than B, so a tie returns A.
     */
    private VehicleMarker closestVehicleCalc(LatLng sourceLocation,
            VehicleMarker vehicleLocationA, VehicleMarker vehicleLocationB) {
        VehicleMarker retVal = vehicleLocationA;
        float[] resultsA = new float[1];
        float[] resultsB = new float[1];
        Location.distanceBetween(sourceLocation.latitude, sourceLocation.longitude, 
                                 vehicleLocationA.latitude, vehicleLocationA.longitude, resultsA);
        Location.distanceBetween(sourceLocation.latitude, sourceLocation.longitude, 
                vehicleLocationB.latitude, vehicleLocationB.longitude, resultsB);
        if (resultsA[0] > resultsB[0]) {
            retVal = vehicleLocationB;
        }
        return retVal;
    }

    /**
     * Scans the whole list, keeping the nearest marker so far. The new marker is passed as A, so
     * on equal distances the later marker in the list wins. Returns null for a null or empty list.
     */
    public VehicleMarker getClosestVehicle(LatLng sourceLatLng) {
        VehicleMarker closestVehicle = null;
        if ((vehicleMarkers != null) && (vehicleMarkers.size() > 0)) {
            for (VehicleMarker vehicleMarker: vehicleMarkers) {
                if (closestVehicle == null) {
                    closestVehicle = vehicleMarker;
                } else {
                    closestVehicle = closestVehicleCalc(sourceLatLng, vehicleMarker, closestVehicle);
                }
            }
        }
        return closestVehicle;
    }

    public int getClosestVehicleEta(LatLng sourceLatLng) {
        getClosestVehicle(sourceLatLng);
        return 0;
    }

    public int getAverageETA() {
        return averageEta;
    }

    public ETADetails getEtaDetails() {
        return etaDetails;
    }

    public LatLng getEtaCentrePoint() {
        return etaCentrePoint;
    }

    public long getRouteEtaTimestamp() {
        return route_eta_timestamp;
    }
    /**
     * Checks run in order, age first, then vehicles, then range, so a later case overrides an
     * earlier one. Example: an ETA set 70 s ago with markers present gives ETA_STALE (-2). One set
     * 10 s ago with an empty list gives ETA_NO_VEHICLES_AVAILABLE (-3). One set 10 s ago with
     * routeEta above the configured maximum, outside a national zone, gives ETA_OUT_OF_RANGE (-1).
     */
    public long getRouteEta(LatLng centrePoint) {
        long retVal = routeEta;
        float[] results = new float[1];

        long current_time;
        current_time = Calendar.getInstance().getTimeInMillis();
        if (((current_time - route_eta_timestamp) > ETA_LIFESPAN)) {
            // Stores the stale code as well, so isEtaOutOfRange now compares -2 with the
            // configured maximum.
            routeEta = ETA_STALE;
            retVal = ETA_STALE;
        } else {
            Location.distanceBetween(centrePoint.latitude, centrePoint.longitude, etaCentrePoint.latitude, etaCentrePoint.longitude, results);
        }

        if ((vehicleMarkers == null) || (vehicleMarkers.size() == 0)  || (isNationalZone() && isEtaOutOfRange())) {
            retVal = ETA_NO_VEHICLES_AVAILABLE;
        } else {
            if (isEtaOutOfRange()) {
                retVal = ETA_OUT_OF_RANGE;
            }
        }

        return retVal;
    }

    /**
     * Stamps the time of setting; getRouteEta and isEtaStale measure age from this stamp.
     */
    public void setRouteEta(long etaSeconds, LatLng etaCentrePoint) {
        Debug.info("ROUTE_ETA_SET");
        this.etaCentrePoint = etaCentrePoint;
        routeEta = etaSeconds;
        route_eta_timestamp = Calendar.getInstance().getTimeInMillis();
    }

    public boolean isEtaStale() {
        long current_time = Calendar.getInstance().getTimeInMillis();
        return (((current_time - route_eta_timestamp) >= MARKER_LIFESPAN));
    }

    public boolean isEtaOutOfRange() {
        // True when routeEta is strictly greater than the configured maximum direct ETA; once
        // getRouteEta marks it stale, the value compared is -2.
        return Settings.getInstance().getTranslatedSettings().getMaxDirectETABeforeAverage() < routeEta;
    }

    /**
     * For a national app outside the local zone with an out-of-range ETA, returns a new empty list
     * without touching the stored one; otherwise returns the stored list, which may be null.
     * Unlike isNationalZone, the zone is checked afresh on each call.
     */
    public List<VehicleMarker> getVehicleMarkers() {
        if ((Settings.getInstance().getTranslatedSettings().isNationalApp()) &&
            (!LocationClient.getInstance().isInLocalZone(vehicleCentrePoint)) && 
            (isEtaOutOfRange())) {
            return new ArrayList<>();
        }
        return vehicleMarkers;
    }
    /**
     * Copies the centre point, markers, average ETA, ETA details and route ETA, but not the route
     * ETA timestamp or ETA centre point, so ETA age still follows this object's last setRouteEta.
     * Markers come through the source's getVehicleMarkers, so its zone filter applies.
     */
    public void updateVehicleMarkers(VehicleMarkerList vehicleMarkerList) {
        setListUpdated();
        vehicleCentrePoint = vehicleMarkerList.vehicleCentrePoint;
        vehicleMarkers = vehicleMarkerList.getVehicleMarkers();
        averageEta = vehicleMarkerList.getAverageETA();
        etaDetails = vehicleMarkerList.getEtaDetails();
        routeEta = vehicleMarkerList.routeEta;
    }


    public LatLng getVehicleCentrePoint() {
        return vehicleCentrePoint;
    }

    public void setVehicleCentrePoint(LatLng vehicleCentrePoint) {
        this.vehicleCentrePoint = vehicleCentrePoint;
    }

    public int getVehicleSpecificationId() {
        return vehicleSpecificationId;
    }

    public void setVehicleSpecificationId(int vehicleSpecificationId) {
        this.vehicleSpecificationId = vehicleSpecificationId;
    }


    /**
     * True once more than 30,000 ms have passed since setListUpdated.
     */
    public boolean isListStale() {
        long current_time = Calendar.getInstance().getTimeInMillis();
        return (((current_time - vehicle_markers_response_timestamp) > MARKER_LIFESPAN));
    }

    public void setListUpdated() {
        vehicle_markers_response_timestamp = Calendar.getInstance().getTimeInMillis();
        // Updating the list ends the pending request so another one can be started when necessary.
        resetRequestState();
    }

    public void setRequestStart() {
        vehicle_markers_request_timestamp = Calendar.getInstance().getTimeInMillis();
    }
    public void resetRequestState() {
        vehicle_markers_request_timestamp = 0;
    }

    /**
     * Example: after setRequestStart at time t it is true until t + 30,000 ms. After
     * resetRequestState the stamp is 0, so the elapsed time is the whole current epoch time and
     * the answer is false.
     */
    public boolean isRequesting() {
        // Return true if now is still within REQUEST_TIMEOUT_MS of the start of the request_vehicle_markers request.
        return (((Calendar.getInstance().getTimeInMillis() - vehicle_markers_request_timestamp) < REQUEST_TIMEOUT_MS));
    }

    /**
     * Computed on first call from vehicleCentrePoint and then cached; later changes to the centre
     * point do not change the answer.
     */
    public boolean isNationalZone() {
        if (nationalZone == null) {
            nationalZone = !LocationClient.getInstance().isInLocalZone(vehicleCentrePoint);
        }
        return nationalZone;
    }

    public long getVehicleMarkersTimestamp() {
        return vehicle_markers_response_timestamp;
    }

}
