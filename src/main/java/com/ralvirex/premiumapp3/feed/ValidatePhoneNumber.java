/*
 * Sends a phone number validation request as a background JSON download and reports the outcome to
 * a CompleteInterface. performDownload builds the request from getDefaults, executes it against
 * MetaData.URL and returns the running task. A parsed result goes to complete, a missing one to
 * error, and cancellation goes to cancelled with the CANCELLATION message. Acknowledgement and
 * success-event getters tell shared code how to announce a finished response; timeout and error
 * getters return null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_PHONENUMBER_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class ValidatePhoneNumber extends BaseClass implements AcknowledgementInterface {
    /**
     * Bundle keys for the phone number, validation code and token, with the message constants; URL
     * is resolved once at class initialisation.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final String TOKEN = "token";
        public static final String VALIDATATION_CODE = "validationCode";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.VALIDATE_PHONE_NUMBER_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION= MessageTypes.InternalMessages.VALIDATE_PHONE_NUMBER_CANCELLED;
        public static final String URL = Utility.getUri("ValidatePhoneNumber");
    }

    /**
     * Gson fills this from the "ValidatePhoneNumberResult" object, with Content as the boolean
     * outcome.
     */
    public class ValidatePhoneNumberResult extends BaseResult {
        @SerializedName("Content")
        boolean content;
    }

    @SerializedName("ValidatePhoneNumberResult")
    public ValidatePhoneNumber.ValidatePhoneNumberResult payload;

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
        // Wraps this response in a new event on each call.
        return new EVENT_VALIDATE_PHONENUMBER_RESPONSE(this);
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
     * The returned task can be cancelled by the caller, which routes to onCancelled instead of
     * onPostExecute.
     */
    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<ValidatePhoneNumber> retVal = new Tasks.DownloadJSON<ValidatePhoneNumber>(){
            @Override
            protected void onPostExecute(ValidatePhoneNumber result, int httpResponseCode) //asyncronous
            {
                // A null result goes to error(null).
                if (result != null) {
                    Debug.info("http response = " + httpResponseCode);
                    // Success requires only a non-null result; payload is not checked here.
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null!!!");
                    completeInterface.error(result);
                }
            }
            @Override
            protected void onCancelled(ValidatePhoneNumber result) {
                Debug.info();
                // Lets the superclass handle cancellation before the caller is notified.
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };

        retVal.execute(new ResultType(MetaData.URL, ValidatePhoneNumber.class, getDefaults(parameters)));

        return retVal;
    }

    public static Bundle getDefaults(Bundle parameters) {
        Bundle defaults = BaseClass.getDefaults(parameters);
        // Put after the base defaults, so it replaces any token entry those defaults carried.
        defaults.putString(MetaData.TOKEN, "");
        return defaults;
    }

}
