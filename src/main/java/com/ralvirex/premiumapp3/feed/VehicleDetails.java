/*
 * Holds one booked vehicle's details as Gson fills them from the named JSON keys: driver, vehicle,
 * booking references, ETA, an encoded image and the last known position. It implements Parcelable
 * so a VehicleDetails can be passed between Android components. writeToParcel writes every field
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Getters expose the driver, vehicle and position. setVehicleLatLngHeading is the only
 * method that changes the object after creation, updating position and heading.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class VehicleDetails implements Parcelable {
    
    @SerializedName("AuthorizationReference")
    String authorizationReference;

    @SerializedName("BookingId")
    long bookingId;

    @SerializedName("BookingReference")
    String bookingReference;

    @SerializedName("CabExchangeVendorId")
    String cabExchangeVendorId;

    @SerializedName("CarDetailsId")
    long CarDetailsId;

    @SerializedName("Distance")
    float distance;

    @SerializedName("DriverCallSign")
    String driverCallSign;

    @SerializedName("DriverForename")
    String driverForename;

    @SerializedName("DriverSurname")
    String driverSurname;

    @SerializedName("DriverTelephoneNumber")
    String driverTelephoneNumber;

    /**
     * ETA in seconds, as given by the EtaSeconds key.
     */
    @SerializedName("EtaSeconds")
    long etaSeconds;

    /**
     * Image data kept as the encoded string from the response, together with its format and pixel
     * size below; nothing here decodes it.
     */
    @SerializedName("ImageEncoded")
    String imageEncoded;

    @SerializedName("ImageFormat")
    String imageFormat;

    @SerializedName("ImageHeight")
    int imageHeight;

    @SerializedName("ImageWidth")
    int imageWidth;

    @SerializedName("LocationDateTime")
    String locationDateTime;

    /**
     * Returned by getVehicleHeading and replaced by setVehicleLatLngHeading together with the
     * coordinates.
     */
    @SerializedName("Heading")
    float heading;

    @SerializedName("LocationLatitude")
    double locationLatitude;

    @SerializedName("LocationLongitude")
    double locationLongitude;

    @SerializedName("TaxiLicenceNumber")
    String taxiLicenseNumber;

    @SerializedName("VehicleCallSign")
    String vehicleCallSign;

    @SerializedName("VehicleColour")
    String vehicleColour;

    @SerializedName("VehicleMake")
    String vehicleMake;

    @SerializedName("VehicleModel")
    String vehicleModel;

    @SerializedName("VehicleRegistrationNumber")
    String vehicleRegistrationNumber;

    public String getDriverName() {
        // Joins forename and surname with one space; Java string concatenation turns a null part
        // into the text "null".
        return driverForename + " " + driverSurname;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }
    
    public String getVehicleMake() {
        return vehicleMake;
    }

    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }
    
    public LatLng getVehicleLatLng() {
        // Builds a new LatLng on every call; LatLng clamps latitude to -90..90 and wraps longitude
        // into -180..180, so stored values outside those ranges come back adjusted.
        return new LatLng(locationLatitude, locationLongitude);
    }
    
    public float getVehicleHeading() {
        return heading;
    }

    public String getVehicleCallSign() {
        return vehicleCallSign;
    }
    
    public String getDriverTelephoneNumber() {
        return driverTelephoneNumber;
    }

    /**
     * vehicleLatLng must not be null, since its fields are read directly; all other fields,
     * including locationDateTime, are left as they were.
     */
    public void setVehicleLatLngHeading(LatLng vehicleLatLng, float vehicleHeading) {
        // Only support applying a new vehicle lat/lng and heading for now.
        locationLatitude = vehicleLatLng.latitude;
        locationLongitude = vehicleLatLng.longitude;
        heading = vehicleHeading;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The Parcel carries no field
     * names, so adding, removing or reordering a field in one method without the other shifts
     * every later read, for example reading a string where a long was written.
     */
    protected VehicleDetails(Parcel in) {
        authorizationReference = in.readString();
        bookingId = in.readLong();
        bookingReference = in.readString();
        cabExchangeVendorId = in.readString();
        CarDetailsId = in.readLong();
        distance = in.readFloat();
        driverCallSign = in.readString();
        driverForename = in.readString();
        driverSurname = in.readString();
        driverTelephoneNumber = in.readString();
        etaSeconds = in.readLong();
        imageEncoded = in.readString();
        imageFormat = in.readString();
        imageHeight = in.readInt();
        imageWidth = in.readInt();
        locationDateTime = in.readString();
        heading = in.readFloat();
        locationLatitude = in.readDouble();
        locationLongitude = in.readDouble();
        taxiLicenseNumber = in.readString();
        vehicleCallSign = in.readString();
        vehicleColour = in.readString();
        vehicleMake = in.readString();
        vehicleModel = in.readString();
        vehicleRegistrationNumber = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorizationReference);
        dest.writeLong(bookingId);
        dest.writeString(bookingReference);
        dest.writeString(cabExchangeVendorId);
        dest.writeLong(CarDetailsId);
        dest.writeFloat(distance);
        dest.writeString(driverCallSign);
        dest.writeString(driverForename);
        dest.writeString(driverSurname);
        dest.writeString(driverTelephoneNumber);
        dest.writeLong(etaSeconds);
        dest.writeString(imageEncoded);
        dest.writeString(imageFormat);
        dest.writeInt(imageHeight);
        dest.writeInt(imageWidth);
        dest.writeString(locationDateTime);
        dest.writeFloat(heading);
        dest.writeDouble(locationLatitude);
        dest.writeDouble(locationLongitude);
        dest.writeString(taxiLicenseNumber);
        dest.writeString(vehicleCallSign);
        dest.writeString(vehicleColour);
        dest.writeString(vehicleMake);
        dest.writeString(vehicleModel);
        dest.writeString(vehicleRegistrationNumber);
    }

    /**
     * Android uses this static CREATOR to rebuild objects from a Parcel; newArray returns an array
     * of the requested size with null entries.
     */
    public static final Creator<VehicleDetails> CREATOR = new Creator<VehicleDetails>() {
        @Override
        public VehicleDetails createFromParcel(Parcel in) {
            return new VehicleDetails(in);
        }

        @Override
        public VehicleDetails[] newArray(int size) {
            return new VehicleDetails[size];
        }
    };
}
