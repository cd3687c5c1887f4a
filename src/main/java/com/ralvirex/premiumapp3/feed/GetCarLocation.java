/*
 * Fetches the booked car's current position, heading, call sign and ETA from the server's
 * GetCarLocation endpoint and hands the parsed reply to a CompleteInterface. performDownload
 * starts a Tasks.DownloadJSON task that Gson parses into this class. On the UI thread,
 * onPostExecute picks complete, error or timeout, and onCancelled picks cancelled. The getters
 * then read the nested GetCarDetailsResult and Content objects. isSuccess is the gate the
 * callbacks and the location and heading getters share: it is true only when both payload and its
 * content were parsed.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

/**
 * Each instance is both the reply passed to CompleteInterface and the factory for its own success
 * and timeout event objects.
 */
public class GetCarLocation extends BaseClass implements AcknowledgementInterface {
    @SerializedName("GetCarLocationResult")
    public GetCarDetailsResult payload;

    @Override
    public InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GET_CAR_LOCATION(this);
    }

    @Override
    public Object getEventTypeError() {
        // No error event exists for this request, so error replies produce no event object here.
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_GET_CAR_LOCATION_TIMEOUT();
    }

    public static InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    public static AsyncTask performDownload (Bundle parameters, final CompleteInterface completeInterface)
    {
        // The anonymous task keeps completeInterface for its callbacks, and every outcome reaches
        // it exactly once. A null parse result is replaced by a new GetCarLocation whose payload
        // is null, so isSuccess on it returns false.
        Tasks.DownloadJSON<GetCarLocation> retVal = new Tasks.DownloadJSON<GetCarLocation>() {
            @Override
            protected void onPostExecute(GetCarLocation result, int httpResponseCode) {
                Debug.info("http response = " + httpResponseCode);
                // A non-null result that fails isSuccess is reported through error.
                if (result != null) {
                    if(result.isSuccess()) {
                        completeInterface.complete(result);
                    } else {
                        completeInterface.error(result);
                    }
                } else {
                    Debug.info("result is null!!!");
                    // A timeout is reported only when nothing was parsed and the code is HTTP 408.
                    // Any other code with a null result, including 200, goes to error.
                    if (httpResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        completeInterface.timeout(new GetCarLocation());
                    } else {
                        completeInterface.error(new GetCarLocation());
                    }
                }
            }

            @Override
            protected void onCancelled(GetCarLocation result) {
                Debug.info();
                super.onCancelled(result);
                // The fixed CANCELLATION message is reported, not the partial result, after the
                // base class has done its own cancellation handling.
                completeInterface.cancelled(getCancelled());
            }};

        // This runs on AsyncTask's default executor, unlike the flight and route feeds, which pass
        // the download thread pool.
        retVal.execute(new ResultType(MetaData.URL, GetCarLocation.class, getDefaults(parameters)));
        return retVal;
    }

    public static Bundle getDefaults (Bundle parameters) {
        // The caller's Bundle goes through BaseClass.getDefaults first and BaseClass.getToken
        // second. The Bundle they return is what the request carries.
        Bundle retVal = BaseClass.getToken(BaseClass.getDefaults(parameters));
        return retVal;
    }

    public boolean isSuccess() {
        return ((payload != null) && (payload.content != null));
    }

    public LatLng getVehicleLatLng () {
        // Stays null when the reply had no content, so callers must check for null before placing
        // a marker.
        LatLng retVal = null;
        if (isSuccess()) {
            retVal = new LatLng(payload.content.getVehicleLatitude(),
                                payload.content.getVehicleLongitude());
        }
        return retVal;
    }

    public float getVehicleHeading () {
        // -1 is returned whenever isSuccess is false, so a caller can tell that case apart from a
        // real heading.
        float retVal = -1;
        if (isSuccess()) {
            retVal = payload.content.getHeading();
        }
        return retVal;
    }

    public String getVehicleCallSign () {
        // Unlike the location and heading getters, this reads payload.content without checking
        // isSuccess, so it needs a successful reply.
        return payload.content.getVehicleCallSign();
    }

    public Long getETASeconds () {
        return payload.content.getEtaSeconds();
    }

    public Long getETAMinutes () {
        // The Long is unboxed and divided as an integer, so the result truncates: 150 seconds
        // gives 2 minutes and 59 seconds gives 0. It has the same precondition as getETASeconds.
        return getETASeconds() / 60;
    }

    public class GetCarDetailsResult extends BaseResult {
        @SerializedName("Content")
        public Content content;
    }

    public class Content {
        @SerializedName("EtaSeconds")
        long etaSeconds;
        @SerializedName("LocationLatitude")
        double locationLatitude;
        @SerializedName("LocationLongitude")
        double locationLongitude;
        @SerializedName("Heading")
        float heading;
        @SerializedName("Distance")
        float distance;
        @SerializedName("VehicleCallSign")
        String vehicleCallSign;
        @SerializedName("Speed")
        int speed;
        @SerializedName("LocationDateTime")
        String locationDateTime;

        public double getVehicleLatitude () {
            return locationLatitude;
        }

        public double getVehicleLongitude () {
            return locationLongitude;
        }

        public float getHeading () {
            return heading;
        }

        public Long getEtaSeconds () {
            return etaSeconds;
        }

        public String getVehicleCallSign () {
            return vehicleCallSign;
        }
    }

    /**
     * The message constants link this feed to its acknowledgement, timeout and cancellation
     * messages. URL is resolved once, by Utility.getUri, when the class is initialised.
     */
    public static class MetaData extends BaseClass.MetaData{
        public static final InternalMessages TIMEOUT = InternalMessages.GET_CAR_LOCATION_TIMEOUT;
        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_CAR_LOCATION_ACKNOWLEDGEMENT;
        public static final InternalMessages CANCELLATION = InternalMessages.GET_CAR_LOCATION_CANCELLED;

        public static final String URL = Utility.getUri("GetCarLocation");

        public static final String BOOKING_ID = "bookingId";
        public static final String GPS_ACCURACY = "gpsAccuracy";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
    }
}
