/*
 * Keeps one MarkerObject per vehicle call sign and reconciles it against a newer snapshot of the
 * feed. Vehicles present in both are animated toward their new position, vehicles missing from the
 * snapshot have their markers removed, and vehicles only in the snapshot get new MarkerObjects
 * with no Marker attached.
 */
package com.ralvirex.premiumapp3.ui.datatype;

import com.ralvirex.premiumapp3.feed.VehicleMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VehicleMarkers {
    private Map<String, MarkerObject> mTaxiMarkerObjects;

    public VehicleMarkers() {
        mTaxiMarkerObjects = new HashMap<>();
    }

    public VehicleMarkers(List<VehicleMarker> vehicleRecords) {
        mTaxiMarkerObjects = new HashMap<>();
        for (VehicleMarker vehicleRecord : vehicleRecords) {
            // A later record with the same call sign replaces the earlier one.
            mTaxiMarkerObjects.put(vehicleRecord.getVehicleCallSign(), new MarkerObject(vehicleRecord));
        }
    }

    public void clear() {
        mTaxiMarkerObjects.clear();
    }

    public MarkerObject getMarkerObject(String key) {
        return mTaxiMarkerObjects.get(key);
    }

    public Set<String> getKeySet() {
        return mTaxiMarkerObjects.keySet();
    }

    private void updateExistingMarker(MarkerObject incomingMarkerObject) {
        String key = incomingMarkerObject.getCallSign();
        MarkerObject currentMarkerObject = mTaxiMarkerObjects.get(key);
        currentMarkerObject.performUpdate(incomingMarkerObject);

        // Re-puts the same object; the existing MarkerObject, with its live Marker, is kept and
        // only animated.
        mTaxiMarkerObjects.put(key, currentMarkerObject);
    }

    private void removeVehicleMarker(String key) {
        mTaxiMarkerObjects.get(key).removeMarker();
        mTaxiMarkerObjects.remove(key);
    }

    public void updateAllMarkersFromCurrent(VehicleMarkers newVehicleMarkers) {
        Set<String> currentKeySet = getKeySet();
        List<String> removalItems = new ArrayList<>();

        // New update received for existing marker
        for (String key : currentKeySet) {
            if (newVehicleMarkers.getKeySet().contains(key)) {
                updateExistingMarker(newVehicleMarkers.getMarkerObject(key));
                // Removing matched keys from the snapshot leaves only unmatched vehicles for the
                // third loop; this changes the object passed in by the caller.
                newVehicleMarkers.removeVehicleMarker(key);
            } else {
                // Keys are collected and removed after the loop, because removing from a HashMap
                // while iterating its key set would throw ConcurrentModificationException.
                removalItems.add(key);
            }
        }

        // Existing marker no longer here, remove from map
        for (String key : removalItems) {
            removeVehicleMarker(key);
        }

        // New markers received, add to map
        Set<String> newKeySet = newVehicleMarkers.getKeySet();
        for (String key : newKeySet) {
            VehicleMarker vehicleMarker = newVehicleMarkers.getMarkerObject(key).getVehicleDetails();
            // A fresh MarkerObject is built from the vehicle details instead of reusing the
            // snapshot's object.
            mTaxiMarkerObjects.put(key, new MarkerObject(vehicleMarker));
        }

    }

    public List<MarkerObject> getAllMarkers() {
        List<MarkerObject> markerOptionsList = new ArrayList<>();
        markerOptionsList.addAll(mTaxiMarkerObjects.values());
        return markerOptionsList;
    }
}
