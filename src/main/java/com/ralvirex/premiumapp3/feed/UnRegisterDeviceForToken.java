/*
 * Sends the request that removes this device's notification registration and maps the outcome onto
 * callbacks. performDownload fills the request bundle through getDefaults and starts an anonymous
 * Tasks.DownloadJSON against MetaData.URL. Gson reads the reply into a new
 * UnRegisterDeviceForToken, and its payload decides whether the request succeeded. Success,
 * failure and cancellation are each reported to the supplied CompleteInterface, and the
 * AcknowledgementInterface getters return fixed message and event types from MetaData.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class UnRegisterDeviceForToken extends BaseClass implements AcknowledgementInterface
{
	public MessageTypes.InternalMessages getAcknowledgement() { return MetaData.ACKNOWLEDGEMENT; }
	public MessageTypes.InternalMessages getTimeoutMessage() { return MetaData.TIMEOUT; }

    public Object getEventTypeSuccess() {return new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_SUCCESS();}
    // None for error(): the download posts its failure itself.
    public Object getEventTypeError() {return null;}
    public Object getEventTypeTimeout() {return new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT();}

    public static MessageTypes.InternalMessages getCancelled(){ return MetaData.CANCELLATION; }

    public static class MetaData extends BaseClass.MetaData
    {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_TIMEOUT;
        public static final String APP_VERSION = "appVersion";
        public static final String DEVICE_TOKEN = "deviceToken";
        public static final String TOKEN = "token";
        public static final int REGISTER_REQUEST_RETRY_TIME = 10000;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_CANCELLED;
        /**
         * Resolved once, when MetaData is first loaded, from the service name through
         * Utility.getUri.
         */
        public static final String URL = Utility.getUri("UnRegisterDeviceForNotifications");
    }

    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface){

        Tasks.DownloadJSON<UnRegisterDeviceForToken> retVal = new Tasks.DownloadJSON<UnRegisterDeviceForToken>(){
            @Override
            protected void onPostExecute(UnRegisterDeviceForToken result, int httpResponseCode) {
                Debug.info("http response = " + httpResponseCode);
                // Success needs both a parsed reply and a payload that reports success; a null
                // result, a missing payload or a failed payload all take the error branch.
                if(result!=null&&result.isSuccess()) {
                    completeInterface.complete(result);
                }
                else{
                    Debug.info("result is null!!!");
                    // error receives the result as it is, so it is null here when nothing could be
                    // parsed.
                    completeInterface.error(result);
                    // HTTP 408 picks the timeout event; any other code, including 200 with a
                    // failed payload, picks the failure event. Both objects are created and
                    // dropped, so whatever they do happens in their constructors.
                    if (httpResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        Debug.info(" cancellation request timeout....");
                        new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT();
                    }else{
                        new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE();
                    }
                }
            }

            @Override
            protected void onCancelled(UnRegisterDeviceForToken result) {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };
        retVal.execute(new ResultType(MetaData.URL, UnRegisterDeviceForToken.class, getDefaults(parameters)));
        return retVal;
    }

    public static Bundle getDefaults(Bundle parameters) {
        // Writes into the caller's bundle, not a copy, under the same key as MetaData.APP_VERSION;
        // the base defaults are applied next and the token is added last.
        parameters.putInt("appVersion", 4500);
        return getToken(BaseClass.getDefaults(parameters));
    }

    private boolean isSuccess() {
        return payload!=null&&payload.isSuccess();
    }

    /**
     * Gson fills this from the reply's UnRegisterDeviceForNotificationsResult field; when that
     * field is absent payload stays null and isSuccess returns false.
     */
    @SerializedName("UnRegisterDeviceForNotificationsResult")
    private RegisterDeviceResult payload;

}
