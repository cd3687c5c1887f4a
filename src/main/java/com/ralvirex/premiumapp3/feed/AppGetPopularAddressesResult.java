package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of AppGetPopularAddresses; also what Prefs stores as the popular addresses.
 */
public class AppGetPopularAddressesResult extends BaseResult {

    @SerializedName("Content")
    public List<AppAddressContent> content;
}
