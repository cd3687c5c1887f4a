/*
 * Sends a request to add a payment method to the server and turns the reply into callbacks.
 * performDownload runs a JSON download on the shared internet thread pool, using a request bundle
 * filled by getDefaults, and hands the parsed object to a CompleteInterface. The
 * AcknowledgementInterface methods map this request to its acknowledgement and error internal
 * messages. They also build the success event around this instance.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class AddVZeroPaymentMethod extends BaseClass implements AcknowledgementInterface {

    @Override
    public MessageTypes.InternalMessages getErrorMessage() {
        return MetaData.ERROR;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    /**
     * Holds the keys, the internal message codes and the endpoint URL for this request; URL is
     * derived once from Utility.getUri when the class is loaded.
     */
    public static class MetaData {
         public static final String DESCRIPTION           = "description";
         public static final String PAYMENT_METHOD_NONCE  = "paymentMethodNonce";
         public static final MessageTypes.InternalMessages ERROR            = MessageTypes.InternalMessages.ADD_VZERO_PAYMENT_METHOD_ERROR;
         public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT  = MessageTypes.InternalMessages.ADD_VZERO_PAYMENT_METHOD_ACKNOWLEDGE;
         public static final MessageTypes.InternalMessages CANCELLATION     = MessageTypes.InternalMessages.ADD_VZERO_PAYMENT_METHOD_CANCELLED;
         public static final String URL                   = Utility.getUri("AddVZeroPaymentMethod");
    }



    /**
     * Returns the started task so the caller can keep it or cancel it; cancelling leads to
     * onCancelled below.
     */
    public static AsyncTask performDownload(final Bundle aParameters, final CompleteInterface aCompleteInterface) {
        Tasks.DownloadJSON<AddVZeroPaymentMethod> retVal = new Tasks.DownloadJSON<AddVZeroPaymentMethod>() {
            @Override
            protected void onPostExecute(final AddVZeroPaymentMethod aResult, int aHttpResponse) {
                Debug.info("http response = " + aHttpResponse);
                // A parsed reply reaches complete() only when isSuccess() holds; a null result is
                // reported through error() with a new empty instance, never with null.
                if (aResult != null) {
                    if (aResult.isSuccess()) {
                        aCompleteInterface.complete(aResult);
                    }
                } else {
                    Debug.info("result is null!!!");
                    aCompleteInterface.error(new AddVZeroPaymentMethod());
                }
            }

            @Override
            protected void onCancelled(final AddVZeroPaymentMethod aPayload) {
                Debug.info();
                super.onCancelled(aPayload);
                // Reports the CANCELLATION code after the base cancellation handling has run.
                aCompleteInterface.cancelled(MetaData.CANCELLATION);
            }
        };

        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, AddVZeroPaymentMethod.class, AddVZeroPaymentMethod.getDefaults(aParameters)));
        return retVal;
    }

    /**
     * Returns false when the payload is missing; otherwise the payload's own success check
     * decides.
     */
    public boolean isSuccess() {
        return payload != null && payload.isSuccess() ;
    }

    @SerializedName("AddVZeroPaymentMethodResult")
    public AddVZeroPaymentMethodResult payload;


    public static Bundle getDefaults(final Bundle aBundle) {
        // Applies the BaseClass defaults first and then adds the token to that result, so the
        // token step sees the filled bundle.
        return BaseClass.getToken(BaseClass.getDefaults(aBundle));
    }

    public class AddVZeroPaymentMethodResult extends BaseResult {
        /**
         * The reply's Content object is read into mPaymentId and exposed by getPaymentId().
         */
        @SerializedName("Content")
        private PaymentMethod mPaymentId;

        public PaymentMethod getPaymentId() {
            return mPaymentId;
        }
    }

}
