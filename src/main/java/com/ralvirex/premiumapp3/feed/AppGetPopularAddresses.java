/*
 * Fetches popular addresses from the server and reports the outcome through callbacks and internal
 * messages. updatePopularAddresses only sends a GET_POPULAR_ADDRESSES_REQUEST message through
 * ProcessingService. performDownload runs the JSON download on the internet thread pool with
 * token-filled defaults and passes the parsed object to a CompleteInterface. The success event
 * wraps only the payload, not this instance.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_POPULAR_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class AppGetPopularAddresses extends BaseClass implements AcknowledgementInterface {

    @SerializedName("AppGetPopularAddressesResult")
    public AppGetPopularAddressesResult payload;


    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {return null; }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GET_POPULAR_ADDRESSES_RESPONSE(payload);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() { return null; }


    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    /**
     * Extends BaseClass.MetaData, so its inherited constants are reachable here too; URL is
     * resolved once from Utility.getUri when the class loads.
     */
    public static class MetaData extends BaseClass.MetaData {

        public static final String GET_POPULAR_ADDRESSES_RESULT = "AppGetPopularAddressesResult";
        public static final String TOKEN    = "token";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT    =  MessageTypes.InternalMessages.GET_POPULAR_ADDRESSES_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION       =  MessageTypes.InternalMessages.GET_POPULAR_ADDRESSES_CANCELLED;
        public static final String URL                          = Utility.getUri("AppGetPopularAddresses");
    }



    /**
     * Returns the started task so the caller can cancel it, which leads to onCancelled and the
     * CANCELLATION code.
     */
    public static AsyncTask performDownload(final Bundle aParameters, final CompleteInterface aCompleteInterface) {
        Tasks.DownloadJSON<AppGetPopularAddresses> retVal = new Tasks.DownloadJSON<AppGetPopularAddresses>() {
            @Override
            protected void onPostExecute(final AppGetPopularAddresses aResult, int aHttpResponse) {
                Debug.info("http response = " + aHttpResponse);
                // A reply that parses but does not succeed goes to error() together with the
                // object, so the caller can inspect its payload.
                if (aResult != null) {
                    if (aResult.isSuccess()) {
                        aCompleteInterface.complete(aResult);
                    } else {
                        aCompleteInterface.error(aResult);
                    }
                } else {
                    Debug.info("result is null!!!");
                    aCompleteInterface.error(aResult);
                    // HTTP_CLIENT_TIMEOUT is 408; only that status, when no result was parsed,
                    // also sends GET_POPULAR_ADDRESSES_TIMEOUT after error() has run.
                    if (aHttpResponse  == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_POPULAR_ADDRESSES_TIMEOUT);
                    }
                }
            }

            @Override
            protected void onCancelled(final AppGetPopularAddresses aPayload) {
                Debug.info();
                super.onCancelled(aPayload);
                aCompleteInterface.cancelled(AppGetPopularAddresses.getCancelled());
            }
        };

        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(AppGetPopularAddresses.MetaData.URL, AppGetPopularAddresses.class, AppGetPopularAddresses.getDefaults(aParameters)));
        return retVal;
    }


    /**
     * The BaseClass defaults are applied first, and the token is then added to that bundle.
     */
    public static Bundle getDefaults(final Bundle aBundle) {
        return BaseClass.getToken(BaseClass.getDefaults(aBundle));
    }

    /**
     * Success needs a payload, non-null content and a status exactly equal to SUCCESS;
     * contentEquals is case-sensitive, so success in lower case fails.
     */
    public boolean isSuccess() {
        boolean retVal = false;
        if (payload != null && payload.content != null && payload.info.status.contentEquals("SUCCESS")) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Only delegates to sendGetPopularAddressesRequest, which posts the request message rather
     * than downloading directly.
     */
    public static void updatePopularAddresses() {
        sendGetPopularAddressesRequest();

    }

    public static void sendGetPopularAddressesRequest() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_POPULAR_ADDRESSES_REQUEST);
    }

}
