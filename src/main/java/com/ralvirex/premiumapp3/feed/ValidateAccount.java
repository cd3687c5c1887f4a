/*
 * Calls the ValidateNonPurseBookingAccount service and hands the parsed reply to a caller's
 * CompleteInterface. performDownload builds the request bundle through getDefaults and runs an
 * anonymous Tasks.DownloadJSON against MetaData.URL. Gson reads the reply into a ValidateAccount,
 * whose payload holds the result content. The AcknowledgementInterface getters supply the
 * acknowledgement message plus response and error events that wrap this object, and they return
 * null for the timeout message and event.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_ACCOUNT_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_ACCOUNT_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class ValidateAccount extends BaseClass implements AcknowledgementInterface{

    public MessageTypes.InternalMessages getAcknowledgement() { return MetaData.ACKNOWLEDGEMENT; }
    public MessageTypes.InternalMessages getTimeoutMessage() { return null; }

    public Object getEventTypeSuccess() {return new EVENT_VALIDATE_ACCOUNT_RESPONSE(this);}
    public Object getEventTypeError() {return new EVENT_VALIDATE_ACCOUNT_ERROR(this);}
    public Object getEventTypeTimeout() {return null;}

    public static MessageTypes.InternalMessages getCancelled(){ return MetaData.CANCELLATION; }

    public static class MetaData extends BaseClass.MetaData
    {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.VALIDATE_ACCOUNT_ACKNOWLEDGEMENT;
        public static final String TOKEN = "token";
        public static final String ACCOUNT_AGENT_ID = "cabExchangeIdentifier";
        public static final String ACCOUNT_PASSWORD = "password";
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.VALIDATE_ACCOUNT_CANCELLED;
        public static final String URL = Utility.getUri("ValidateNonPurseBookingAccount");
    }

    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface){

        Tasks.DownloadJSON<ValidateAccount> retVal = new Tasks.DownloadJSON<ValidateAccount>(){
            @Override
            protected void onPostExecute(ValidateAccount result, int httpResponseCode) {
                // Any parsed reply goes to complete, whatever its payload reports. A null result
                // is only logged, so in that case the caller gets no callback.
                if(result!=null)
                {
                    Debug.info("http response = " + httpResponseCode);
                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                }
            }

            @Override
            protected void onCancelled(ValidateAccount result) {
                Debug.info();
                // The base cancellation handling runs first, and then the caller gets the
                // CANCELLATION message.
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };
        retVal.execute(new ResultType(MetaData.URL, ValidateAccount.class, getDefaults(parameters)));
        return retVal;
    }

    /**
     * getToken's return value is dropped. The method returns the bundle that BaseClass.getDefaults
     * produced, which is the same object getToken received.
     */
    public static Bundle getDefaults(Bundle parameters){
        Bundle defaults = BaseClass.getDefaults(parameters);
        getToken(defaults);
        return defaults;
    }



    /**
     * Gson fills this from the reply's ValidateNonPurseBookingAccountResult field; it stays null
     * when that field is absent.
     */
    @SerializedName("ValidateNonPurseBookingAccountResult")
    public ValidateAccountResult payload;

    /**
     * Non-static inner class that adds only the Content string to what BaseResult provides.
     */
    public class ValidateAccountResult extends BaseResult {
        public
        @SerializedName("Content")
        String content;
    }



}
