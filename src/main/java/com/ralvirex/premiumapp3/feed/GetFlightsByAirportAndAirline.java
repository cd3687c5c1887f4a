/*
 * Downloads the list of flights for an airport and airline and passes the parsed list to a
 * CompleteInterface. performDownload runs a Tasks.DownloadJSON task on the internet download
 * thread pool. onPostExecute then reports complete when the reply holds a flight list and error
 * otherwise. No timeout or cancellation callback is made here, so every failed request ends in
 * error.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFlightsByAirportAndAirline extends BaseClass implements AcknowledgementInterface {

    @SerializedName("GetFlightsByAirportAndAirlineResult")
    public FlightDetailsResult payload;

    @Override
    public InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public InternalMessages getTimeoutMessage() {
        // With no timeout message, no error event and no timeout event, success is the only
        // outcome that yields an event object.
        return null;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_FLIGHT_DETAILS_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface) {

        // Only onPostExecute is overridden. A cancelled task therefore does not reach
        // completeInterface through this class.
        Tasks.DownloadJSON<GetFlightsByAirportAndAirline> retVal = new Tasks.DownloadJSON<GetFlightsByAirportAndAirline>() {
            @Override
            protected void onPostExecute(GetFlightsByAirportAndAirline result, int httpResponseCode) {
                Debug.info("http response = " + httpResponseCode);
                if (result != null) {
                    // A parsed but unsuccessful result is reported as an error. A null result is always
                    // reported as an error, whatever the HTTP code, because this class has no
                    // timeout path.
                    if(result.isSuccess(parameters)) {
                        completeInterface.complete(result);
                    } else {
                        completeInterface.error(result);
                    }
                } else {
                    Debug.info("result is null!!!");
                    completeInterface.error(new GetFlightsByAirportAndAirline());
                }
            }};

        // The task runs on the executor from ThreadPoolManager rather than on AsyncTask's default
        // serial executor. It can therefore run alongside other downloads that share that pool.
        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
                new ResultType(MetaData.URL, GetFlightsByAirportAndAirline.class, getDefaults(parameters)));
        return retVal;
    }

    private boolean isSuccess(Bundle parameters) {
        // This is true whenever payload and its flight list were both parsed. An empty list still
        // counts as success, so callers must handle zero flights themselves.
        boolean retVal = false;

        if ((payload != null) && (payload.flightDetails != null)) {
            retVal = true;
        }

        return retVal;
    }

    public class FlightDetailsResult extends BaseResult {
        /**
         * Gson fills this list from the Content array of the reply, and each element is a
         * FlightDetails entry.
         */
        @SerializedName("Content")
        public List<FlightDetails> flightDetails;
    }

    public static class MetaData extends BaseClass.MetaData {
        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_ACKNOWLEDGE;
        public static final InternalMessages CANCELLATION = InternalMessages.GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_CANCELLED;

        /**
         * Resolved once by Utility.getUri when the class is initialised. The request parameters
         * are merged in separately through getDefaults.
         */
        public static final String   URL           = Utility.getUri("GetFlightsByAirportAndAirline");

        public static final String AIRPORT_CODE = "airportCode";
        public static final String AIRLINE_CODE = "airlineCode";
        public static final String DATE_TIME = "dateTime";
        public static final String DIRECTION = "direction";
        public static final int VIEW_TYPE = 1;
    }
}
