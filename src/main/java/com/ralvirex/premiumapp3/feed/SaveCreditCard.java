/*
 * Sends card details to the SaveCreditCardUsingTransaction endpoint and reports how the save went.
 * getDefaults starts from the base defaults plus the token, then lets the CustomCreditCardData
 * stored under CREDIT_CARD_DATA write its fields into the same bundle. performDownload posts that
 * bundle to MetaData.URL through a Tasks.DownloadJSON task. The reply lands in payload, and only a
 * payload whose isSuccess is true counts as complete. Other outcomes go to the error or cancelled
 * callbacks, and the AcknowledgementInterface methods give the matching message types and events.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"InnerClassMayBeStatic", "UnusedDeclaration"})
public class SaveCreditCard extends BaseClass implements AcknowledgementInterface
{
    // Of the keys below, this class itself reads only CREDIT_CARD_DATA. The remaining names are
    // not referenced elsewhere in this class.
    public static class MetaData extends BaseClass.MetaData
    {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT =
                MessageTypes.InternalMessages.SAVE_CREDIT_CARD_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages ERROR =
                MessageTypes.InternalMessages.SAVE_CREDIT_CARD_ERROR;
        public static final MessageTypes.InternalMessages CANCELLATION =
                MessageTypes.InternalMessages.SAVE_CREDIT_CARD_CANCELLED;

        public static final String EXPIRATION_MONTH = "expirationMonth";
        public static final String STATE = "state";
        public static final String IS_DEFAULT = "isDefault";
        public static final String CITY = "city";
        public static final String DESCRIPTION = "description";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
        public static final String EXPIRATION_YEAR = "expirationYear";
        public static final String CREDIT_CARD_NUMBER = "creditCardNumber";
        public static final String POSTCODE = "postCode";
        public static final String ADDRESS1 = "address1";
        public static final String PHONE = "phone";
        public static final String ADDRESS2 = "address2";
        public static final String CVC_CODE = "CVCCode";
        public static final String CREDIT_CARD_TYPE = "creditCardType";
        public static final String COUNTRY = "country";
        /**
         * Bundle key holding the parcelable CustomCreditCardData. getDefaults casts it and needs
         * it present.
         */
        public static final String CREDIT_CARD_DATA = "CREDIT_CARD_DATA";

        /**
         * Resolved once, when the class loads, from the service method name through
         * Utility.getUri.
         */
        public static final String URL = Utility.getUri("SaveCreditCardUsingTransaction");
    }

    // Holds the reply's Content value. Success is judged by the inherited isSuccess, not by
    // content.
    public class SaveCreditCardResult extends BaseResult
    {
        @SerializedName("Content")
        public int content;
    }

    // Gson fills this from the named key and leaves it null when the key is absent, which
    // onPostExecute treats as an error.
    @SerializedName("SaveCreditCardUsingTransactionResult")
    public SaveCreditCardResult payload;

    /**
     * @return The event fired on acknowledgement.
     */
    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    /**
     * @return The message fired on timeout.
     */
    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        // This feed has no timeout: both the timeout message and the timeout event are null.
        return null;
    }

    /**
     * @return The event fired on timeout.
     */
    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    /**
     * @return The message fired on error.
     */
    @Override
    public MessageTypes.InternalMessages getErrorMessage()
    {
        return MetaData.ERROR;
    }

    /**
     * @return The message fired on success.
     */
    @Override
    public Object getEventTypeSuccess()
    {
        // Both the success and error events carry this object, so subscribers can read payload.
        return new EVENT_SAVE_CREDIT_CARD_RESPONSE(this);
    }

    /**
     * @return The message fired on error.
     */
    @Override
    public Object getEventTypeError()
    {
        return new EVENT_SAVE_CREDIT_CARD_ERROR(this);
    }

    /**
     * @return The message type used in event when the object is cancelled.
     */
    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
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
        // The download task maps each finish onto the CompleteInterface callbacks.
        Tasks.DownloadJSON<SaveCreditCard> retVal = new Tasks.DownloadJSON<SaveCreditCard>()
        {
            @Override
            protected void onPostExecute(final SaveCreditCard result,
                                         int nHttpResponseCode)
            {
                if (result != null)
                {
                    Debug.info("http response = " + nHttpResponseCode);
                    // There are three outcomes. A parsed reply with a successful payload goes to
                    // complete. A parsed reply whose payload is missing or unsuccessful goes to
                    // error with the result, so the handler can still read it. No parsed reply at
                    // all gives error(null).
                    if ((result.payload != null) && (result.payload.isSuccess()))
                    {
                        completeInterface.complete(result);
                    }
                    else
                    {
                        completeInterface.error(result);
                    }
                }
                else
                {
                    Debug.info("result is null!!!");
                    completeInterface.error(null);
                }
            }

            @Override
            protected void onCancelled(SaveCreditCard result)
            {
                Debug.info();
                // Cancellation is reported through cancelled with the CANCELLATION message type,
                // not through error.
                super.onCancelled(result);
                completeInterface.cancelled(SaveCreditCard.getCancelled());
            }
        };

        // Runs with plain execute, and the returned task lets the caller cancel it.
        retVal.execute(new ResultType[]{new ResultType(MetaData.URL, SaveCreditCard.class,
                getDefaults(arguments))}
        );

        return retVal;
    }

    /**
     * @param arguments The bundle to populate.
     * @return The bundle with populated data.
     */
    public static Bundle getDefaults(Bundle arguments)
    {
        // The order is base defaults, then the token, then the card fields written over them. The
        // caller's bundle must already hold CREDIT_CARD_DATA, and the bundle returned by
        // writeToBundle is what gets sent.
        Bundle retVal = BaseClass.getToken(BaseClass.getDefaults(arguments));

        CustomCreditCardData cardData =
                (CustomCreditCardData)retVal.getParcelable(MetaData.CREDIT_CARD_DATA);

        return cardData.writeToBundle(retVal);
    }
}
