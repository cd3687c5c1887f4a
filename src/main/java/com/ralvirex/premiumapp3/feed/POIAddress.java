package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.utils.CustomAddress;
import com.google.gson.annotations.SerializedName;

/**
 * One point of interest returned by AppGetNearestAddresses or AppGetAddressesByQuery.
 */
public class POIAddress
{
	@SerializedName("FirstLine")
	public String firstLine;

	@SerializedName("SecondLine")
	public String secondLine;

	@SerializedName("Latitude")
	public double latitude;

	@SerializedName("Longitude")
	public double longitude;

	public String getFirstLine()
	{
		return firstLine;
	}

	public String getSecondLine()
	{
		return secondLine;
	}

	/**
	 * A new address on each call: line 0 is the first line, line 1 the second line.
	 */
	public CustomAddress getPOIAsAddress()
	{
		CustomAddress address = new CustomAddress();

		address.setAddressLine(0, firstLine);
		address.setAddressLine(1, secondLine);
		address.setLatitude(latitude);
		address.setLongitude(longitude);

		return address;
	}

	@Override
	public String toString()
	{
		return firstLine + ", " + secondLine;
	}
}
