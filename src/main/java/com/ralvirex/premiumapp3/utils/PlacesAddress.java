/*
 * An Android Address that also carries a places id and can be passed through a Parcel.
 * writeToParcel writes the Address part first and the id after it. The Parcel constructor reads
 * them back in that same order, then copies the parsed Address into a new object through the
 * private constructor. Both sides must keep that order, or the id would be read from the middle of
 * the address data.
 */
package com.ralvirex.premiumapp3.utils;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * An address suggested by the places autocomplete. It carries the place id, and has coordinates
 * only once the geocoder or the place lookup has supplied them.
 */
public class PlacesAddress extends Address implements Parcelable
{
    private String mPlacesId;

    /**
     * Parcel needs this public static CREATOR to rebuild a PlacesAddress rather than a plain
     * Address.
     */
    public static final Parcelable.Creator<PlacesAddress> CREATOR = new Parcelable.Creator<PlacesAddress>()
    {
        @Override
        public PlacesAddress createFromParcel(Parcel source)
        {
            return new PlacesAddress(source);
        }

        @Override
        public PlacesAddress[] newArray(int size)
        {
            return new PlacesAddress[size];
        }
    };

    public PlacesAddress(Locale locale, String placesId)
    {
        super(locale);
        mPlacesId = placesId;
    }

    /**
     * Reads the Address part as Address writes it, then the place id.
     */
    protected PlacesAddress(Parcel in)
    {
        // Java evaluates arguments left to right, so Address.CREATOR consumes the Address fields
        // first and readString then reads the id that follows them.
        this(Address.CREATOR.createFromParcel(in), in.readString());
    }

    private PlacesAddress(Address address, String placesId)
    {
        super(address.getLocale());
        mPlacesId = placesId;

        // getMaxAddressLineIndex is the highest index in use, hence the <=; it is -1 when there
        // are no lines, and then the loop does not run.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
        {
            setAddressLine(i, address.getAddressLine(i));
        }

        // Latitude and longitude are set only when present, because calling a setter would mark
        // the coordinate as present even when it is absent.
        if (address.hasLatitude())
        {
            setLatitude(address.getLatitude());
        }

        if (address.hasLongitude())
        {
            setLongitude(address.getLongitude());
        }

        setFeatureName(address.getFeatureName());
        setAdminArea(address.getAdminArea());
        setSubAdminArea(address.getSubAdminArea());
        setLocality(address.getLocality());
        setSubLocality(address.getSubLocality());
        setThoroughfare(address.getThoroughfare());
        setSubThoroughfare(address.getSubThoroughfare());
        setPremises(address.getPremises());
        setPostalCode(address.getPostalCode());
        setCountryCode(address.getCountryCode());
        setCountryName(address.getCountryName());
        setPhone(address.getPhone());
        setUrl(address.getUrl());
        setExtras(address.getExtras());
    }

    public String getPlacesId()
    {
        return mPlacesId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Must stay in step with the Parcel constructor: Address data first, then the id.
        super.writeToParcel(parcel, flags);
        parcel.writeString(mPlacesId);
    }
}
