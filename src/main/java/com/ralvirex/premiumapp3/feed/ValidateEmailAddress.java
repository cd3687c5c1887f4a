/*
 * Looks up an email address on the server through a background JSON download and passes the parsed
 * user details to a CompleteInterface. performDownload builds the request from getDefaults, which
 * runs the caller's Bundle through BaseClass.getDefaults and then getToken, and returns the
 * running task. A response counts as success only when the result, its payload and its content are
 * all present. Anything else goes to error, and cancellation goes to cancelled with the
 * CANCELLATION message. The acknowledgement and success-event getters expose how a finished
 * response is announced.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_EMAIL_ADDRESS;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class ValidateEmailAddress extends BaseClass implements AcknowledgementInterface {

    /**
     * EMAIL_ADDRESS is the Bundle key for the address to check; URL is resolved once at class
     * initialisation.
     */
    public static class MetaData extends BaseClass.MetaData {

        public static final String EMAIL_ADDRESS = "emailAddress";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.VALIDATE_EMAIL_ADDRESS_ACKNOWLEDGE;
        public static final String URL = Utility.getUri("ValidateEmailAddress");
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.VALIDATE_EMAIL_ADDRESS_CANCELLATION;
    }

    /**
     * Gson fills this from the Content object: the user's name, whether the user exists, and a
     * telephone number.
     */
    public class ValidateEmailAddressContent {

        @SerializedName("Name")
        public String userName;

        @SerializedName("UserExists")
        public boolean userExists;

        @SerializedName("Telephone")
        public String telephone;
    }

    public class ValidateEmailAddressResult extends BaseResult {

        @SerializedName("Content")
        public ValidateEmailAddressContent content;
    }

    /**
     * Gson maps the top-level "ValidateEmailAddressResult" object here; it stays null if the
     * response lacks that key.
     */
    @SerializedName("ValidateEmailAddressResult")
    public ValidateEmailAddressResult payload;

    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<ValidateEmailAddress> retVal = new Tasks.DownloadJSON<ValidateEmailAddress>(){
            @Override
            protected void onPostExecute(ValidateEmailAddress result, int httpResponseCode)
            {
                Debug.info("http response = " + httpResponseCode);
                // The checks run left to right and stop at the first null, so result.payload is
                // read only when result exists; a missing content is treated the same as a missing
                // result.
                if ((result != null) && (result.payload != null) && (result.payload.content != null))
                {
                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                    // result may be non-null here, for example when payload or content was absent,
                    // so error receives the partial response.
                    completeInterface.error(result);
                }

            }
            @Override
            protected void onCancelled(ValidateEmailAddress result) {
                Debug.info();
                super.onCancelled(result);
                // Reports the class's CANCELLATION message rather than the partial result.
                completeInterface.cancelled(getCancelled());
            }
        };

        retVal.execute(new ResultType(MetaData.URL, ValidateEmailAddress.class, getDefaults(parameters)));

        return retVal;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        // No timeout has been specified
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    @Override
    public Object getEventTypeSuccess() {
        // Builds a fresh event around this response on each call.
        return new EVENT_VALIDATE_EMAIL_ADDRESS(this);
    }

    @Override
    public Object getEventTypeError() {
        // No error event has been specified
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        // No timeout event has been specified
        return null;
    }

    public static Bundle getDefaults(Bundle parameters) {
        return getToken(BaseClass.getDefaults(parameters));
    }

}
