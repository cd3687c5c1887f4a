/*
 * Sends an email validation request as a background JSON download and reports the parsed response
 * through a CompleteInterface. performDownload merges the caller's Bundle through getDefaults,
 * runs the task against MetaData.URL and hands back the running task. A result goes to complete, a
 * null one to error, and cancellation goes to cancelled with the CANCELLATION message. The
 * acknowledgement and success-event getters let shared acknowledgement code turn a finished
 * response into a message and an event, while the timeout and error getters supply none.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_EMAIL_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class ValidateEmail extends BaseClass implements AcknowledgementInterface {
    /**
     * Bundle keys for the request parameters plus the message constants; URL is resolved once,
     * when the class is initialised.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final String EMAIL = "emailAddress";
        public static final String TOKEN = "token";
        public static final String VALIDATATION_CODE = "validationCode";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.VALIDATE_EMAIL_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION= MessageTypes.InternalMessages.VALIDATE_EMAIL_CANCELLED;
        public static final String URL = Utility.getUri("ValidateEmail");
    }

    /**
     * Gson fills this from the "ValidateEmailResult" object; Content holds the boolean answer of
     * the check.
     */
    public class ValidateEMailResult extends BaseResult {
        @SerializedName("Content")
        boolean content;
    }

    @SerializedName("ValidateEmailResult")
    public ValidateEMailResult payload;


    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    @Override
    public Object getEventTypeSuccess() {
        // Each call builds a new event wrapping this response.
        return new EVENT_VALIDATE_EMAIL_RESPONSE(this);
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
     * Returns the started task so the caller can cancel it; cancelling leads to onCancelled rather
     * than onPostExecute.
     */
    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<ValidateEmail> retVal = new Tasks.DownloadJSON<ValidateEmail>(){
            @Override
            protected void onPostExecute(ValidateEmail result, int httpResponseCode) //asyncronous
            {
                // A null result goes to error(null).
                if (result != null) {
                    Debug.info("http response = " + httpResponseCode);
                    // Any non-null result counts as success here, even when payload was not filled
                    // in.
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null!!!");
                    completeInterface.error(result);
                }
            }
            @Override
            protected void onCancelled(ValidateEmail result) {
                Debug.info();
                // The superclass handler runs before the caller is told about the cancellation.
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };

        retVal.execute(new ResultType(MetaData.URL, ValidateEmail.class, getDefaults(parameters)));

        return retVal;
    }

    public static Bundle getDefaults(Bundle parameters) {
        Bundle defaults = BaseClass.getDefaults(parameters);
        // Written after the base defaults, so this token entry replaces any token entry those
        // defaults returned.
        defaults.putString(MetaData.TOKEN, "");
        return defaults;
    }

}
