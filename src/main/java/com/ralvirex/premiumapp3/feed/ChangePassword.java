/*
 * Sends a change-password request to the SaveProfile endpoint and reports the outcome to a
 * CompleteInterface. It calls complete when the server's boolean content is true, error when it is
 * false or no result arrives, and cancelled with the CANCELLATION message when the task is
 * cancelled. getDefaults builds the request bundle from the base defaults and a token. Gson fills
 * payload from the SaveProfileResult key. The acknowledgement and event getters map this instance
 * onto its messages and events, with no timeout message or timeout event.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_PASSWORD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_PASSWORD_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class ChangePassword extends BaseClass implements AcknowledgementInterface {

    @SerializedName("SaveProfileResult")
    public SaveProfileResult payload;

    public ChangePassword() {
    }

    /**
     * Message identifiers and bundle keys for this request; URL is resolved once, through
     * Utility.getUri, when the class initialises.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.CHANGE_PASSWORD_ACKNOWLEDGEMENT;
        public static final String CLEAR_PASSWORD = "clearPassword";
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.CHANGE_PASSWORD_CANCELLED;
        public static final String URL = Utility.getUri("SaveProfile");
        public static final String PASSWORD = "password";
        public static final String TOKEN = "token";
    }

    /**
     * Server envelope whose boolean content is the flag onPostExecute checks to choose between
     * complete and error.
     */
    public class SaveProfileResult extends BaseResult {
        @SerializedName("Content")
        public boolean content;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_CHANGE_PASSWORD_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_CHANGE_PASSWORD_ERROR(this);
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    /**
     * Starts the download at once with execute and returns the running task so the caller can hold
     * or cancel it.
     */
    public static AsyncTask performDownload(Bundle parameters, CompleteInterface completeInterface){
        Tasks.DownloadJSON<ChangePassword> retVal;
        retVal = new Tasks.DownloadJSON<ChangePassword>() {

            @Override
            protected void onPostExecute(ChangePassword result, int httpResponseCode) {
                // A null result is reported with an empty instance, so its error event reaches
                // the caller.
                if(result != null) {
                    Debug.info("http response = " + httpResponseCode);
                    // A result whose flag is false is still handed over, through error, so the
                    // caller receives the server's reply rather than an empty instance.
                    if (result.payload.content == true)
                        completeInterface.complete(result);
                    else
                        completeInterface.error(result);
                } else {
                    Debug.info("result is null!!!");
                    completeInterface.error(new ChangePassword());
                }
            }

            @Override
            protected void onCancelled(ChangePassword result) {
                Debug.info();
                super.onCancelled(result);
                // The caller is told with the CANCELLATION message, not with the partial result.
                completeInterface.cancelled(ChangePassword.getCancelled());
            }

        };

        retVal.execute(new ResultType(MetaData.URL, ChangePassword.class, getDefaults(parameters)));

        return(retVal);
    }

    /**
     * Starts from the base defaults for parameters and then calls getToken on that same bundle
     * before returning it.
     */
    public static Bundle getDefaults(Bundle parameters) {
        Bundle defaults = BaseClass.getDefaults(parameters);
        BaseClass.getToken(defaults);
        return defaults;
    }
}
