/*
 * Asks the AppDeletePaymentMethod endpoint to remove a saved payment method and reports back
 * through a CompleteInterface. performDownload runs the request on the shared internet download
 * pool, with a token-bearing bundle from getDefaults. onPostExecute calls complete only when
 * isSuccess finds a payload with content and calls error otherwise, and a cancelled task sends the
 * CANCELLATION message. The result exposes the deleted method's id and type from the payload
 * content and can be parcelled, carrying only the payload. The event getters give a success event
 * but null for the error and timeout events.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_DELETE_PAYMENT_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class DeletePaymentMethod extends BaseClass implements AcknowledgementInterface, Parcelable {

    /**
     * Filled by Gson from the AppDeletePaymentMethodResult key; it stays null when the key is
     * absent, which isSuccess treats as failure.
     */
    @SerializedName("AppDeletePaymentMethodResult")
    public AppDeletePaymentResult payload;

    @Override
    public MessageTypes.InternalMessages getErrorMessage() {
        return MetaData.ERROR;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    public static class MetaData extends BaseClass.MetaData {
        public static final MessageTypes.InternalMessages ERROR = MessageTypes.InternalMessages.DELETE_PAYMENT_METHOD_ERROR;
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.DELETE_PAYMENT_METHOD_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.DELETE_PAYMENT_METHOD_ERROR;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.DELETE_PAYMENT_METHOD_TIMEOUT;
        public static final String URL = Utility.getUri("AppDeletePaymentMethod");

        /**
         * Key names for a payment method object and its Type and Id entries.
         */
        public static final String PAYMENT_TYPE_OBJECT = "paymentMethod";
        public static final String PAYMENT_TYPE = "Type";
        public static final String PAYMENT_METHOD_ID = "Id";
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_DELETE_PAYMENT_RESPONSE(this);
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
     * executeOnExecutor runs the task on the pool from ThreadPoolManager rather than on
     * AsyncTask's default serial executor. The returned task lets the caller cancel it.
     */
    public static AsyncTask performDownload(Bundle parameters, CompleteInterface completeInterface){
        Tasks.DownloadJSON<DeletePaymentMethod> retVal;
        retVal = new Tasks.DownloadJSON<DeletePaymentMethod>() {

            @Override
            protected void onPostExecute(DeletePaymentMethod result, int httpResponseCode) {
                Debug.info("http response = " + httpResponseCode);

                // Only a non-null result with content reaches complete; anything else is logged
                // and reported through error.
                if((result != null) && (result.isSuccess() == true)) {
                    completeInterface.complete(result);
                }
                else {
                    Debug.info("result is null or bad payload returned!!!");
                    // error receives result as it is, so it may be null here.
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(DeletePaymentMethod result) {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(DeletePaymentMethod.getCancelled());
            }
        };

        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, DeletePaymentMethod.class, getDefaults(parameters)));
        return(retVal);
    }

    public static Bundle getDefaults(Bundle parameters) {
        // Adds the token to the base defaults; the bundle that getToken returns is the one sent.
        return BaseClass.getToken(BaseClass.getDefaults(parameters));
    }

    /**
     * True only when the server returned both the envelope and its content; a payload with null
     * content gives false.
     */
    public boolean isSuccess() {
        return ((payload != null) && (payload.content != null));
    }

    /**
     * Reads through payload.content without checks, so call it only once isSuccess is true, as
     * onPostExecute checks before complete; the same holds for getPaymentMethodType.
     */
    public int getPaymentMethodId() {
        return payload.content.getPaymentMethodId();
    }

    public int getPaymentMethodType() {
        return payload.content.getPaymentMethodType();
    }

    protected DeletePaymentMethod(Parcel in) {
        // The class loader lets readValue rebuild the payload that writeToParcel stored with
        // writeValue.
        payload = (AppDeletePaymentResult) in.readValue(AppDeletePaymentResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(payload);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DeletePaymentMethod> CREATOR = new Parcelable.Creator<DeletePaymentMethod>() {
        @Override
        public DeletePaymentMethod createFromParcel(Parcel in) {
            return new DeletePaymentMethod(in);
        }

        @Override
        public DeletePaymentMethod[] newArray(int size) {
            return new DeletePaymentMethod[size];
        }
    };

}
