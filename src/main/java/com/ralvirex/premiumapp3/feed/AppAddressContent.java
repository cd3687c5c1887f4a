package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.utils.CustomAddress;
import com.google.gson.annotations.SerializedName;

/**
 * One address of the app's own lists: a popular address (AppGetPopularAddresses) or a recent
 * destination (GetAppRecents).
 */
public class AppAddressContent {

    @SerializedName("FirstLine")
    public String firstLine;

    @SerializedName("SecondLine")
    public String secondLine;

    @SerializedName("Latitude")
    public double latitude;

    @SerializedName("Longitude")
    public double longitude;

    @SerializedName("Locality")
    public String locality;

    @SerializedName("Postcode")
    public String postcode;

    public String getAddressLine() {
        return firstLine;
    }

    /**
     * A new address on each call: line 0 is the first line, line 1 the second line.
     */
    public CustomAddress getAddress() {
        CustomAddress address = new CustomAddress();

        address.setAddressLine(0, firstLine);
        address.setAddressLine(1, secondLine);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setLocality(locality);
        address.setPostalCode(postcode);

        return address;
    }

    @Override
    public String toString() {
        return firstLine + ", " + secondLine;
    }
}
