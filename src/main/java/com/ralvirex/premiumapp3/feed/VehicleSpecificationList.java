/*
 * Keeps one marker list per car specification id. put stores the new list when none is held or the
 * held list's ETA is stale, and otherwise merges the new markers into the held list. get returns
 * the held list, or null.
 */
package com.ralvirex.premiumapp3.feed;

import java.util.HashMap;

public class VehicleSpecificationList {

    private HashMap<Integer, VehicleMarkerList> vehicleMarkerSets = new HashMap<Integer, VehicleMarkerList>();

    public void put(int carSpecId, VehicleMarkerList vehicleMarkerList) {

        VehicleMarkerList currentList = vehicleMarkerSets.get(carSpecId);

        if (currentList == null || currentList.isEtaStale()) {
            vehicleMarkerSets.remove(carSpecId);
            vehicleMarkerSets.put(carSpecId, vehicleMarkerList);
            vehicleMarkerList.setListUpdated();
        } else {
            currentList.updateVehicleMarkers(vehicleMarkerList);
        }
    }

    public VehicleMarkerList get(int carSpecId) {
        return (vehicleMarkerSets.get(carSpecId));
    }
}
