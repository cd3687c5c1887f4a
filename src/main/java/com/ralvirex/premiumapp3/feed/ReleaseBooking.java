/*
 * Asks the server to release a booking and reports the outcome. getDefaults adds the base defaults
 * and the token to the caller's Bundle, and performDownload sends it to MetaData.URL with a
 * Tasks.DownloadJSON. A reply whose ReleaseBookingResult Content is true goes to
 * completeInterface.complete; any other reply, including null, goes to error and creates an error
 * event. The response and its result can both be written to and rebuilt from a Parcel, and the
 * AcknowledgementInterface methods supply the acknowledgement message and success event.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_RELEASE_BOOKING_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_RELEASE_BOOKING_RESPONSE_ERROR;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class ReleaseBooking extends BaseClass implements Parcelable, AcknowledgementInterface {
   public static class MetaData extends BaseClass.MetaData {
      public static final String BOOKING_ID = "bookingId";
      public static final String TOKEN = "token";
      public static final String TYPE = "type";
      public static final int   BOOKING_ID_DEFAULT_VALUE = -1;
      public static final String URL = Utility.getUri("ReleaseBooking");

      public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_BOOKING_RELEASE_ACKNOWLEDGE;
      public static final InternalMessages CANCELLATION = InternalMessages.GET_BOOKING_RELEASE_CANCELLED;
   }

   /**
    * Public and filled by Gson from "ReleaseBookingResult"; it is null when the reply lacks that
    * object.
    */
   @SerializedName("ReleaseBookingResult")
   public ReleaseBookingResult payload;

   @Override
   public InternalMessages getAcknowledgement() {
      return MetaData.ACKNOWLEDGEMENT;
   }

   @Override
   public InternalMessages getTimeoutMessage() {
      return null;   // release booking does not have a timeout.
   }

   @Override
   public Object getEventTypeSuccess() {
      // The success event wraps this response, so listeners get the parsed payload.
      return new EVENT_RELEASE_BOOKING_RESPONSE(this);
   }

   @Override
   public Object getEventTypeError()
   {
      return null;
   }

   @Override
   public Object getEventTypeTimeout()
   {
      return null;
   }

   public static InternalMessages getCancelled() {
      return MetaData.CANCELLATION;
   }

   public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface) {
      final Tasks.DownloadJSON<ReleaseBooking> retVal = new Tasks.DownloadJSON<ReleaseBooking>() {
         @Override
         protected void onPostExecute(final ReleaseBooking result, final int httpResponseCode) {
            Debug.info("http response = " + httpResponseCode);
            // Reads the private content field directly, which nesting allows; this is the same
            // value ReleaseBookingResult.isSuccess returns.
            if ((result != null) && (result.payload != null) && (result.payload.content)) {
               completeInterface.complete(result);
            } else {
                  Debug.info("result is null!!!");
                  completeInterface.error(result);
                  // The error event is created with the result as it is, which may be null.
                  new EVENT_RELEASE_BOOKING_RESPONSE_ERROR(result);
                }
         }

         @Override
         protected void onCancelled(final ReleaseBooking result) {
            Debug.info();
            super.onCancelled(result);
            completeInterface.cancelled(ReleaseBooking.getCancelled());
         }
      };
      retVal.execute(new ResultType(ReleaseBooking.MetaData.URL, ReleaseBooking.class, ReleaseBooking.getDefaults(parameters)));
      return retVal;
   }

   public static Bundle getDefaults(Bundle values) {
      // Unlike Register, no fields of its own are added here; only the base defaults and the
      // token.
      return getToken(BaseClass.getDefaults(values));
   }

   /**
    * Static, so it can be created by its CREATOR without an enclosing ReleaseBooking; only the
    * Content flag is parcelled, as one byte.
    */
   public static class ReleaseBookingResult extends BaseResult implements Parcelable {
      @SerializedName("Content")
      private boolean content;

      @Override
      public boolean isSuccess() {
         return content;
      }

      protected ReleaseBookingResult(Parcel in) {
         content = in.readByte() != 0;
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeByte((byte) (content ? 1 : 0));
      }

      @SuppressWarnings("unused")
      public static final Parcelable.Creator<ReleaseBookingResult> CREATOR = new Parcelable.Creator<ReleaseBookingResult>() {
         @Override
         public ReleaseBookingResult createFromParcel(Parcel in) {
            return new ReleaseBookingResult(in);
         }

         @Override
         public ReleaseBookingResult[] newArray(int size) {
            return new ReleaseBookingResult[size];
         }
      };
   }

   protected ReleaseBooking(Parcel in) {
      // Must mirror writeToParcel: readValue reads the type tag that writeValue wrote and uses
      // this class loader to find ReleaseBookingResult; a null payload written out reads back as
      // null.
      payload = (ReleaseBookingResult) in.readValue(ReleaseBookingResult.class.getClassLoader());
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // writeValue records a type tag and then the Parcelable payload, and also accepts null, so a
      // response without a payload can still be parcelled.
      dest.writeValue(payload);
   }

   @SuppressWarnings("unused")
   public static final Parcelable.Creator<ReleaseBooking> CREATOR = new Parcelable.Creator<ReleaseBooking>() {
      @Override
      public ReleaseBooking createFromParcel(Parcel in) {
         return new ReleaseBooking(in);
      }

      @Override
      public ReleaseBooking[] newArray(int size) {
         return new ReleaseBooking[size];
      }
   };
}
