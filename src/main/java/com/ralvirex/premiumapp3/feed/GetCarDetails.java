/*
 * Fetches vehicle details for a booking and reports them through a completion callback. The
 * details cover position, heading, call sign and arrival estimate. performDownload reads the
 * booking id for logging, then runs a JSON download on the internet download pool with the base
 * defaults plus a token. onPostExecute calls complete only when isSuccess finds the parsed
 * VehicleDetails. Otherwise it calls timeout for HTTP 408 or error for anything else. The getters
 * read directly from that content, so they need a successful result.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class GetCarDetails extends BaseClass implements AcknowledgementInterface {


    /**
     * Response wrapper that holds the VehicleDetails found under the Content key.
     */
    public class GetCarDetailsResult extends BaseResult {
        @SerializedName("Content")
        public VehicleDetails content;

        public GetCarDetailsResult() {

        }
    }

    public static class MetaData extends BaseClass.MetaData {
        public static final MessageTypes.InternalMessages ERROR = MessageTypes.InternalMessages.GET_CAR_DETAILS_ERROR;
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_CAR_DETAILS_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_CAR_DETAILS_CANCELLED;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.GET_CAR_DETAILS_TIMEOUT;
        public final static String URL = Utility.getUri("GetCarDetails");

        public static final String BOOKING_ID = "bookingId";
    }

    // needed for GSON
    @SerializedName("GetCarDetailsResult")
    public GetCarDetailsResult payload;

    @Override
    public MessageTypes.InternalMessages getErrorMessage() {
        return MetaData.ERROR;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GET_CAR_DETAILS_RESPONSE(this);
    }

    /**
     * The error and timeout events carry no instance; only the success event wraps this one.
     */
    @Override
    public Object getEventTypeError() {
        return new EVENT_GET_CAR_DETAILS_ERROR();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_GET_CAR_DETAILS_TIMEOUT();
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface) {

        // The booking id is used only for logging, both here and on the timeout path. parameters
        // must be non-null, and Bundle.getInt gives 0 when the key is missing.
        final int bookingID;
        Tasks.DownloadJSON<GetCarDetails> retVal;

        bookingID = parameters.getInt(MetaData.BOOKING_ID);
        Debug.info("bookingId = " + bookingID);

        retVal = new Tasks.DownloadJSON<GetCarDetails>() {

            @Override
            protected void onPostExecute(GetCarDetails result, int httpResponseCode) {

                Debug.info("http response = " + httpResponseCode);

                if (result != null && result.isSuccess()) {
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null or bad payload returned!!!");
                    // HTTP 408 goes to timeout and anything else goes to error. Both paths pass a
                    // new instance with a null payload, so callers must not read vehicle data from
                    // it.
                    if (httpResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        Debug.info("timed out retrying...with bookingId = " + bookingID);
                        completeInterface.timeout(new GetCarDetails());
                    } else {
                        completeInterface.error(new GetCarDetails());
                    }
                }
            }

            @Override
            protected void onCancelled(GetCarDetails result) {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };

        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
                new ResultType(MetaData.URL, GetCarDetails.class, getDefaults(parameters)));

        return retVal;
    }

    public static Bundle getDefaults(Bundle parameters) {
        return getToken(BaseClass.getDefaults(parameters));
    }

    /**
     * Guards the getters below. Each of them dereferences payload.content directly, so call them
     * only when this returns true.
     */
    public boolean isSuccess() {
        return (payload != null && payload.content != null);
    }

    public LatLng getVehicleLatLng() {
        return payload.content.getVehicleLatLng();
    }

    public float getVehicleHeading() {
        return payload.content.getVehicleHeading();
    }

    public Long getETASeconds() {
        return payload.content.etaSeconds;
    }

    /**
     * Integer division rounds down: 150 seconds gives 2 minutes, and 59 seconds gives 0.
     */
    public Long getETAMinutes() {
        return getETASeconds() / 60;
    }

    public String getVehicleCallSign() {
        return payload.content.getVehicleCallSign();
    }
}
