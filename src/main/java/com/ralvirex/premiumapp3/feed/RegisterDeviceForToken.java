/*
 * Registers the device token for notifications with the server through a Tasks.DownloadJSON
 * request. getDefaults writes a numeric app version into the caller's Bundle and then applies the
 * base defaults and token; performDownload sends it to MetaData.URL. A reply counts as success
 * only when its RegisterDeviceResult payload reports true; anything else goes to
 * completeInterface.error, with an HTTP 408 code choosing a timeout event over a failure event.
 * The AcknowledgementInterface methods supply the acknowledgement, timeout and cancellation
 * messages and the success and timeout events.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class RegisterDeviceForToken extends BaseClass implements AcknowledgementInterface {
   public static class MetaData extends BaseClass.MetaData {
      public static final String TOKEN = "token";
      public static final String DEVICE_TOKEN = "deviceToken";
      public static final String APP_VERSION = "appVersion";
      /**
       * 1000 * 10 = 10,000 milliseconds, that is ten seconds.
       */
      public static final int REGISTER_REQUEST_RETRY_TIME = 1000 * 10;
      public static final String URL = Utility.getUri("RegisterDeviceForNotifications");

      public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.REGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE;
      public static final InternalMessages TIMEOUT = InternalMessages.REGISTER_FOR_NOTIFICATIONS_TIMEOUT;
      public static final InternalMessages CANCELLATION = InternalMessages.REGISTER_FOR_NOTIFICATIONS_CANCELLED;
   }

   @SerializedName("RegisterDeviceForNotificationsResult")
   private RegisterDeviceResult payload;

   @Override
   public InternalMessages getAcknowledgement() {
      return MetaData.ACKNOWLEDGEMENT;
   }

   @Override
   public InternalMessages getTimeoutMessage() {
      return MetaData.TIMEOUT;
   }

   @Override
   public Object getEventTypeSuccess() {
      return new EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS();
   }

   @Override
   public Object getEventTypeError()
   {
      // None for error(): the download posts its failure itself.
      return null;
   }

   @Override
   public Object getEventTypeTimeout()
   {
      // A timeout is reported with the failure event class, not with
      // EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT.
      return new EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE();
   }

   public static InternalMessages getCancelled() {
      return MetaData.CANCELLATION;
   }

   public static Bundle getDefaults(final Bundle values) {
      // Written as an int, unlike Register's string version, and put into the caller's own Bundle
      // before the base defaults and BaseClass.getToken are applied.
      values.putInt(MetaData.APP_VERSION, 4500);
      return BaseClass.getToken(BaseClass.getDefaults(values));
   }

   public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface) {
      Tasks.DownloadJSON<RegisterDeviceForToken> retVal = new Tasks.DownloadJSON<RegisterDeviceForToken>() {
         @Override
         protected void onPostExecute(final RegisterDeviceForToken result, final int httpResponseCode) {
            Debug.info("http response = " + httpResponseCode);

            // Requires both a parsed reply and a payload whose Content is true; a reply with
            // Content false takes the error branch like a null one.
            if ((result != null) && result.isSuccess()) {
               completeInterface.complete(result);
            } else {
               Debug.info("result is null!!!");
               completeInterface.error(result);
               // HttpURLConnection.HTTP_CLIENT_TIMEOUT is 408: that code creates the timeout
               // event, and any other code, such as 500, creates the failure event.
               if (httpResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                  Debug.info(" cancellation request timeout....");
                  new EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT();
               } else {
                  new EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE();
               }
            }
         }

         @Override
         protected void onCancelled(final RegisterDeviceForToken result) {
            Debug.info();
            super.onCancelled(result);
            completeInterface.cancelled(RegisterDeviceForToken.getCancelled());
         }
      };
      retVal.execute(new ResultType(MetaData.URL, RegisterDeviceForToken.class, RegisterDeviceForToken.getDefaults(parameters)));
      return retVal;
   }

   private boolean isSuccess() {
      // Delegates to RegisterDeviceResult.isSuccess, which is just its Content flag; a missing
      // payload counts as failure.
      return ((payload != null) && (payload.isSuccess()));
   }
}
