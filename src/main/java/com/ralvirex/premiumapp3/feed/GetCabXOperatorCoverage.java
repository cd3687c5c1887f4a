/*
 * Fetches operator coverage as a list of coverage elements and reports it through a completion
 * callback. performDownload runs a JSON download on the internet download pool, using the base
 * defaults plus a token. The task's onPostExecute sends the outcome to one of three callbacks:
 * complete, timeout or error. A response is successful only when isSuccess finds both the payload
 * and its content list. The class also maps itself to acknowledgement, timeout and cancellation
 * messages and to response, error and timeout events, and it is written to a Parcel through its
 * payload.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAB_X_OPERATOR_COVERAGE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAB_X_OPERATOR_COVERAGE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class GetCabXOperatorCoverage  extends  BaseClass implements  AcknowledgementInterface, Parcelable{


    // needed for GSON
    @SerializedName("GetCabXOperatorCoverageResult")
    public GetCabXOperatorCoverageResult payload;

    public static final Creator<GetCabXOperatorCoverage> CREATOR = new Creator<GetCabXOperatorCoverage>() {
        @Override
        public GetCabXOperatorCoverage createFromParcel(Parcel in) {
            return new GetCabXOperatorCoverage(in);
        }

        @Override
        public GetCabXOperatorCoverage[] newArray(int size) {
            return new GetCabXOperatorCoverage[size];
        }
    };

    public static class MetaData extends BaseClass.MetaData {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_CANCELLED;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT;
        public static final int RETRY_TIME = 30000;
        public final static String URL = Utility.getUri("GetCabXOperatorCoverage");
    }

    /**
     * This request defines no error message, although it does define timeout and acknowledgement
     * messages.
     */
    @Override
    public MessageTypes.InternalMessages getErrorMessage() {
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    /**
     * Each event wraps this instance. On failure paths that instance is the empty one built in
     * onPostExecute, not the failed result.
     */
    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GET_CAB_X_OPERATOR_COVERAGE_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_GET_CAB_X_OPERATOR_COVERAGE_ERROR(this);
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT(this);
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<GetCabXOperatorCoverage> retVal;

        retVal = new Tasks.DownloadJSON<GetCabXOperatorCoverage>() {

            @Override
            protected void onPostExecute(GetCabXOperatorCoverage result, int httpResponseCode) {

                Debug.info("http response = " + httpResponseCode);

                // Example: a 200 response with no Content parses to a result whose content is
                // null. isSuccess is then false, so error is called.
                if (result != null && result.isSuccess()) {
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null or bad payload returned!!!");
                    // Only HTTP 408 counts as a timeout. Any other failure, including a null
                    // result, goes to error. Both paths pass a new instance whose payload is null.
                    if (httpResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        completeInterface.timeout(new GetCabXOperatorCoverage());
                    } else {
                        completeInterface.error(new GetCabXOperatorCoverage());
                    }
                }
            }

            @Override
            protected void onCancelled(GetCabXOperatorCoverage result) {
                Debug.info();
                super.onCancelled(result);
                // The cancellation callback receives the cancellation message, not an instance.
                completeInterface.cancelled(getCancelled());
            }
        };

        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
                new ResultType(MetaData.URL, GetCabXOperatorCoverage.class, getDefaults(parameters)));

        return retVal;
    }

    public static Bundle getDefaults(Bundle parameters) {
        // Starts from the base defaults and passes them to getToken.
        return getToken(BaseClass.getDefaults(parameters));
    }

    public boolean isSuccess() {
        // An empty content list still returns true. Only a missing payload or a missing list
        // returns false.
        return (payload != null && payload.content != null);
    }

    /**
     * Builds an instance with no payload; onPostExecute uses it on the failure paths.
     */
    public GetCabXOperatorCoverage() {

    }

    protected GetCabXOperatorCoverage(Parcel in) {
        payload = (GetCabXOperatorCoverageResult) in.readValue(GetCabXOperatorCoverageResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(payload);
    }


}
