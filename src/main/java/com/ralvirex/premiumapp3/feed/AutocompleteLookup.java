/*
 * Looks up address suggestions for a partial search term near a location and turns them into
 * PlacesAddress objects. performDownload reads the term and the LatLng from the bundle, builds the
 * request URL, and runs a JSON download. A parsed prediction list is handed to the
 * CompleteInterface with the search term stored on the result, so the success event can report
 * which query it answers. Cancellation, or a missing body or prediction list, goes to error. The
 * three event getters map success, error and timeout to their bus events.
 */
package com.ralvirex.premiumapp3.feed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_PLACE_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_AUTOCOMPLETE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_AUTOCOMPLETE_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocompleteLookup extends BaseClass      implements AcknowledgementInterface {


    /**
     * Parsed suggestion list; it is null when the response has no predictions key, which
     * onPostExecute treats as failure.
     */
    @SerializedName("predictions")
    private List<AutocompletePrediction> mPredictions;

    @SerializedName("status")
    private String mStatus;
    private static final String GOOGLE_LOCATION_PARAM = "location=";
    private static final String GOOGLE_RADIUS_PARAM = "radius=";
    private static final String GOOGLE_KEY_PARAM = "key=";
    private static final String GOOGLE_INPUT_PARAM = "input=";

    private static final int GOOGLE_SEARCH_RADIUS = 8000; // 5 miles in meters
    /**
     * The search term this result answers. It stays empty until onPostExecute copies it from the
     * request, which happens only for results passed to complete.
     */
    private String mSearchTerm = "";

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
        // Builds a new address list on each call, so mPredictions must be non-null, as it is on
        // any result passed to complete.
        return new EVENT_ADDRESS_PLACE_AVAILABLE(getAddressList(), mSearchTerm, false);
    }

    @Override
    public Object getEventTypeError() { return new EVENT_AUTOCOMPLETE_ERROR();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_AUTOCOMPLETE_TIMEOUT();
    }

    public static class MetaData extends BaseClass.MetaData {
        public final static String PARAM_SEARCH_TERM = "search_term";
        public final static String PARAM_LATLNG = "latlng";


        public final static MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.AUTOCOMPLETE_ACKNOWLEDGEMENT;
        public final static MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.AUTOCOMPLETE_TIMEOUT;
    }

    /**
     * params must hold PARAM_LATLNG, since the URL builder reads its latitude and longitude
     * directly, as well as PARAM_SEARCH_TERM. The same bundle then receives the default and token
     * entries through getDefaults.
     */
    public static AsyncTask performDownload(Bundle params,
                                                final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<AutocompleteLookup> retVal;

        // Both values are read before the task is created, so the anonymous callbacks can capture
        // them as final locals; searchTerm is later copied onto the result.
        final LatLng location = (LatLng)params.getParcelable(MetaData.PARAM_LATLNG);
        final String searchTerm = params.getString(MetaData.PARAM_SEARCH_TERM);


        retVal = new Tasks.DownloadJSON<AutocompleteLookup>() {

            @Override
            protected void onPostExecute(AutocompleteLookup result, int responseCode) {

                // A null result or one without predictions counts as failure. status is not
                // checked, so an error status with an empty list reads as no matches.
                if (result != null && result.mPredictions != null) {
                    result.mSearchTerm = searchTerm;
                    completeInterface.complete(result);
                } else {
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(AutocompleteLookup result) {
                // Cancellation is reported through error, not cancelled, and result may be null
                // here.
                super.onCancelled(result);
                completeInterface.error(result);
            }
        };

        retVal.execute(new ResultType(getAutocompleteURL(searchTerm, location), AutocompleteLookup.class, getDefaults(params)));
        return retVal;
    }

    /**
     * Example: input "1 High St" at 51.5,-0.12 gives the base path followed by
     * ?input=1%20High%20St&location=51.5,-0.12&radius=8000. &key=… follows only when a key is
     * configured. The input is percent-encoded, but the key is appended as it is.
     */
    private static String getAutocompleteURL(String input, LatLng location) {

        String key = Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();

        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https").encodedAuthority("api.taxiapp.example").appendPath("").appendPath("TaxiProApi.svc").appendPath("Autocomplete").appendPath("YOUR_CLIENT_APPLICATION").appendPath("YOUR_AGENT_ID");
        String retUrl = uriBuilder.build().toString();

        retUrl += "?input=" + Uri.encode(input);
        retUrl += "&location=" + location.latitude + "," + location.longitude;
        retUrl += "&radius=" + GOOGLE_SEARCH_RADIUS;

        if(key != null) {
            retUrl += "&key=" + key;
        }

        return retUrl;
    }


    /**
     * Hides BaseClass.getDefaults: it adds the client and agent entries, then the user token, all
     * into the same bundle.
     */
    public static Bundle getDefaults(Bundle params) {
        return getToken(BaseClass.getDefaults(params));
    }


    private List<PlacesAddress> getAddressList() {
        List<PlacesAddress> addresses = new ArrayList<>();

        for (AutocompletePrediction prediction : mPredictions) {
            PlacesAddress address = new PlacesAddress(Locale.getDefault(), prediction.mPlacesId);
            address.setAddressLine(0, prediction.mStructuredFormat.mMainText);
            address.setAddressLine(1, prediction.mStructuredFormat.mSecondaryText);
            addresses.add(address);
        }

        return addresses;
    }

    public String getSearchTerm() {
        return mSearchTerm;
    }


    /**
     * Gson model of one prediction; getAddressList reads only place_id and the structured main and
     * secondary text.
     */
    private class AutocompletePrediction {

        @SerializedName("structured_formatting")
        private AutocompleteStructuredFormat mStructuredFormat;

        @SerializedName("description")
        private String mAddress;

        @SerializedName("matched_substrings")
        private List<AutocompleteMatchedSubstring> mMatchedSubstrings;

        @SerializedName("place_id")
        private String mPlacesId;

        @SerializedName("reference")
        private String mReference;

        @SerializedName("id")
        private String mId;

        @SerializedName("terms")
        private List<AutocompleteMatchedSubstring> mTerms;

        @SerializedName("types")
        private List<String> mAddressTypes;
    }

    private class AutocompleteStructuredFormat {

        @SerializedName("main_text")
        private String mMainText;

        @SerializedName("secondary_text")
        private String mSecondaryText;

        @SerializedName("main_text_matched_substrings")
        private List<AutocompleteMatchedSubstring> mMatchedSubstrings;
    }

    private class AutocompleteMatchedSubstring {

        @SerializedName("length")
        private int mLength;

        @SerializedName("offset")
        private int mOffset;
    }
}
