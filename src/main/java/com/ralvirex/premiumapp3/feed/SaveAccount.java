package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * Feed that saves a non-purse booking account. The response body is read from the
 * SaveNonPurseBookingAccountResult key.
 */
@SuppressWarnings({"InnerClassMayBeStatic", "UnusedDeclaration"})
public class SaveAccount extends BaseClass implements AcknowledgementInterface
{
    public static class MetaData extends BaseClass.MetaData
    {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT =
                MessageTypes.InternalMessages.SAVE_ACCOUNT_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages CANCELLATION =
                MessageTypes.InternalMessages.SAVE_ACCOUNT_CANCELLED;

        public static final String IS_PURSE_ACCOUNT = "isPurseAccount";
        public static final String BOOKING_ACCOUNT_ID = "bookingAccountId";
        public static final String ACCOUNT_NAME = "accountName";
        public static final String ACCOUNT_PASSWORD = "password";
        public static final String ACCOUNT_ID = "accountId";
        public static final String ACCOUNT_AGENT_ID = "cabExchangeIdentifer";
        public static final String TOKEN = "token";

        /**
         * Built once, when MetaData is first loaded.
         */
        public static final String URL = Utility.getUri("SaveNonPurseBookingAccount");
    }

    public class SaveAccountResult extends BaseResult
    {
        @SerializedName("Content")
        public int content;
    }

    // Filled by Gson from the JSON key; stays null when that key is absent from the response.
    @SerializedName("SaveNonPurseBookingAccountResult")
    public SaveAccountResult payload;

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
        // This feed defines no timeout message or timeout event; both return null.
        return null;
    }

    /**
     * @return The message fired on success.
     */
    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_SAVE_ACCOUNT_RESPONSE(this);
    }

    /**
     * @return The message fired on error.
     */
    @Override
    public Object getEventTypeError()
    {
        return new EVENT_SAVE_ACCOUNT_ERROR(this);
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
        Tasks.DownloadJSON<SaveAccount> retVal = new Tasks.DownloadJSON<SaveAccount>()
        {
            // Any non-null result is reported as complete without its payload being checked. A
            // null result is logged and reported through cancelled().
            @Override
            protected void onPostExecute(final SaveAccount result, int nHttpResponseCode)
            {
                if (result != null)
                {
                    Debug.info("http response = " + nHttpResponseCode);
                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                    completeInterface.cancelled(SaveAccount.getCancelled());
                }
            }

            // Cancellation is reported through cancelled() with this feed's cancellation message,
            // not through error().
            @Override
            protected void onCancelled(SaveAccount result)
            {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(SaveAccount.getCancelled());
            }
        };

        retVal.execute(new ResultType[]{new ResultType(MetaData.URL, SaveAccount.class,
                getDefaults(arguments))});

        return retVal;
    }

    /**
     * @param arguments The bundle to populate.
     * @return The bundle with populated data.
     */
    public static Bundle getDefaults(Bundle arguments)
    {
        Bundle retVal = BaseClass.getDefaults(arguments);
        BaseClass.getToken(retVal);

        // These values overwrite anything the caller put under the same keys, so the account is
        // always sent as non-purse with both ids set to 0.
        retVal.putBoolean(MetaData.IS_PURSE_ACCOUNT, false);
        retVal.putInt(MetaData.BOOKING_ACCOUNT_ID, 0);
        retVal.putInt(MetaData.ACCOUNT_ID, 0);

        return retVal;
    }
}
