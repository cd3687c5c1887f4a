/*
 * Parcelable pickup-address model that adds geocoder details (source, sub-locality, thoroughfare,
 * locality, place id) to the inherited address fields, with Gson names given by the annotations.
 * It can be built with placeholder text, from an Android Address, or from an Address plus a first
 * line the user edited. Parcel writing and reading call the base class first and then handle the
 * five fields here in one fixed order.
 */
package com.ralvirex.premiumapp3.utils;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PickupAddress extends BaseAddress implements Parcelable {

	@SerializedName("Source")
	String source;
	
	@SerializedName("SubLocality")
	String subLocality;
	
	@SerializedName("Thoroughfare")
	String thoroughfare;
	
	@SerializedName("Locality")
	String locality;
	
	@SerializedName("PlaceId")
	String placeId;

	
	/**
	 * Android's Address returns null when it has no line at the given index, so firstLine or
	 * secondLine can end up null.
	 */
	public String getFirstLine(Address pickupAddress) {
		return pickupAddress.getAddressLine(0);
	}

	public String getSecondLine(Address pickupAddress) {
		return pickupAddress.getAddressLine(1);
	}

	/**
	 * Fills every field with placeholder text; placeId is left null.
	 */
	public PickupAddress() {
		
		super();
		
		originalFirstLine = "originalFirstLine Debug";
		firstLine = "firstLine Debug";
		secondLine = "secondLine Debug";
		latitude = "latitude Debug";
		longitude = "longitude Debug";
		source = "GOOGLE_GEOCODE_SOURCE";
		subLocality = "subLocality Debug";
		thoroughfare = "thoroughfare Debug";
		locality = "locality Debug";
	}
						 	
	/**
	 * Coordinates are kept as text, so a latitude of 51.5 becomes "51.5"; placeId stays null
	 * because Address supplies none.
	 */
	public PickupAddress(Address pickupAddress) {

		super();
		
		originalFirstLine = getFirstLine(pickupAddress);
		firstLine = originalFirstLine;
		secondLine = getSecondLine(pickupAddress);
		latitude = String.valueOf(pickupAddress.getLatitude());
		longitude = String.valueOf(pickupAddress.getLongitude());
		source = "GOOGLE_GEOCODE_SOURCE";
		subLocality = pickupAddress.getSubLocality();
		thoroughfare = pickupAddress.getThoroughfare();
		locality = pickupAddress.getLocality();
	}
	
	/**
	 * The geocoded first line is kept in originalFirstLine, while firstLine holds the user's edit.
	 */
	public PickupAddress(Address pickupAddress, String editedFirstLine) {

		super();
		
		originalFirstLine = getFirstLine(pickupAddress);
		firstLine = editedFirstLine;
		secondLine = getSecondLine(pickupAddress);
		latitude = String.valueOf(pickupAddress.getLatitude());
		longitude = String.valueOf(pickupAddress.getLongitude());
		source = "GOOGLE_GEOCODE_SOURCE";
		subLocality = pickupAddress.getSubLocality();
		thoroughfare = pickupAddress.getThoroughfare();
		locality = pickupAddress.getLocality();
	}
	
	/**
	 * super(in) must read the base fields first, and the five reads here must follow the same
	 * order as the writes in writeToParcel.
	 */
	protected PickupAddress(Parcel in) {
		super(in);
		
		source = in.readString();
		subLocality = in.readString();
		thoroughfare = in.readString();
		locality = in.readString();
		placeId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the base fields before this class's own, matching the order in the Parcel
		// constructor.
		super.writeToParcel(dest, flags);
		
		dest.writeString(this.source);
		dest.writeString(this.subLocality);
		dest.writeString(this.thoroughfare);
		dest.writeString(this.locality);
		dest.writeString(this.placeId);
	}
	
	public static final Parcelable.Creator<PickupAddress> CREATOR = new Parcelable.Creator<PickupAddress>() {
        public PickupAddress createFromParcel(Parcel in) {
            return new PickupAddress(in);
        }

        public PickupAddress[] newArray(int size) {
            return new PickupAddress[size];
        }
    };
			
}
