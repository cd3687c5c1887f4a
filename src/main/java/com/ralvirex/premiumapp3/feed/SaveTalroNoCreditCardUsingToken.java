/*
 * Sends a card token taken from a Receipt to the SaveTalroNoCreditCardUsingToken endpoint.
 * getDefaults reads the Receipt from the caller's bundle and copies currency, tokens, expiry,
 * creation date, last four digits and card type into a fresh bundle that holds only the base
 * defaults and token. performDownload posts this bundle on the internet download thread pool.
 * Success needs a parsed reply with non-zero payload content. Otherwise an HTTP 408 becomes a
 * timeout and anything else an error, each reported with a new empty instance, while cancellation
 * goes to cancelled.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;
import com.talrono.model.Receipt;

import java.net.HttpURLConnection;

/**
 * Feed that saves a card already tokenised by the Talrono library. The request is built from a
 * Receipt rather than from raw card details.
 */
@SuppressWarnings({"InnerClassMayBeStatic", "UnusedDeclaration"})
public class SaveTalroNoCreditCardUsingToken extends BaseClass implements AcknowledgementInterface
{
    // RECEIPT is read by getDefaults. Every other key names a value that getDefaults writes into
    // the outgoing bundle.
    public static class MetaData extends BaseClass.MetaData
    {
        public static final MessageTypes.InternalMessages ERROR =
                MessageTypes.InternalMessages.SAVE_TALRONO_CREDIT_CARD_USING_TOKEN_ERROR;
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT =
                MessageTypes.InternalMessages.SAVE_TALRONO_CREDIT_CARD_USING_TOKEN_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION =
                MessageTypes.InternalMessages.SAVE_TALRONO_CREDIT_CARD_USING_TOKEN_CANCELLED;
        public static final MessageTypes.InternalMessages TIMEOUT =
                MessageTypes.InternalMessages.SAVE_TALRONO_CREDIT_CARD_USING_TOKEN_TIMEOUT;

        /**
         * The caller must store the parcelable Receipt under this key. No other entry of the
         * caller's bundle is used.
         */
        public static final String RECEIPT = "judoReceipt";

        public static final String CURRENCY = "currency";
        public static final String CONSUMER_TOKEN = "consumerToken";
        /**
         * This key receives only the card's last four digits, not a full number.
         */
        public static final String CREDITCARD_NUMBER = "creditCardNumber";
        public static final String CREDITCARD_TOKEN = "creditCardToken";
        public static final String CREATED_AT = "createdAt";
        public static final String EXPIRATION_MONTH = "expirationMonth";
        public static final String EXPIRATION_YEAR = "expirationYear";
        public static final String JUDO_TYPE = "judoType";
        public static final String DESCRIPTION = "description";
        public static final String POSTCODE = "postcode";

        /**
         * Resolved once, when the class loads, from the service method name.
         */
        public static final String URL = Utility.getUri("SaveTalroNoCreditCardUsingToken");
    }

    // content is the sole test of success: isSuccess treats non-zero as success.
    public class SaveTalroNoCreditCardUsingTokenResult extends BaseResult
    {
        @SerializedName("Content")
        public int content;
    }

    @SerializedName("SaveTalroNoCreditCardUsingTokenResult")
    public SaveTalroNoCreditCardUsingTokenResult payload;

    /**
     * @return The message fired on error.
     */
    @Override
    public MessageTypes.InternalMessages getErrorMessage()
    {
        return MetaData.ERROR;
    }

