/*
 * Holds one booking address, parsed by Gson from the server's capitalised keys, and lets it pass
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must handle
 * the fields in the same order. equals requires every field to match.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class BookingAddress implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, from addressId to
     * thoroughfare. A new field must go at the same position in both methods; otherwise every
     * later value is read from the wrong slot, for example a double read where a string was
     * written.
     */
    protected BookingAddress(Parcel in) {
        this.addressId = in.readInt();
        this.administrativeArea = in.readString();
        this.area = in.readString();
        this.businessName = in.readString();
        this.country = in.readString();
        this.feature = in.readString();
        this.firstLine = in.readString();
        this.latitude = in.readDouble();
        this.locality = in.readString();
        this.longitude = in.readDouble();
        this.originalFirstLine = in.readString();
        this.postcode = in.readString();
        this.recentId = in.readString();
        this.recentType = in.readInt();
        this.secondLine = in.readString();
        this.source = in.readString();
        this.subLocality = in.readString();
        this.thoroughfare = in.readString();
    }

    /**
     * Takes a BookingAddress rather than an Object, so it overloads equals and applies only when
     * the argument's static type is BookingAddress. Numbers compare with ==, so coordinates must
     * match exactly: 51.5 and 51.5000001 count as different addresses. Strings compare through
     * Utility.compareString.
     */
    public boolean equals(final BookingAddress address) {

        return this != null && address != null
                && addressId == address.addressId
                && Utility.compareString(administrativeArea, address.administrativeArea)
                && Utility.compareString(area, address.area)
                && Utility.compareString(businessName, address.businessName)
                && Utility.compareString(country, address.country)
                && Utility.compareString(feature, address.feature)
                && Utility.compareString(firstLine, address.firstLine)
                && latitude == address.latitude
                && Utility.compareString(locality,address.locality)
                && longitude == address.longitude
                && Utility.compareString(originalFirstLine,address.originalFirstLine)
                && Utility.compareString(postcode,address.postcode)
                && Utility.compareString(recentId,address.recentId)
                && recentType == address.recentType
                && Utility.compareString(secondLine,address.secondLine)
                && Utility.compareString(source,address.source)
                && Utility.compareString(subLocality,address.subLocality)
                && Utility.compareString(thoroughfare,address.thoroughfare);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override // Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the parcel layout; keep it in step with the Parcel constructor.
     */
    @Override // Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.addressId);
        dest.writeString(this.administrativeArea);
        dest.writeString(this.area);
        dest.writeString(this.businessName);
        dest.writeString(this.country);
        dest.writeString(this.feature);
        dest.writeString(this.firstLine);
        dest.writeDouble(this.latitude);
        dest.writeString(this.locality);
        dest.writeDouble(this.longitude);
        dest.writeString(this.originalFirstLine);
        dest.writeString(this.postcode);
        dest.writeString(this.recentId);
        dest.writeInt(this.recentType);
        dest.writeString(this.secondLine);
        dest.writeString(this.source);
        dest.writeString(this.subLocality);
        dest.writeString(this.thoroughfare);
    }

    /**
     * Android uses this to rebuild instances from a parcel; newArray only allocates, leaving each
     * slot null.
     */
    public static final Parcelable.Creator<BookingAddress> CREATOR = new Parcelable.Creator<BookingAddress>() {

        @Override
        public BookingAddress createFromParcel(Parcel in) {
            return new BookingAddress(in);
        }

        @Override
        public BookingAddress[] newArray(int size) {
            return new BookingAddress[size];
        }
    };

    /**
     * The SerializedName values match the server's JSON keys. Every field except firstLine is
     * package-private, so code outside this package reaches the data only through getLatLong and
     * getAddressFirstLine.
     */
    @SerializedName("AdministrativeArea")
    String administrativeArea;
    @SerializedName("Area")
    String area;
    @SerializedName("BusinessName")
    String businessName;
    @SerializedName("Country")
    String country;
    @SerializedName("Feature")
    String feature;
    @SerializedName("FirstLine")
    public String firstLine;
    @SerializedName("Locality")
    String locality;
    @SerializedName("OriginalFirstLine")
    String originalFirstLine;
    @SerializedName("AddressId")
    int addressId;
    @SerializedName("Latitude")
    double latitude;
    @SerializedName("Longitude")
    double longitude;
    @SerializedName("Postcode")
    String postcode;
    @SerializedName("RecentId")
    String recentId;
    @SerializedName("RecentType")
    int recentType;
    @SerializedName("SecondLine")
    String secondLine;
    @SerializedName("Source")
    String source;
    @SerializedName("SubLocality")
    String subLocality;
    @SerializedName("Thoroughfare")
    String thoroughfare;

    /**
     * Builds a new LatLng on each call from the stored coordinates, which are 0.0 when the JSON
     * left them out.
     */
    public LatLng getLatLong() {
        return new LatLng(latitude, longitude);
    }

    public String getAddressFirstLine() {
        return firstLine;
    }


}
