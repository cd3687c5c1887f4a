/*
 * Holds address search results, keyed by the exact search string, in two independent maps: one for
 * place results and one for Address results. Entries never expire and the maps have no size limit,
 * and adding under an existing term replaces its list.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.location.Address;

import com.ralvirex.premiumapp3.utils.PlacesAddress;

import java.util.HashMap;
import java.util.List;

public class AddressSearchCache {

    private HashMap<String, List<PlacesAddress>> mPlacesCache = new HashMap<String, List<PlacesAddress>>();
    private HashMap<String, List<Address>> mGhostCache = new HashMap<String, List<Address>>();

    public void addListToPlacesCache(String searchString, List<PlacesAddress> addressList) {
        mPlacesCache.put(searchString, addressList);
    }

    public void addListToGhostCache(String searchString, List<Address> addressList) {
        mGhostCache.put(searchString, addressList);
    }

    /**
     * containsKey is true even when a null list was stored, so this, not a null get, tells whether
     * a term was searched.
     */
    public boolean hasPlacesCacheForSearchTerm(String searchString) {
        return mPlacesCache.containsKey(searchString);
    }

    public boolean hasGhostCacheForSearchTerm(String searchString) {
        return mGhostCache.containsKey(searchString);
    }

    public List<PlacesAddress> getPlacesListForSearchTerm(String searchString) {
        return mPlacesCache.get(searchString);
    }

    public List<Address> getGhostListForSearchTerm(String searchString) {
        return mGhostCache.get(searchString);
    }
}
