/*
 * Sends a booking cancellation request and holds its decoded result. performDownload fills in the
 * parameters, runs a JSON download in the background and routes the outcome to the given
 * CompleteInterface: complete on a successful payload, error otherwise, and cancelled when the
 * task is cancelled. Through AcknowledgementInterface it supplies the acknowledgement message and
 * a success event; the timeout message and the error and timeout events are null. Only payload is
 * parceled.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class CancelBooking extends BaseClass implements Parcelable, AcknowledgementInterface{

    @SerializedName("AppCancelBookingResult") public CancelBookingResult payload;

    /**
     * Request URL, parameter names and internal message types for cancellation; -1 serves as the
     * default booking id value.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final String URL = Utility.getUri("AppCancelBooking");

        public static final String TYPE = "type";
        public static final String TOKEN = "token";
        public static final String BOOKING_ID = "bookingId";
        public static final int BOOKING_ID_DEFAULT_VALUE = -1;

        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.BOOKING_CANCELLATION_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.BOOKING_CANCELLATION_REQUEST_CANCELLED;
    }

    public MessageTypes.InternalMessages getAcknowledgement(){
        return MetaData.ACKNOWLEDGEMENT;
    }

    public MessageTypes.InternalMessages getTimeoutMessage(){
        return null;
    }

    /**
     * Builds a new success event around this response on every call.
     */
    public Object getEventTypeSuccess(){
        return new EVENT_BOOKING_CANCELLATION_RESPONSE(this);
    }

    public Object getEventTypeError(){
        return null;
    }

    public Object getEventTypeTimeout(){
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled(){
        return MetaData.CANCELLATION;
    }

    /**
     * Starts the download at once and returns the task, so a caller can cancel it and so reach
     * onCancelled. parameters pass through getDefaults, which adds the token.
     */
    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface){
        Tasks.DownloadJSON<CancelBooking> retVal = new Tasks.DownloadJSON<CancelBooking>(){
            protected void onPostExecute(CancelBooking result, int httpResponseCode) {
                Debug.info("http response = " + httpResponseCode);

                // Success needs a non-null result, a non-null payload and a true success flag in
                // its content; any missing piece counts as failure, and error may then receive a
                // null result.
                if(result != null && result.payload != null && result.payload.content.success){
                    completeInterface.complete(result);
                }
                else{
                    Debug.info("result is null!!!");

                    completeInterface.error(result);

                    // HTTP 408 is reported as a cancellation timeout through ServiceAPI; any other
                    // failure constructs a failure event from the result.
                    if (httpResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT){
                        Debug.info(" cancellation request timeout....");
                        ServiceAPI.sendBookingCancellationTimeout();
                    }
                    else{
                        new EVENT_BOOKING_CANCELLATION_FAILURE(result);
                    }
                }
            }

            // Runs in place of onPostExecute when the task is cancelled, and passes the
            // cancellation message to the caller.
            protected void onCancelled(CancelBooking result) {
                Debug.info();
                super.onCancelled(result);

                completeInterface.cancelled(getCancelled());
            }
        };

        retVal.execute(new ResultType(MetaData.URL, CancelBooking.class, getDefaults(parameters)));

        return retVal;
    }

    /**
     * Applies BaseClass defaults first, then adds the token to the bundle they return.
     */
    public static Bundle getDefaults(Bundle parameters){
        return BaseClass.getToken(BaseClass.getDefaults(parameters));
    }

    /**
     * Reads back the single payload value that writeToParcel writes.
     */
    protected CancelBooking(Parcel in) {
        payload = (CancelBookingResult) in.readValue(CancelBookingResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<CancelBooking> CREATOR = new Parcelable.Creator<CancelBooking>() {
        public CancelBooking createFromParcel(Parcel in) {
            return new CancelBooking(in);
        }

        public CancelBooking[] newArray(int size) {
            return new CancelBooking[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(payload);
    }
}
