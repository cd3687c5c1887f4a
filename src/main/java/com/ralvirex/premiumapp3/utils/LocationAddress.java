/*
 * Looks up Android Geocoder addresses, either from coordinates or from an address line, and keeps
 * the results in mAddresses. Every lookup ends in updateAllSubscribers, which drops addresses
 * whose country code differs from the shared LAST_LOCALE. Only if some remain does it build an
 * EVENT_ADDRESS_AVAILABLE with the target type and a search flag. Reverse lookups also reset
 * LAST_LOCALE, so they decide which country later name searches are filtered to. Two AsyncTask
 * factories wrap the remote recent-destinations download and a background geocoder lookup, and
 * report the outcome through a CompleteInterface.
 */
package com.ralvirex.premiumapp3.utils;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.feed.CompleteInterface;
import com.ralvirex.premiumapp3.feed.GetLocationAddressConfirm;
import com.ralvirex.premiumapp3.feed.GetRecentDestinationAddresses;
import com.ralvirex.premiumapp3.feed.ResultType;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Produce;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Class responsible for calling multiple address information based on
 * different parameters.  This class also provides access to the webservice that
 * provides recent destination history.
 */

public class LocationAddress {
    public static LocationAddress mLocationAddress;
    /**
     * Country code shared by every instance. A reverse lookup with results sets it, otherwise it
     * falls back to the device's default country, and updateAllSubscribers keeps only addresses
     * with this code.
     */
    public static String LAST_LOCALE;
    private static final int DEFAULT_NUMBER_OF_ADDRESSES_TO_LOOKUP = 1;
    private static final String LINE_DELIMITER = ",";
    private static MainThreadBus mBus = ApplicationInstance.mBus;
    /**
     * Results of the most recent lookup. updateAllSubscribers removes entries from this list in
     * place, so after it runs it holds only the addresses that matched the country.
     */
    private List<Address> mAddresses;
    private String addressFirstLine;

    /**
     * Stays PICKUP_ADDRESS unless the Bundle constructor or setTargetAddressesType changes it. It
     * is passed into every EVENT_ADDRESS_AVAILABLE.
     */
    private TARGET_ADDRESS_TYPE mTargetAddressType = TARGET_ADDRESS_TYPE.PICKUP_ADDRESS;

    public LocationAddress(Bundle parameters) {
        // A true value under "target_Address_type" selects pickup and false selects destination.
        // If the key is absent, the pickup default is kept.
        if (parameters.containsKey("target_Address_type")) {
            if (parameters.getBoolean("target_Address_type")) {
                Debug.info("pickup target!!");
                mTargetAddressType = TARGET_ADDRESS_TYPE.PICKUP_ADDRESS;
            } else {
                Debug.info("destination target");
                mTargetAddressType = TARGET_ADDRESS_TYPE.DESTINATION_ADDRESS;
            }
        }
    }



    /**
     * These two constructors run the geocoder lookup synchronously on the calling thread before
     * returning.
     */
    public LocationAddress(LatLng latLng) {
        getLocalLocationAddresses(latLng, DEFAULT_NUMBER_OF_ADDRESSES_TO_LOOKUP);
    }

    public LocationAddress(LatLng latLng, int numberOfAddressResponses) {
        getLocalLocationAddresses(latLng, numberOfAddressResponses);
    }

    public LocationAddress(String addressFirstLine) {
        this.addressFirstLine = addressFirstLine;
        // mAddresses has not been set by this constructor, so updateAllSubscribers finds no
        // addresses and creates no event.
        updateAllSubscribers(false);
    }

