/*
 * Holds one coverage centre point that Gson fills from the "Latitude" and "Longitude" keys and
 * that Android copies across processes through writeToParcel and CREATOR, two paths that must
 * agree on the same two-double order.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Centre of one operator's coverage circle, in degrees. Parcelable because CabXCoverageElement
 * writes it with writeValue.
 */
public class CabXOperatorCoverageCentre implements Parcelable {

    @SerializedName("Latitude")
    public double latitude;

    @SerializedName("Longitude")
    public double longitude;

    /**
     * Reads in the order writeToParcel writes: latitude, then longitude.
     */
    protected CabXOperatorCoverageCentre(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format; a new field must be written and read at the same
        // position in both methods.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * Android finds this public static field by the name CREATOR, so it must keep that name.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CabXOperatorCoverageCentre> CREATOR = new Parcelable.Creator<CabXOperatorCoverageCentre>() {
        @Override
        public CabXOperatorCoverageCentre createFromParcel(Parcel in) {
            return new CabXOperatorCoverageCentre(in);
        }

        @Override
        public CabXOperatorCoverageCentre[] newArray(int size) {
            return new CabXOperatorCoverageCentre[size];
        }
    };
}
