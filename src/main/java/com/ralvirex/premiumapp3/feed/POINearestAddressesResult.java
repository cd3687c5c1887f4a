package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of AppGetNearestAddresses: the points of interest nearest the position asked about.
 */
public class POINearestAddressesResult extends BaseResult
{
	@SerializedName("Content")
	public List<POIAddress> content;
}
