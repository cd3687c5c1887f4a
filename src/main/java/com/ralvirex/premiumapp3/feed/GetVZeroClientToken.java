/*
 * Builds the request from the caller's bundle plus the base defaults and the token, then downloads
 * and parses it on the shared internet pool. The parsed reply is then sent to complete, error or
 * cancelled on the given CompleteInterface. Only a reply that passes isSuccess reaches complete.
 * The success event carries just the token string, and this request builds no error or timeout
 * event.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * Fetches the PayPal (Braintree v.zero) client token. The reply's content is the token string,
 * which the success event hands to MapViewActivity and Prefs.
 */
public class GetVZeroClientToken extends BaseClass implements AcknowledgementInterface {

    /**
     * Gson fills this from the "GetVZeroClientTokenResult" key; it stays null when the reply lacks
     * it, which isSuccess and getClientToken both check first.
     */
    @SerializedName("GetVZeroClientTokenResult")
    public GetVZeroClientTokenResult payload;

    /**
     * Unlike the booking search there is no TIMEOUT type, matching getTimeoutMessage returning
     * null; URL is resolved once, when the class is first loaded.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final MessageTypes.InternalMessages ERROR = MessageTypes.InternalMessages.GET_VZERO_TOKEN_ERROR;
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_VZERO_TOKEN_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_VZERO_TOKEN_CANCELLED;
        public static final String URL = Utility.getUri("GetVZeroClientToken");
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing GetVZeroClientToken;
     * content is null when the reply has no "Content".
     */
    public class GetVZeroClientTokenResult extends BaseResult {
        @SerializedName("Content")
        public String content;
    }

    @Override
    public MessageTypes.InternalMessages getErrorMessage() {
        return MetaData.ERROR;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        // No timeout message exists for this request.
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    /**
     * Passes the string, not this object, so subscribers never see the payload; with no payload
     * the event carries null.
     */
    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE(getClientToken());
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    /**
     * A successful reply goes to complete; anything else goes to error with the reply, or with an
     * empty instance when there was none.
     */
    public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface) {
        Tasks.DownloadJSON<GetVZeroClientToken> retVal = new Tasks.DownloadJSON<GetVZeroClientToken>() {
            @Override
            protected void onPostExecute(GetVZeroClientToken result, int httpResponseCode) {
                Debug.info("http response = " + httpResponseCode);
                // A parsed reply that fails isSuccess is treated like a missing one, and the HTTP
                // code is only logged, so a 408 is not told apart from other failures here.
                if (result != null && result.isSuccess()) {
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null or bad payload returned!!!");
                    // With no reply, the empty instance has a null payload, so getClientToken on
                    // it returns null.
                    completeInterface.error(result != null ? result : new GetVZeroClientToken());
                }
            }

            @Override
            protected void onCancelled(GetVZeroClientToken result) {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };

        // ResultType pairs the URL, the class Gson parses into and the finished request bundle.
        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
                new ResultType(MetaData.URL, GetVZeroClientToken.class, getDefaults(parameters)));

        return retVal;
    }

    public static Bundle getDefaults(Bundle parameters) {
        // Base defaults are added first, then getToken runs on their result.
        return getToken(BaseClass.getDefaults(parameters));
    }

    /**
     * Needs a SUCCESS payload holding a token.
     */
    public boolean isSuccess() {
        // The null check must come before payload.isSuccess(); an empty token string still passes,
        // since only null is refused.
        return payload != null && payload.isSuccess() && payload.content != null;
    }

    public String getClientToken() {
        return payload == null ? null : payload.content;
    }
}
