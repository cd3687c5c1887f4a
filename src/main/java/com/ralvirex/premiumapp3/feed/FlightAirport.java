/*
 * Airport record from JSON, with codes and names for the airport and for its city, country and
 * region, plus its latitude, longitude and UTC offset in hours. It is parcelled field by field.
 * The constructor and writeToParcel share one order, with strings and numbers interleaved, so the
 * two must change together.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FlightAirport implements Parcelable {
    @SerializedName("CityCode")
    public String cityCode;
    @SerializedName("CityName")
    public String cityName;
    @SerializedName("Code")
    public String code;
    @SerializedName("CountryCode")
    public String countryCode;
    @SerializedName("CountryName")
    public String countryName;
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("Longitude")
    public double longitude;
    @SerializedName("Name")
    public String name;
    @SerializedName("RegionName")
    public String regionName;
    /**
     * A float, so part-hour offsets such as 5.5 are kept.
     */
    @SerializedName("UtcOffsetHours")
    public float utcOffsetHours;

    public FlightAirport() {
        super();
    }

    /**
     * Reads in writeToParcel's order: five strings, two doubles, two strings and one float. A
     * mismatch would misread every later value.
     */
    public FlightAirport(Parcel in) {
        cityCode = in.readString();
        cityName = in.readString();
        code = in.readString();
        countryCode = in.readString();
        countryName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        regionName = in.readString();
        utcOffsetHours = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(code);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(regionName);
        dest.writeFloat(utcOffsetHours);
    }

    /**
     * The loader variant delegates to the plain one, since no field needs a class loader.
     */
    public static Parcelable.Creator<FlightAirport> CREATOR = new Parcelable.ClassLoaderCreator<FlightAirport>() {

        public FlightAirport createFromParcel(Parcel source) {
            return (new FlightAirport(source));
        }

        @Override
        public FlightAirport createFromParcel(Parcel source, ClassLoader loader) {
            return (createFromParcel(source));
        }

        public FlightAirport[] newArray(int size) {
            return new FlightAirport[size];
        }
    };
}