    /**
     * @return The message fired on timeout.
     */
    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return MetaData.TIMEOUT;
    }

    /**
     * @return The event fired on acknowledgement.
     */
    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    /**
     * @return The message fired on success.
     */
    @Override
    public Object getEventTypeSuccess()
    {
        // The success, error and timeout events are built without this object, so subscribers
        // receive no payload.
        return new EVENT_SAVE_TALRONO_CREDIT_CARD_RESPONSE();
    }

    /**
     * @return The message fired on error.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object getEventTypeError()
    {
        return new EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR();
    }

    /**
     * @return The event fired on timeout.
     */
    @Override
    public Object getEventTypeTimeout()
    {
        return new EVENT_SAVE_TALRONO_CREDIT_CARD_TIMEOUT();
    }

    /**
     * @return The message type used in event when the object is cancelled.
     */
    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    /**
     * @return True if message is a success.
     */
    public boolean isSuccess()
    {
        // A missing payload or content 0 gives false, while content 5 gives true. The inherited
        // BaseResult.isSuccess is not consulted here.
        return (payload != null) && (payload.content != 0);
    }

    /**
     * Perform download and callback when complete.
     *
     * @param arguments Arguments to pass to service.
     * @param completeInterface Callback interface.
     * @return the download task
     */
    public static AsyncTask performDownload(final Bundle arguments,
                                            final CompleteInterface completeInterface)
    {
        // Builds the task, starts it on the shared download pool and returns it so the caller can
        // cancel it.
        Tasks.DownloadJSON<SaveTalroNoCreditCardUsingToken> retVal =
                new Tasks.DownloadJSON<SaveTalroNoCreditCardUsingToken>()
        {
            @Override
            protected void onPostExecute(final SaveTalroNoCreditCardUsingToken result,
                                         int nHttpResponseCode)
            {
                Debug.info("http response = " + nHttpResponseCode);
                // A reply that parses but has zero content is treated the same way as no reply at
                // all.
                if ((result != null) && (result.isSuccess()))
                {
                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null or bad payload returned!!!");
                    // HTTP_CLIENT_TIMEOUT is 408, the only code that is reported as a timeout;
                    // every other failure goes to error.
                    if (nHttpResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                    {
                        // Both failure callbacks receive a new instance rather than the parsed
                        // result, so its payload is null and isSuccess is false.
                        completeInterface.timeout(new SaveTalroNoCreditCardUsingToken());
                    }
                    else
                    {
                        completeInterface.error(new SaveTalroNoCreditCardUsingToken());
                    }
                }
            }

            @Override
            protected void onCancelled(SaveTalroNoCreditCardUsingToken result)
            {
                Debug.info();
                super.onCancelled(result);
                // Cancellation goes to cancelled with the CANCELLATION message type, not to error.
                completeInterface.cancelled(SaveTalroNoCreditCardUsingToken.getCancelled());
            }
        };

        // Runs on the executor from ThreadPoolManager instead of AsyncTask's default executor.
        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
                                 new ResultType[]{
                new ResultType(MetaData.URL, SaveTalroNoCreditCardUsingToken.class,
                               getDefaults(arguments))}
                );

        return retVal;
    }

    /**
     * @param receiptBundle The receipt.
     * @return The bundle with populated data.
     */
    @SuppressWarnings("deprecation")
    public static Bundle getDefaults(Bundle receiptBundle)
    {
        // The request starts from a new Bundle, so the caller's bundle serves only to carry the
        // Receipt; base defaults and the token are then added.
        Bundle arguments = new Bundle();
        arguments = BaseClass.getToken(BaseClass.getDefaults(arguments));

        // The Receipt must be present, and every field below is read from it and from its card
        // details and consumer.
        Receipt receipt = receiptBundle.getParcelable(MetaData.RECEIPT);
        arguments.putString(MetaData.CURRENCY, receipt.getCurrency());
        arguments.putString(MetaData.CONSUMER_TOKEN, receipt.getConsumer().getConsumerToken());
        arguments.putString(MetaData.CREDITCARD_TOKEN, receipt.getCardDetails().getToken());
        // Expiry month and year are both split out of the card's single end date by Utility
        // helpers.
        arguments.putString(MetaData.EXPIRATION_MONTH, Utility.getMonthFromJudoEndDate(receipt.getCardDetails().getEndDate()));
        arguments.putString(MetaData.EXPIRATION_YEAR, Utility.getYearFromJudoEndDate(receipt.getCardDetails().getEndDate()));
        arguments.putString(MetaData.CREATED_AT, Utility.getFormattedDateFromDateObject(receipt.getCreatedAt()));
        arguments.putString(MetaData.CREDITCARD_NUMBER, receipt.getCardDetails().getLastFour());
        // The integer card type is sent as its decimal string, for example 1 becomes "1".
        arguments.putString(MetaData.JUDO_TYPE, Integer.toString(receipt.getCardDetails().getType()));
        // Description and postcode are always sent as empty strings.
        arguments.putString(MetaData.DESCRIPTION, "");
        arguments.putString(MetaData.POSTCODE, "");

        return arguments;
    }
}
