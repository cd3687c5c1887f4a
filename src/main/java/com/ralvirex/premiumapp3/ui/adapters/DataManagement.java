/*
 * Keeps the address, place, geocoded, recent, popular, point-of-interest and airport lists that
 * address pickers read, filling them from event-bus subscribers and notifying the list adapters
 * mapped to each event's class simple name. A search runs as follows: requestAddressListByName
 * waits 500 ms, then getPlacesAddresses serves cached places or sends lookups. The responses come
 * back as events that replace a list and call handlePlaceAddressRefreshRequest. That posts a
 * hold-off message, and the handler sorts the addresses nearest first, rebuilds the merged list
 * and notifies its adapters. The getters return the field lists themselves, so adapters see every
 * later clear and refill.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_PLACE_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_PLACE_REFRESH_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_AIRPORTS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_GET_ADDRESS_BY_QUERY_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_POPULAR_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_RECENT_DESTINATION_ADDRESSES;
import com.ralvirex.premiumapp3.feed.POIAddress;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Airport;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManagement {

    /**
     * Keys for getAddressString that select which list a row indexes into; any other key yields an
     * empty string.
     */
    public static final String UNIQUE_ID_ADDRESS_LIST = "ADDRESS_LIST";
    public static final String UNIQUE_ID_RECENT_LIST = "RECENT_LIST";
    public static final String UNIQUE_ID_POI_LIST = "POI_LIST";
    public static final String UNIQUE_ID_POPULAR_LIST = "POPULAR_LIST";
    public static final String UNIQUE_ID_AIRPORTS_LIST = "AIRPORTS_LIST";
    /**
     * Key of the extra entry that handleAirportsUpdated appends after the first
     * SMALL_AIRPORT_LIST_SIZE airports.
     */
    public static final String MORE_AIRPORTS_KEY = "MORE";
    public static final int SMALL_AIRPORT_LIST_SIZE = 2;

    /**
     * Message code for the coalesced list refresh, and the delay in milliseconds used for
     * follow-up refreshes while one is still queued.
     */
    private static final int EVENT_HOLD_OFF_REFRESH = 99;
    private static final int REFRESH_LIST_INTERVAL = 1000;

    /**
     * Filled from EVENT_ADDRESS_AVAILABLE and re-sorted nearest first on every hold-off refresh.
     */
    private List<Address> mAddressList = new ArrayList<Address>();
    /**
     * Filled from EVENT_GET_ADDRESS_BY_QUERY_RESPONSE; merged after the place results.
     */
    private List<Address> mGeoAddressList = new ArrayList<Address>();
    private List<Address> mRecentAddressList = new ArrayList<Address>();
    private List<Address> mPopularAddressList = new ArrayList<Address>();
    /**
     * Place autocomplete results for the current search term, either from a response or from the
     * search cache.
     */
    private List<Address> mPlacesList = new ArrayList<Address>();
    private List<Airport> mAirportList = new ArrayList<Airport>();
    private List<Airport> mSmallAirportList = new ArrayList<>();
    private List<POIAddress> mPOIAddressList = new ArrayList<POIAddress>();
    /**
     * Rebuilt only by reloadMergedAddressList; rows requested with UNIQUE_ID_ADDRESS_LIST index
     * into this list.
     */
    private List<Address> mMergedAddressList = new ArrayList<Address>();
    /**
     * Set true by afterRegister once the bus registration runs it, and false again in destroy.
     */
    private boolean mRegistered = false;

    /**
     * Latest search term; place results that arrive for any other term are cached but not shown.
     */
    private String mCurrentSearchString = "";

    /**
     * Used only to debounce searches, so removing all its callbacks cancels the pending search.
     */
    private Handler mSearchHandler = new Handler();

    private AddressSearchCache mAddressSearchCache = new AddressSearchCache();


    /**
     * A no-argument Handler uses the Looper of the thread that builds this object, so refreshes
     * run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@android.support.annotation.NonNull Message msg){

            switch(msg.what){

                case EVENT_HOLD_OFF_REFRESH:

                    Debug.info( "performing hold off request : items = " + mGeoAddressList.size());

                    final Location myLocation = LocationClient.getInstance().getAutoLocation();

                    //put nearest first
                    Collections.sort(mAddressList, new Comparator(){
                        @Override
                        public int compare(Object lhs, Object rhs) {

                            // Orders by distance in metres from the auto location, ascending: an
                            // address 120 m away sorts before one 900 m away.
                            return Float.compare(myLocation.distanceTo(LocationAddress.getLocation((Address) lhs)),
                                    myLocation.distanceTo(LocationAddress.getLocation((Address) rhs)));

                        }});

                    // Rebuilt after the sort so the merged list starts with the nearest entries of
                    // mAddressList.
                    reloadMergedAddressList();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Maps an event class simple name to the adapters notified for it; setMapping replaces any
     * earlier list for the same name.
     */
    private Map<String, List<BaseAdapter>> mAdapterMap = new HashMap<String, List<BaseAdapter>>();

    Runnable afterRegister = new Runnable(){

        @Override
        public void run(){
            mRegistered = true;
        }
    };


    public DataManagement(){

        // afterRegister is passed to the bus's register call together with this object and sets
        // mRegistered.
        ApplicationInstance.mBus.register(this, afterRegister);

    }

    /**
     * Cancels the pending debounced search and any queued refreshes, so neither runs once the
     * subscribers are unregistered.
     */
    public void destroy(){

        ApplicationInstance.mBus.unregister(this);
        mSearchHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        mRegistered = false;

    }

    public List<Address> getMergedAddressList() {
        return mMergedAddressList;
    }

    public List<Address> getRecentAddressList() {
        return mRecentAddressList;
    }

    public List<Address> getPopularAddressList() {
        return mPopularAddressList;
    }

    public List<Airport> getAirportList() {
        return mAirportList;
    }


    public List<Airport> getSmallAirportList() {
        return mSmallAirportList;
    }

    public List<POIAddress> getPOIAddressList() {
        return mPOIAddressList;
    }

    /**
     * Joins the two lines with no separator between them.
     */
    private String addressToString(POIAddress address) {
        return address.getFirstLine() + address.getSecondLine();
    }

    private String addressToString(Address address) {
        String secondLine = address.getAddressLine(1);
        return address.getAddressLine(0) + (secondLine != null ? secondLine : "");
    }


    /**
     * Clears only the search-driven lists; the recent, popular, POI and airport lists remain, and
     * no adapter is notified here.
     */
    public void clearDynamicAddresses(){

        Debug.info();

        mAddressList.clear();
        mPlacesList.clear();
        mGeoAddressList.clear();
        mMergedAddressList.clear();
    }

    /**
     * row must be in range for the selected list, or get throws; UNIQUE_ID_AIRPORTS_LIST and
     * unknown keys fall to the default and return "".
     */
    public String getAddressString(final String dataSource, int row) {

        String retVal = "";

        switch (dataSource) {

            case UNIQUE_ID_ADDRESS_LIST:
                retVal = addressToString(mMergedAddressList.get(row));
                break;

            case UNIQUE_ID_RECENT_LIST:
                retVal = addressToString(mRecentAddressList.get(row));
                break;

            case UNIQUE_ID_POI_LIST:
                retVal = addressToString(mPOIAddressList.get(row));
                break;

            case UNIQUE_ID_POPULAR_LIST:
                retVal = addressToString(mPopularAddressList.get(row));
                break;

            default:
                break;
        }
        return retVal;
    }


    /**
     * event must be the same name given to setMapping; when nothing is mapped the call does
     * nothing.
     */
    public void updateMappedAdapters(final String event){

        Debug.info();
        List<BaseAdapter> adapters = mAdapterMap.get(event);
        if (adapters != null && adapters.size() > 0){

            for (BaseAdapter adapter: adapters ){

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Merge order is fixed: addresses, then places, then geocoded results, so adapters show them
     * in that order.
     */
    private void reloadMergedAddressList(){

        Debug.info();

        mMergedAddressList.clear();
        mMergedAddressList.addAll(mAddressList);
        mMergedAddressList.addAll(mPlacesList);
        mMergedAddressList.addAll(mGeoAddressList);

        LocationClient.getInstance().getRealLocation();

        Debug.info( " mergedlistcount = " + mMergedAddressList.size());

        updateMappedAdapters(EVENT_ADDRESS_PLACE_REFRESH_REQUEST.class.getSimpleName());
    }

    /**
     * The term is recorded at once, but the lookup is delayed: calls for "ab" and then "abc"
     * within 500 ms cancel the first, so only "abc" is searched.
     */
    public void requestAddressListByName(final String firstLineAddress, final boolean isPickupAddress, final Address pickupAddress) {

        mCurrentSearchString = firstLineAddress;

        mSearchHandler.removeCallbacksAndMessages(null);
        mSearchHandler.postDelayed(new Runnable() {
            public void run() {
                getPlacesAddresses(firstLineAddress, isPickupAddress, pickupAddress);
            }
        }, 500);

    }

    /**
     * A cache hit refreshes from cached places without an autocomplete lookup. A miss looks up
     * around the auto location for a pickup, or around the pickup address for a destination. A
     * destination search with a null pickup address sends nothing. The name and query requests are
     * sent on both a hit and a miss.
     */
    private void getPlacesAddresses(final String firstLineAddress, final boolean isPickupAddress, final Address pickupAddress){

        if (mAddressSearchCache.hasPlacesCacheForSearchTerm(firstLineAddress)) {

            mPlacesList.clear();
            mPlacesList.addAll(mAddressSearchCache.getPlacesListForSearchTerm(firstLineAddress));
            handlePlaceAddressRefreshRequest(null);

        } else {

            if (isPickupAddress) {

                ServiceAPI.sendAutocompleteLookup(firstLineAddress, LocationClient.getInstance().getAutoLocationLatLng());

            } else {

                if (pickupAddress != null) {

                    ServiceAPI.sendAutocompleteLookup(firstLineAddress, new LatLng(pickupAddress.getLatitude(), pickupAddress.getLongitude()));
                }

            }

        }

        // Same location rule as the autocomplete lookup above.
        if (isPickupAddress) {

            ServiceAPI.sendRequestCurrentAddressByName(firstLineAddress, isPickupAddress, LocationClient.getInstance().getAutoLocationLatLng());
            ServiceAPI.sendGetAddressByQuery(firstLineAddress, LocationClient.getInstance().getAutoLocationLatLng());


        } else {

            if (pickupAddress != null) {

                ServiceAPI.sendRequestCurrentAddressByName(firstLineAddress, isPickupAddress, new LatLng(pickupAddress.getLatitude(), pickupAddress.getLongitude()));
                ServiceAPI.sendGetAddressByQuery(firstLineAddress, new LatLng(pickupAddress.getLatitude(), pickupAddress.getLongitude()));
            }

        }

    }

    /**
     * Coalesces refresh requests: if no refresh is queued, one is queued now; otherwise another is
     * queued 1000 ms later. For example, three calls before the first message is handled give one
     * refresh right away and two about a second later.
     */
    @Subscribe
    public void handlePlaceAddressRefreshRequest(final EVENT_ADDRESS_PLACE_REFRESH_REQUEST event_address_place_refresh_request) {

        Debug.info();

        if (!mHandler.hasMessages(EVENT_HOLD_OFF_REFRESH)) {
            mHandler.sendEmptyMessage(EVENT_HOLD_OFF_REFRESH);
        } else {
            mHandler.sendEmptyMessageDelayed(EVENT_HOLD_OFF_REFRESH, REFRESH_LIST_INTERVAL);
        }

    }

    @Subscribe
    public void handleGetAddressByQueryResponse(final EVENT_GET_ADDRESS_BY_QUERY_RESPONSE event_get_address_by_query_response) {

        Debug.info();

        List<Address> addressesToAdd = event_get_address_by_query_response.getAddresses();

        // A null or empty response keeps the previous geocoded list rather than clearing it.
        if (addressesToAdd != null && addressesToAdd.size() > 0) {
            mGeoAddressList.clear();
            mGeoAddressList.addAll(addressesToAdd);
            Debug.info("geo address list count = " + mGeoAddressList.size());
            handlePlaceAddressRefreshRequest(null);
        }

    }

    @Subscribe
    public void handleAddressesAvailable(final EVENT_ADDRESS_AVAILABLE event_address_available) {

        Debug.info();

        List<Address> addressesToAdd = event_address_available.getAddresses();

        // As with geocoded results, an empty response leaves the previous address list in place.
        if (addressesToAdd != null && addressesToAdd.size() > 0 ) {
            mAddressList.clear();
            mAddressList.addAll(addressesToAdd);
            handlePlaceAddressRefreshRequest(null);
        }
    }

    /**
     * Unlike the other search handlers, this replaces the places list for the current search term,
     * even with an empty result. It also caches the result under its search term so getPlacesAddresses can skip the
     * lookup next time.
     */
    @Subscribe
    public void handlePlaceAddressAvailable(final EVENT_ADDRESS_PLACE_AVAILABLE event_address_place_available) {

        Debug.info();
        mAddressSearchCache.addListToPlacesCache(event_address_place_available.getSearchTerm(),event_address_place_available.getAddresses());
        if (TextUtils.equals(event_address_place_available.getSearchTerm(), mCurrentSearchString)) {
            mPlacesList.clear();
            mPlacesList.addAll(event_address_place_available.getAddresses());
            handlePlaceAddressRefreshRequest(null);
        }

    }

    /**
     * Copies the varargs into a new list and returns this so mappings can be chained; passing no
     * adapters maps the name to an empty list, which updateMappedAdapters skips.
     */
    public DataManagement setMapping(final String eventClassName, final BaseAdapter ...adapter){

        Debug.info();
        List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();

        for (int i=0;i<adapter.length;i++){

            adapters.add(adapter[i]);
        }

        mAdapterMap.put(eventClassName, adapters);

        return this;
    }

    /**
     * Replaces the POI list wholesale, with no check for an empty response, and notifies adapters
     * mapped to the POI event.
     */
    @Subscribe
    public void handleNearestAddresses(final EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE event_points_of_interest_addresses) {

        Debug.info();

        mPOIAddressList.clear();
        mPOIAddressList.addAll(event_points_of_interest_addresses.getPOIAddresses());

        updateMappedAdapters(EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE.class.getSimpleName());
    }

    @Subscribe
    public void handleRecentAddressesAvailable(final EVENT_RECENT_DESTINATION_ADDRESSES recent_locations) {

        Debug.info();

        mRecentAddressList.clear();
        mRecentAddressList.addAll(recent_locations.getAddresses());


        // Recent destinations are sorted by the real location, while the merged search list is
        // sorted by the auto location.
        final Location myLocation = LocationClient.getInstance().getRealLocation();

        //put nearest first
        Collections.sort(mRecentAddressList, new Comparator(){

            public int compare(Object lhs, Object rhs) {

                return Float.compare(myLocation.distanceTo(LocationAddress.getLocation((Address) lhs)),
                        myLocation.distanceTo(LocationAddress.getLocation((Address) rhs)));

            }});

        updateMappedAdapters(EVENT_RECENT_DESTINATION_ADDRESSES.class.getSimpleName());

    }

    /**
     * Popular addresses are kept in the order received and replace the previous list.
     */
    @Subscribe
    public void handlePopularAddressesAvailable (final EVENT_GET_POPULAR_ADDRESSES_RESPONSE popular_addresses_response) {

        mPopularAddressList.clear();
        mPopularAddressList.addAll(popular_addresses_response.getAddresses());
        updateMappedAdapters(EVENT_GET_POPULAR_ADDRESSES_RESPONSE.class.getSimpleName());

    }

    /**
     * For each key of the pickup airport map, an Airport is added to the full list. The first two
     * are also copied to the small list, and on the third key a "more" entry is added. With
     * airports A–E the small list becomes A, B, More; with exactly two there is no More entry. A
     * null map leaves both lists empty, and adapters are still notified.
     */
    @Subscribe
    public void handleAirportsUpdated (final EVENT_AIRPORTS_UPDATED event_airports_updated){

        mAirportList.clear();
        mSmallAirportList.clear();

        if (event_airports_updated.getPickupAirports() != null) {
            for (String key : event_airports_updated.getPickupAirports().keySet()) {

                mAirportList.add(new Airport(event_airports_updated.getPickupAirports().get(key), key));

                if (mSmallAirportList.size() < SMALL_AIRPORT_LIST_SIZE) {
                    mSmallAirportList.add(new Airport(event_airports_updated.getPickupAirports().get(key), key));
                } else if (mSmallAirportList.size() < SMALL_AIRPORT_LIST_SIZE + 1){
                    mSmallAirportList.add(new Airport(ApplicationInstance.getContext().getString(R.string.more_airports),
                            DataManagement.MORE_AIRPORTS_KEY));
                }


            }
        }

        updateMappedAdapters(EVENT_AIRPORTS_UPDATED.class.getSimpleName());
    }
}
