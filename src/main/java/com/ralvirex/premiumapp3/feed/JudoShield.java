/*
 * Carries a consumer's location and a set of device and locale details as a Parcelable, written
 * and read as two doubles followed by six strings.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class JudoShield implements Parcelable
{

    /**
     * Both nested objects are created with the instance, so the Parcel constructor can fill their
     * fields directly without null checks.
     */
    public Location consumerLocation = new Location();
    public Data clientDetails = new Data();

    public class Location
    {
        public double latitude;
        public double longitude;
    }

    public class Data
    {
        public String OS;
        public String culture_locale;
        public String countryCode;
        public String deviceModel;
        public String vDeviceID;
        public String kDeviceID;
    }

    /**
     * The only constructor, so outside this package and subclasses instances come from CREATOR.
     * Reads follow writeToParcel's order: latitude, longitude, then countryCode, deviceModel, OS,
     * culture_locale, vDeviceID, kDeviceID.
     */
    protected JudoShield(Parcel in){
        consumerLocation.latitude= in.readDouble();
        consumerLocation.longitude= in.readDouble();

        clientDetails.countryCode= in.readString();
        clientDetails.deviceModel= in.readString();
        clientDetails.OS= in.readString();
        clientDetails.culture_locale= in.readString();
        clientDetails.vDeviceID= in.readString();
        clientDetails.kDeviceID= in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here must stay in step with the Parcel constructor; swapping two strings would
        // silently swap their values on the other side.
        dest.writeDouble(consumerLocation.latitude);
        dest.writeDouble(consumerLocation.longitude);

        dest.writeString(clientDetails.countryCode);
        dest.writeString(clientDetails.deviceModel);
        dest.writeString(clientDetails.OS);
        dest.writeString(clientDetails.culture_locale);
        dest.writeString(clientDetails.vDeviceID);
        dest.writeString(clientDetails.kDeviceID);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<JudoShield> CREATOR = new Parcelable.Creator<JudoShield>() {
        @Override
        public JudoShield createFromParcel(Parcel in)
        {
          return new JudoShield(in);
        }

        @Override
        public JudoShield[] newArray(int size)
        {
          return new JudoShield[size];
        }
    };
}