    /**
     * Converts an address into a location; the coordinates are only set if the address has both.
     */
    public static Location getLocation(Address address) {
        // When the address lacks either coordinate, the Location keeps its default latitude and
        // longitude of 0.0.
        Location location = new Location("");
        if (address.hasLatitude() && address.hasLongitude()) {
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());
        }
        return location;
    }

    public void setTargetAddressesType(TARGET_ADDRESS_TYPE TARGET_ADDRESS_TYPE) {
        mTargetAddressType = TARGET_ADDRESS_TYPE;
    }

    public TARGET_ADDRESS_TYPE getTargetAddressType() {
        return mTargetAddressType;
    }

    public void getLocalLocationAddresses(LatLng latLng, int numberOfAddresses) {
        // Geocoder calls block until the lookup finishes, so callers such as
        // performLocalLocationAddressDownload run this off the main thread.
        Geocoder geocoder = new Geocoder(ApplicationInstance.getContext());
        try {
            mAddresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, numberOfAddresses);
            // Set the online locale parameter if possible to the country found using reverse
            // geocoding.
            if (mAddresses != null && mAddresses.size() > 0) {
                // Only the first result's country sets the filter. Because of that, the filter
                // never removes that first result unless its code is null.
                LAST_LOCALE = mAddresses.get(0).getCountryCode();
                // Some addresses don't give multiple lines if they are on one line so you need to
                // get multi-lines manually and set them back into the address object.
                //-----------------------------------------------------------------------------------------------------
                // ONLY the first address is split into multiple lines
                //-----------------------------------------------------------------------------------------------------
                if (mAddresses.size() > 0) {
                    if (mAddresses.get(0).getMaxAddressLineIndex() == 0) {
                        Address address = mAddresses.get(0);
                        Debug.info(String.format("ADDRESS_TEXT: %s; Thoroughfare: %s; SubThoroughfare: %s",
                                address.getAddressLine(0), address.getThoroughfare(), address.getSubThoroughfare()));

                        String addressLine = address.getAddressLine(0);
                        List<String> lines = Utility.getAddressLines(address);
                        if (lines.size() > 0) {
                            address.setAddressLine(0, lines.get(0).trim());
                            StringBuilder line2 = new StringBuilder();
                            String sep = "";
                            for(int i=1; i<lines.size(); i++) {
                                line2.append(sep).append(lines.get(i));
                                sep = ", ";
                            }
                            if (line2.length()>0)
                                address.setAddressLine(1, line2.toString());
                        }
                    }
                }
            } else {
                // An earlier reverse lookup's country is kept when this lookup finds nothing. The
                // device country is used only if none was ever set.
                if (LAST_LOCALE == null) {
                    LAST_LOCALE = Locale.getDefault().getCountry();
                }
            }
        } catch (IOException ex) {
            // If getFromLocation throws, mAddresses keeps its previous list, and the call below
            // still filters and announces that list.
            ex.printStackTrace();
        }
        updateAllSubscribers(false);
    }

    public void getLocationAddressesByName(String addressFirstLine, int numberOfAddresses) {
        Debug.info("parameters: address: " + addressFirstLine + " numberofAddresses: " + numberOfAddresses);
        Geocoder geocoder = new Geocoder(ApplicationInstance.getContext());
        try {
            // Name searches never change LAST_LOCALE. Their results are filtered by the country
            // from the last reverse lookup, or by the device country.
            mAddresses = geocoder.getFromLocationName(addressFirstLine, numberOfAddresses);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Clearing the list makes updateAllSubscribers announce nothing, and the background
            // task reports a false status.
            mAddresses = null;
        }
        updateAllSubscribers(true);
    }

    /**
     * Once this object is registered, Otto calls the producer so that a new subscriber receives
     * the current addresses right away. The search flag is always false here.
     */
    @Produce
    public EVENT_ADDRESS_AVAILABLE produceEventAddressAvailable() {
        Debug.info();
        return new EVENT_ADDRESS_AVAILABLE(mAddresses, LocationClient.getInstance().getLocationAddressUpdatedManually(), mTargetAddressType, false);
    }

    public void updateAllSubscribers(boolean isSearch) {
        Debug.info();
        if (mAddresses != null && mAddresses.size() > 0) {
            // Removing at index i shifts the next element into slot i, and the loop then skips it.
            // So passes repeat until one removes nothing. With LAST_LOCALE "GB" and codes [US, US,
            // GB], pass 1 gives [US, GB], pass 2 gives [GB], and pass 3 ends the loop.
            boolean runagain;
            do {
                runagain = false;
                for (int i = 0; i < mAddresses.size(); i++) {
                    Debug.info("address = " + mAddresses.get(i).toString());
                    // This defaults LAST_LOCALE before the comparison, so contentEquals is never
                    // called on null. Addresses with no country code are removed as well.
                    LAST_LOCALE = LAST_LOCALE != null ? LAST_LOCALE : Locale.getDefault().getCountry();
                    if (mAddresses.get(i).getCountryCode() == null || !LAST_LOCALE.contentEquals(mAddresses.get(i).getCountryCode())) {
                        mAddresses.remove(i);
                        runagain = true;
                    }
                }
            } while (runagain);
            if (mAddresses.size() > 0) {
                new EVENT_ADDRESS_AVAILABLE(mAddresses, LocationClient.getInstance().getLocationAddressUpdatedManually(), mTargetAddressType, isSearch);
            }
        }
    }

    /**
     * This method calls the web service to fetch the recent destination addresses.
     *
     * @param parameters Parameters to be passed into the web service.
     * @return the running download task.
     */
    public AsyncTask performGetRecentDestinationAddresses(final Bundle parameters, final CompleteInterface completeInterface) {
        // Sends the request built from MetaData.URL and the defaults derived from parameters. A
        // result with no payload, or a null result, is logged only, and completeInterface gets no
        // callback.
        Tasks.DownloadJSON<GetRecentDestinationAddresses> retVal = new Tasks.DownloadJSON<GetRecentDestinationAddresses>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onCancelled(GetRecentDestinationAddresses result) {
                Debug.info();
                if (result == null) {
                    Debug.info("result was null!!!!");
                }
                // On cancellation the caller gets the cancelled marker object, whether or not a
                // partial result exists.
                completeInterface.cancelled(GetRecentDestinationAddresses.getCancelled());
            }

            @Override
            protected void onPostExecute(GetRecentDestinationAddresses result, int httpResponseCode) {
                Debug.info();
                if (result != null && result.payload != null) {
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null!!!");
                }
            }
        };
        retVal.execute(new ResultType(MetaData.URL, GetRecentDestinationAddresses.class, GetRecentDestinationAddresses.getDefaults(parameters)));
        return retVal;
    }

    /**
     * This method looks up addresses with the geocoder, either by lat long or by first address line.
     *
     * @param parameters Parameters describing the lookup, such as the location or the address
     *                   first line being searched.
     * @return the running lookup task.
     */
    public AsyncTask performLocalLocationAddressDownload(final Bundle parameters, final CompleteInterface completeInterface) {
        // The geocoder lookup runs in doInBackground. Any EVENT_ADDRESS_AVAILABLE is therefore
        // built on the background thread, before onPostExecute runs.
        Tasks.StandardTask<GetLocationAddressConfirm> retVal = new Tasks.StandardTask<GetLocationAddressConfirm>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onCancelled(GetLocationAddressConfirm result) {
                Debug.info();
                if (result == null) {
                    Debug.info("result was null!!!!");
                }
                completeInterface.cancelled(GetLocationAddressConfirm.getCancelled());
            }

            @Override
            protected GetLocationAddressConfirm doInBackground(Void... params) {
                GetLocationAddressConfirm retVal = new GetLocationAddressConfirm();
                // Get the value of the max addresses to lookup if set.
                int numberOfAddressesToLookup = parameters.getInt("multi_address_lookup", DEFAULT_NUMBER_OF_ADDRESSES_TO_LOOKUP);
                Debug.info();
                // Check to see if the request is with address by lat long.
                if (parameters.containsKey("local_address_lookup_by_lat_long")) {
                    LatLng location = parameters.getParcelable("location");
                    if (location != null) {
                        Debug.info("configured to location....");
                        getLocalLocationAddresses(location, numberOfAddressesToLookup);
                        retVal.status = true;
                    }
                }
                // Check to see if the request is with address by first line name.
                else if (parameters.containsKey("local_address_lookup_byname")) {
                    Debug.info("configured by firstline address");
                    String addressFirstLine = parameters.getString("address_first_line");
                    getLocationAddressesByName(addressFirstLine, numberOfAddressesToLookup);
                    // The status only means the name search did not fail with IOException. A
                    // non-null empty list still counts as success.
                    retVal.status = mAddresses != null;
                }
                if (retVal == null) {
                    Debug.info("retval was null!!!");
                } else {
                    Debug.info("retval is not null...");
                }
                return retVal;
            }

            @Override
            protected void onPostExecute(GetLocationAddressConfirm result) {
                Debug.info();
                if (result != null) {
                    // A false status, for example a lat/long request without "location", produces
                    // neither complete nor cancelled on completeInterface.
                    if (result.status) {
                        completeInterface.complete(result);
                    }
                } else {
                    Debug.info("result is null!!!");
                }
            }
        };
        retVal.execute();
        return retVal;
    }

    /**
     * Internal class to provide details for web service calls related to
     * pre-loading the recent history for destination address entry.
     */
    public static final class MetaData {
        /**
         * Resolved once, when MetaData is first loaded.
         */
        public static final String URL = Utility.getUri("GetAppRecents");

    }

    public enum TARGET_ADDRESS_TYPE {
        PICKUP_ADDRESS,
        DESTINATION_ADDRESS
    }
}
