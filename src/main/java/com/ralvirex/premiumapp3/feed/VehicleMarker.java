/*
 * Holds one vehicle's map marker as Gson reads it from the server, plus a locally set icon index.
 * Its accessors let map drawing code read and update the marker fields. Position is stored as
 * separate latitude and longitude doubles and exchanged as a LatLng.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.debug.Debug;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class VehicleMarker {

    public void setVehicleCallSign(String callSign) {
        this.callsign = callSign;
    }

    public String getVehicleCallSign() {
        return this.callsign;
    }
    
    /**
     * latLng must not be null; it is split into the two coordinate fields.
     */
    public void setVehicleLatLng(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }
    
    /**
     * A new LatLng is created on every call from the stored coordinates.
     */
    public LatLng getVehicleLatLng() {
        return new LatLng(this.latitude, this.longitude);
    }
        
    public void setVehicleHeading(float heading) {
        this.heading = heading;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }
    
    public int getVehicleType() {
        return this.vehicleType;
    }

    public void setVehicleCategory(String vehicleCategory) {
        this.vehicleCategory = vehicleCategory;
    }
    
    public String getVehicleCategory() {
        return this.vehicleCategory;
    }
    
    public float getVehicleHeading() {
        return this.heading;
    }

    @SerializedName("Latitude")
    double latitude;

    @SerializedName("Longitude")
    double longitude;

    @SerializedName("Heading")
    float heading;

    @SerializedName("UpdateTime")
    String updateTime;

    @SerializedName("Callsign")
    String callsign;

    @SerializedName("VendorId")
    String vendorId;

    @SerializedName("Registration")
    String registration;

    @SerializedName("PlateNumber")
    String plateNumber;

    @SerializedName("Speed")
    String speed;

    @SerializedName("VehicleType")
    int vehicleType;

    @SerializedName("VehicleCategory")
    String vehicleCategory;

    /**
     * Has no SerializedName, so Gson can only match it by its own field name; callers set it
     * through setVehicleIconIndex.
     */
    int vehicleIconIndex;
    
    public void setVehicleIconIndex(int vehicleIconIndex) {
        this.vehicleIconIndex = vehicleIconIndex;
    }
    
    public int getVehicleIconIndex() {
        // Each read is logged.
        Debug.info("vehicle icon index = " + this.vehicleIconIndex);
        return this.vehicleIconIndex;
    }
}
