/*
 * Fetches a page of loyalty card transactions as JSON and maps it onto this class through Gson
 * field names. performDownload starts a DownloadJSON task with the endpoint URL and token-bearing
 * parameters, then hands the parsed result to the CompleteInterface. A result with a Content block
 * goes to complete, anything else goes to error, and a cancel goes to cancelled with this feed's
 * cancellation code. The AcknowledgementInterface methods then turn a delivered object into a
 * success or error event.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetLoyaltyCardTransactionsFromDate extends BaseClass implements AcknowledgementInterface
{
    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface)
    {
        Tasks.DownloadJSON<GetLoyaltyCardTransactionsFromDate> retVal = new Tasks.DownloadJSON<GetLoyaltyCardTransactionsFromDate>()
        {
            @Override
            protected void onPostExecute(GetLoyaltyCardTransactionsFromDate result, int HTTPResponseCode)
            {
                Debug.info("http response = " + HTTPResponseCode);

                // All three levels must be non-null before complete is called. A response that
                // parsed but lacked the result object or its Content goes to error. An empty
                // Transactions list still counts as success.
                if((result != null)
                && (result.payload != null)
                && (result.payload.content != null))
                {
                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                    // result may itself be null here and is passed through unchanged, so error
                    // handlers must accept a null argument.
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(GetLoyaltyCardTransactionsFromDate result)
            {
                Debug.info();
                // The base cancel handling runs before the listener is told of the cancellation.
                super.onCancelled(result);

                completeInterface.cancelled(MetaData.CANCELLATION);
            }
        };

        // execute uses AsyncTask's default executor, unlike GetNearestAddresses and
        // GetPaymentMethods in this package, which pass the internet download pool.
        retVal.execute(new ResultType(MetaData.URL, GetLoyaltyCardTransactionsFromDate.class, getDefaults(parameters)));

        return retVal;
    }

    @Override
    public InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public InternalMessages getTimeoutMessage()
    {
        return null;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_GET_LOYALTY_CARD_TRANSACTIONS(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR();
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    public static Bundle getDefaults(Bundle parameters)
    {
        // Applies the shared BaseClass defaults first, then passes that Bundle through getToken.
        return getToken(BaseClass.getDefaults(parameters));
    }

    public static class MetaData extends BaseClass.MetaData
    {
        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_LOYALTY_CARD_TRANSACTIONS_ACKNOWLEDGE;
        public static final InternalMessages CANCELLATION = InternalMessages.GET_LOYALTY_CARD_TRANSACTIONS_CANCELLATION;
        public static final String URL = Utility.getUri("GetLoyaltyCardTransactionsFromDate");

        /**
         * These are the request keys for the date and paging values. Nothing in this class puts
         * them into the Bundle, so whoever builds the parameters must add them.
         */
        public static final String TO_DATE = "toDate";
        public static final String PAGE = "page";
        public static final String PAGE_SIZE = "pageSize";
    }

    /**
     * Gson fills this from the Content object. totalCount comes from the server as is and is not
     * derived from transactions.size().
     */
    public class GetLoyaltyCardTransactionsContent
    {
        @SerializedName("Balance")
        public double balance;

        @SerializedName("TotalCount")
        public int totalCount;

        @SerializedName("Transactions")
        public ArrayList<GetLoyaltyCardTransactionsTransaction> transactions;
    }

    public class GetLoyaltyCardTransactionsTransaction
    {
        @SerializedName("Amount")
        public double amount;

        @SerializedName("Balance")
        public double balance;

        // The following field represents the time in the server
        // time zone. The LocalTime field represents the time in
        // the time zone of the user's phone.
        @SerializedName("Time")
        public String serverTime;

        @SerializedName("LocalTime")
        public String localTime;

        @SerializedName("Description")
        public String transactionDescription;

        @SerializedName("Type")
        public String transactionType;
    }

    public class GetLoyaltyCardTransactionsFromDateResult extends BaseResult
    {
        @SerializedName("Content")
        public GetLoyaltyCardTransactionsContent content;
    }

    /**
     * This is the root JSON key. It is null when the response lacks that key, and onPostExecute
     * then routes the result to error.
     */
    @SerializedName("GetLoyaltyCardTransactionsFromDateResult")
    public GetLoyaltyCardTransactionsFromDateResult payload;
}
