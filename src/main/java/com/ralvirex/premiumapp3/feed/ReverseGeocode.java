/*
 * Reverse-geocodes a LatLng and turns the JSON reply into an Android Address. performDownload
 * reads the point from the arguments bundle, builds the request URL with getReverseGeocodeUrl, and
 * runs a Tasks.DownloadJSON task whose result fills status and results. The nested classes carry
 * Gson @SerializedName keys for each level of the reply: result, address component, geometry,
 * viewport and lat/lng. The task reports back through CompleteInterface. The
 * AcknowledgementInterface methods supply the message types and events, and subscribers then call
 * getAddress, which converts only the first result.
 */
package com.ralvirex.premiumapp3.feed;

import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class ReverseGeocode extends BaseClass implements AcknowledgementInterface
{
    public static class MetaData extends BaseClass.MetaData
    {
        /**
         * Bundle key under which performDownload reads the parcelable LatLng. Callers must put the
         * point here, because it is the only input that reaches the URL.
         */
        public static final String PARAM_LATLNG = "latlng";

        /**
         * Message types returned by getAcknowledgement and getTimeoutMessage.
         */
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT =
                MessageTypes.InternalMessages.REVERSE_GEOCODE_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages TIMEOUT =
                MessageTypes.InternalMessages.REVERSE_GEOCODE_TIMEOUT;
    }

    /**
     * Query-string prefixes appended by hand after the built path. The key part is added only when
     * a key setting exists.
     */
    private static final String GOOGLE_LATLNG_PARAM = "latlng=";
    private static final String GOOGLE_KEY_PARAM = "key=";

    /**
     * Type strings matched in getAddress. Each one maps an address_components type onto a single
     * Address setter.
     */
    private class GoogleComponentConstants
    {
        private static final String THOROUGHFARE = "route";
        private static final String SUB_THOROUGHFARE = "street_number";
        private static final String ADMIN_AREA = "administrative_area_level_1";
        private static final String SUB_ADMIN_AREA = "administrative_area_level_2";
        private static final String LOCALITY = "locality";
        private static final String SUBLOCALITY = "sublocality";
        private static final String PREMISES = "premise";
        private static final String POSTAL_CODE = "postal_code";
        private static final String COUNTRY = "country";
    }

    /**
     * Status string from the reply. It is stored, but getAddress does not read it.
     */
    @SerializedName("status")
    private String mStatus;
    /**
     * Results in reply order. Only index 0 is ever turned into an Address.
     */
    @SerializedName("results")
    private List<ReverseGeocodeResult> mResults;

    private class ReverseGeocodeResult
    {
        @SerializedName("formatted_address")
        private String mAddress;
        @SerializedName("types")
        private List<String> mTypes;
        @SerializedName("place_id")
        private String mPlaceId;
        @SerializedName("geometry")
        private ReverseGeocodeGeometry mGeometry;
        @SerializedName("address_components")
        private List<ReverseGeocodeAddressComponent> mAddressComponents;

        Address getAddress()
        {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, mAddress);
            address.setLatitude(mGeometry.mLocation.mLatitude);
            address.setLongitude(mGeometry.mLocation.mLongitude);
            // A component typed ["locality","political"] hits the locality case, while "political"
            // matches no case and is skipped. When two components share a type, the later one
            // overwrites the earlier value.
            for (ReverseGeocodeAddressComponent component : mAddressComponents)
            {
                for (String type : component.mTypes)
                {
                    switch (type)
                    {
                        case GoogleComponentConstants.THOROUGHFARE:
                            address.setThoroughfare(component.mLongName);
                            break;
                        case GoogleComponentConstants.SUB_THOROUGHFARE:
                            address.setSubThoroughfare(component.mLongName);
                            break;
                        case GoogleComponentConstants.ADMIN_AREA:
                            address.setAdminArea(component.mLongName);
                            break;
                        case GoogleComponentConstants.SUB_ADMIN_AREA:
                            address.setSubAdminArea(component.mLongName);
                            break;
                        case GoogleComponentConstants.LOCALITY:
                            address.setLocality(component.mLongName);
                            break;
                        case GoogleComponentConstants.SUBLOCALITY:
                            address.setSubLocality(component.mLongName);
                            break;
                        case GoogleComponentConstants.PREMISES:
                            address.setPremises(component.mLongName);
                            break;
                        case GoogleComponentConstants.POSTAL_CODE:
                            address.setPostalCode(component.mLongName);
                            break;
                        // Country is the only type that uses both names: long_name becomes the
                        // country name and short_name the country code.
                        case GoogleComponentConstants.COUNTRY:
                            address.setCountryName(component.mLongName);
                            address.setCountryCode(component.mShortName);
                            break;
                    }
                }
            }

            List<String> lines = Utility.getAddressLines(address);
            if (lines.size() > 0)
            {
                address.setAddressLine(0, lines.get(0).trim());
                StringBuilder line2 = new StringBuilder();
                String sep = "";
                for (int i = 1; i < lines.size(); i++)
                {
                    line2.append(sep);
                    line2.append(lines.get(i));
                    sep = ", ";
                }
                if (line2.length() > 0)
                {
                    address.setAddressLine(1, line2.toString());
                }
            }
            return address;
        }
    }

    /**
     * One address_components entry. getAddress uses long_name for every field and short_name only
     * for the country code.
     */
    private class ReverseGeocodeAddressComponent
    {
        @SerializedName("short_name")
        private String mShortName;
        @SerializedName("long_name")
        private String mLongName;
        @SerializedName("types")
        private List<String> mTypes;
    }

    /**
     * location_type and viewport are mapped from the reply, but getAddress reads only location.
     */
    private class ReverseGeocodeGeometry
    {
        @SerializedName("location")
        private ReverseGeocodeLatLng mLocation;
        @SerializedName("location_type")
        private String mLocationType;
        @SerializedName("viewport")
        private ReverseGeocodeViewport mViewport;
    }

    private class ReverseGeocodeViewport
    {
        @SerializedName("northeast")
        private ReverseGeocodeLatLng mNortheast;
        @SerializedName("southwest")
        private ReverseGeocodeLatLng mSouthwest;
    }

    /**
     * Coordinates in degrees, copied straight into the Address latitude and longitude.
     */
    private class ReverseGeocodeLatLng
    {
        @SerializedName("lat")
        private double mLatitude;
        @SerializedName("lng")
        private double mLongitude;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        // The success event carries this object, so subscribers can call getAddress. The error and
        // timeout events carry nothing.
        return new EVENT_REVERSE_GEOCODE_SUCCESS(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_REVERSE_GEOCODE_ERROR();
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return new EVENT_REVERSE_GEOCODE_TIMEOUT();
    }

    /**
     * Starts the task with AsyncTask.execute and returns it so the caller can cancel it. A
     * non-null parsed reply goes to complete. A null reply goes to error with that null, and
     * cancellation also goes to error, not to a cancelled callback.
     */
    public static AsyncTask performDownload(Bundle arguments, final CompleteInterface completeInterface)
    {
        LatLng location = arguments.getParcelable(MetaData.PARAM_LATLNG);
        Tasks.DownloadJSON<ReverseGeocode> retVal = new Tasks.DownloadJSON<ReverseGeocode>()
        {
            @Override
            protected void onPostExecute(final ReverseGeocode result, int nHttpResponseCode)
            {
                if (result != null)
                {
                    completeInterface.complete(result);
                }
                else
                {
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(ReverseGeocode result)
            {
                super.onCancelled(result);
                completeInterface.error(result);
            }
        };

        // The posted parameters are only the base defaults plus the token from getDefaults; the
        // point itself travels solely in the URL.
        retVal.execute(new ResultType[]{new ResultType(getReverseGeocodeUrl(location), ReverseGeocode.class, getDefaults(arguments))});

        return retVal;
    }

    /**
     * The host and path are fixed, and the point is added as latitude, comma, longitude. For
     * example, 51.5 and -0.12 give "?latlng=51.5,-0.12". "&key=" plus the key follows only when
     * the key setting is non-null.
     */
    private static String getReverseGeocodeUrl(LatLng location)
    {
        String googleApiKey =
                Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();
        String retUrl = (new Uri.Builder()).scheme("https")
                .encodedAuthority("api.example")
                .appendPath("").appendPath("TaxiProApi.svc")
                .appendPath("Geocode").appendPath("SampleApp_0000_0")
                .appendPath("00000").build().toString();
        String url = retUrl + "?" + GOOGLE_LATLNG_PARAM + location.latitude + "," + location.longitude;
        if (googleApiKey != null)
        {
            url += "&" + GOOGLE_KEY_PARAM + googleApiKey;
        }
        return url;
    }

    public static Bundle getDefaults(Bundle args)
    {
        return getToken(BaseClass.getDefaults(args));
    }

    /**
     * Returns null when results is empty. Otherwise it converts only the first result, so later
     * results are ignored.
     */
    public Address getAddress()
    {
        return mResults.size() > 0 ? mResults.get(0).getAddress() : null;
    }
}
