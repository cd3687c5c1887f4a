/*
 * Looks up a place's details by its place id over HTTPS and writes the returned coordinates into
 * the PlacesAddress the caller supplied. performDownload reads that address from the bundle,
 * builds the lookup URL from its id and an API key taken from Settings, and runs a JSON download
 * whose body Gson maps onto the nested private classes. A located result gets the address attached
 * and goes to complete; otherwise, or on cancellation, error is called. Success, error and timeout
 * each have their own event type.
 */
package com.ralvirex.premiumapp3.feed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_RESULT;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GooglePlaceLookup extends BaseClass implements AcknowledgementInterface {

    public static class MetaData extends BaseClass.MetaData {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GOOGLE_PLACE_LOOKUP_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.GOOGLE_PLACE_LOOKUP_TIMEOUT;
        /**
         * Bundle key under which the caller passes the PlacesAddress parcelable to resolve.
         */
        public static final String PARAM_PLACE_ADDRESS = "place_id";
    }
    private static final String GOOGLE_PLACE_ID_PARAM = "placeid=";
    private static final String GOOGLE_KEY_PARAM = "key=";

    /**
     * Set only on success, to the same PlacesAddress instance read from the request bundle, now
     * holding coordinates; null otherwise.
     */
    private PlacesAddress mPlacesAddress;

    /**
     * Gson fills this and mStatus from the top-level result and status members of the response.
     */
    @SerializedName("result")
    private GooglePlaceLookupResult mResult;

    @SerializedName("status")
    private String mStatus;

    /**
     * Mirrors the result object of the response. Gson matches fields by their SerializedName keys,
     * so renaming a Java field is harmless but changing a key breaks the mapping.
     */
    private class GooglePlaceLookupResult {
        @SerializedName("formatted_address")
        private String mFormattedAddress;

        @SerializedName("address_components")
        private List<GooglePlaceLookupAddressComponent> mAddressComponents;

        @SerializedName("geometry")
        private GooglePlaceLookupGeometry mGeometry;

        @SerializedName("icon")
        private String mIconUrl;

        @SerializedName("id")
        private String mId;

        @SerializedName("name")
        private String mPlaceName;

        @SerializedName("reference")
        private String mReferenceId;

        @SerializedName("scope")
        private String mScope;

        @SerializedName("types")
        private List<String> mTypes;

        @SerializedName("url")
        private String mMapUrl;

        @SerializedName("utc_offset")
        private double mUTCOffset;
    }

    private class GooglePlaceLookupGeometry {
        @SerializedName("location")
        private GooglePlaceLookupLocation mLocation;

        @SerializedName("viewport")
        private GooglePlaceLookupViewPort mViewPort;

        /**
         * Throws NullPointerException if the JSON had no location.
         */
        private LatLng getLocation() {
            return new LatLng(mLocation.mLatitude, mLocation.mLongitude);
        }
    }

    private class GooglePlaceLookupViewPort {
        @SerializedName("northeast")
        private GooglePlaceLookupLocation mNortheast;

        @SerializedName("southwest")
        private GooglePlaceLookupLocation mSouthwest;
    }

    /**
     * Primitive doubles stay 0.0 when lat or lng is missing from the JSON.
     */
    private class GooglePlaceLookupLocation {
        @SerializedName("lat")
        private double mLatitude;

        @SerializedName("lng")
        private double mLongitude;
    }

    private class GooglePlaceLookupAddressComponent {
        @SerializedName("long_name")
        private String mLongName;

        @SerializedName("short_name")
        private String mShortName;

        @SerializedName("types")
        private List<String> mTypes;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GOOGLE_PLACE_LOOKUP_RESULT(this);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_GOOGLE_PLACE_LOOKUP_ERROR();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT();
    }

    /**
     * parameters must contain PARAM_PLACE_ADDRESS. The URL is built from its id before the task
     * starts, so a missing address fails here with NullPointerException rather than in a callback.
     * The task runs on AsyncTask's default executor.
     */
    public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface) {

        AsyncTask retVal;

        final PlacesAddress placesAddress = parameters.getParcelable(MetaData.PARAM_PLACE_ADDRESS);

        Tasks.DownloadJSON<GooglePlaceLookup> downloadJSON = new Tasks.DownloadJSON<GooglePlaceLookup>() {

            @Override
            protected void onPostExecute(GooglePlaceLookup result, int httpResponseCode) {

                // A response without a located result (e.g. unknown place id) is reported as an error.
                if (result != null && result.mResult != null && result.mResult.mGeometry != null
                        && result.mResult.mGeometry.mLocation != null) {

                    // The caller's PlacesAddress is changed in place, so any other holder of it
                    // sees the new coordinates.
                    placesAddress.setLongitude(result.mResult.mGeometry.mLocation.mLongitude);
                    placesAddress.setLatitude(result.mResult.mGeometry.mLocation.mLatitude);

                    result.mPlacesAddress = placesAddress;
                    completeInterface.complete(result);
                } else {
                    // result can be null here when nothing was parsed.
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(GooglePlaceLookup result) {
                super.onCancelled(result);
                // Cancellation is reported through error, with a result that can be null.
                completeInterface.error(result);
            }
        };

        retVal = downloadJSON.execute(new ResultType(getGooglePlacesLookupURL(placesAddress.getPlacesId()), GooglePlaceLookup.class, getDefaults(parameters)));

        return retVal;
    }

    /**
     * Builds the path with Uri.Builder, then appends the query by plain concatenation, so placesId
     * is not URL-encoded. Example: id abc and key K add ?placeid=abc&key=K; with a null key only
     * ?placeid=abc is added.
     */
    private static String getGooglePlacesLookupURL(String placesId) {
        String retUrl;
        String googleApiKey = Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();

        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("https")
                .encodedAuthority("api.places-lookup.example")
                .appendPath("")
                .appendPath("TaxiProApi.svc")
                .appendPath("AddressDetail")
                    .appendPath("APP_NAME_PLACEHOLDER")
                    .appendPath("APP_ID_PLACEHOLDER");

        retUrl = uriBuilder.build().toString();

        retUrl = retUrl + "?" + GOOGLE_PLACE_ID_PARAM + placesId;

        if (googleApiKey != null) {
            retUrl = retUrl + "&" + GOOGLE_KEY_PARAM + googleApiKey;
        }

        return retUrl;
    }

    public static Bundle getDefaults(Bundle parameters) {

        Bundle retVal;
        // Adds the base defaults first, then a token on the bundle they return.
        retVal = BaseClass.getDefaults(parameters);

        retVal = BaseClass.getToken(retVal);

        return retVal;
    }

    /**
     * Null unless the lookup succeeded.
     */
    public PlacesAddress getAddress() {
        return mPlacesAddress;
    }
}
