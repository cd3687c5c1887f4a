/*
 * Copies an android.location.Address into an object that always uses the default locale and keeps
 * only a chosen set of fields. The Address constructor and both parcel creators go through
 * initialise. Writing delegates to Address, so the parcel uses the platform Address layout.
 * Reading decodes that layout with Address.CREATOR and then copies the result, so the locale
 * stored in the parcel is replaced by the default one.
 */
package com.ralvirex.premiumapp3.utils;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class CustomAddress extends Address implements Parcelable
{

    /**
     * Both createFromParcel variants ignore the class loader and build the same copy, so reading
     * with or without a loader gives equal results.
     */
    public static Parcelable.Creator<CustomAddress> CREATOR = new Parcelable.ClassLoaderCreator<CustomAddress>()
    {

        public CustomAddress createFromParcel(Parcel source)
        {
            return new CustomAddress(source);
        }

        public CustomAddress createFromParcel(Parcel source, ClassLoader loader)
        {
            return new CustomAddress(source);
        }


        public CustomAddress[] newArray(int size)
        {
            return new CustomAddress[size];
        }
    };

    public CustomAddress()
    {
        super(Locale.getDefault());
    }

    public CustomAddress(Parcel in)
    {
        super(Locale.getDefault());

        // The parcel holds whatever Address.writeToParcel wrote, so it is first decoded as a plain
        // Address. Only the fields initialise copies survive, and locale, extras and lines past
        // index 1 are lost on each round trip.
        Address address = Address.CREATOR.createFromParcel(in);
        initialise(address);
    }

    public CustomAddress(Address address)
    {
        super(Locale.getDefault());
        initialise(address);
    }

    /**
     * Only address lines 0 and 1 and the fields below are copied. Extras and further lines are
     * dropped. Latitude and longitude are copied only when the source has them.
     */
    private void initialise(Address address)
    {

        setAddressLine(0, address.getAddressLine(0));
        setAddressLine(1, address.getAddressLine(1));
        if (address.hasLatitude())
            setLatitude(address.getLatitude());
        if (address.hasLongitude())
            setLongitude(address.getLongitude());
        setCountryName(address.getCountryName());
        setPostalCode(address.getPostalCode());
        setCountryCode(address.getCountryCode());
        setAdminArea(address.getAdminArea());
        setFeatureName(address.getFeatureName());
        setLocality(address.getLocality());
        setPhone(address.getPhone());
        setPremises(address.getPremises());
        setSubAdminArea(address.getSubAdminArea());
        setSubLocality(address.getSubLocality());
        setSubThoroughfare(address.getSubThoroughfare());
        setThoroughfare(address.getThoroughfare());
        setUrl(address.getUrl());

    }

    /**
     * Delegates unchanged to Address, so the parcel layout stays what Address.CREATOR expects when
     * the CustomAddress(Parcel) constructor reads it back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
    }


    interface LatLongUpdateInterface
    {
        public void updateLatLong(LatLng latlong);
    }
}
