/*
 * Supplies a list of loyalty entries, but performDownload overrides doInBackground, so no request
 * is sent. The task waits half a second and returns five fixed entries in the default currency
 * with status SUCCESS. The URL and token parameters are still built and passed to execute, but the
 * override ignores them. A successful result goes to CompleteInterface.complete, and
 * getEventTypeSuccess wraps it in EVENT_GET_LOYALTY_RESPONSE. sendGetLoyalty starts the flow
 * through ServiceAPI.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks.DownloadJSON;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class GetLoyaltyEntries extends BaseClass implements AcknowledgementInterface
{
    public boolean isSuccess()
    {
        // A missing payload counts as failure instead of throwing; otherwise the answer comes from
        // the payload's own isSuccess.
        return (payload != null) && (payload.isSuccess());
    }

    /**
     * performDownload uses mocking code to download data (uses the payload object to hold data).
     */
    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface)
    {
        DownloadJSON<GetLoyaltyEntries> retVal = new DownloadJSON<GetLoyaltyEntries>()
        {
            // This single-argument overload reports HTTP_OK to handleHTTPErrorCodes, then forwards
            // to the two-argument overload with code 200.
            @Override
            protected void onPostExecute(GetLoyaltyEntries result)
            {
                handleHTTPErrorCodes(HttpURLConnection.HTTP_OK);

                onPostExecute(result, 200);
            }

            @Override
            protected void onPostExecute(GetLoyaltyEntries result, int HTTPResponseCode)
            {
                Debug.info("http response = " + HTTPResponseCode);

                if (result != null)
                {
                    // A non-null result that fails isSuccess gets no callback at all, neither
                    // complete nor error.
                    if(result.isSuccess())
                    {
                        completeInterface.complete(result);
                    }
                }
                else
                {
                    Debug.info("result is null!!!");

                    // Only a null result separates timeout (HTTP 408) from other errors. Both
                    // callbacks receive a fresh GetLoyaltyEntries whose payload is null, so its
                    // isSuccess returns false.
                    if(HTTPResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                    {
                        completeInterface.timeout(new GetLoyaltyEntries());
                    }
                    else
                    {
                        completeInterface.error(new GetLoyaltyEntries());
                    }
                }
            }

            // This replaces the download, so params, and with them the URL and Bundle, are never
            // read.
            protected GetLoyaltyEntries doInBackground(ResultType... params)
            {
                try
                {
                    // An interrupt ends the wait early and is swallowed, so the entries are still
                    // built and returned.
                    Thread.sleep(500);
                }
                catch (InterruptedException exception)
                {
                }

                GetLoyaltyEntries result = new GetLoyaltyEntries();

                // This is read on the background thread, and all five entries share this currency.
                String currency = Settings.getInstance().getTranslatedSettings().getDefaultCurrency();

                result.payload = new GetLoyaltyResult();

                result.payload.info = new BaseResult.Info();
                result.payload.info.status = "SUCCESS";

                List<LoyaltyEntry> loyaltyEntries = new ArrayList<>();

                // Entries are listed newest first, and the last two arguments agree as amount and
                // running total. Read oldest first: 5.0 gives 5.0, +2.5 gives 7.5, -5.0 gives 2.5,
                // then -0.5 twice gives 2.0 and 1.5. The first three entries have no description.
                loyaltyEntries.add(new LoyaltyEntry("2017-05-19 15:00:00.000", null, currency, -0.5, 1.5));
                loyaltyEntries.add(new LoyaltyEntry("2017-05-14 15:00:00.000", null, currency, -0.5, 2.0));
                loyaltyEntries.add(new LoyaltyEntry("2017-04-09 15:00:00.000", null, currency, -5.0, 2.5));
                loyaltyEntries.add(new LoyaltyEntry("2017-03-06 15:00:00.000", "Referred a friend", currency, 2.5, 7.5));
                loyaltyEntries.add(new LoyaltyEntry("2017-01-05 15:00:00.000", "Something happened here", currency, 5.0, 5.0));

                result.payload.content = loyaltyEntries;

                return (result);
            }

            @Override
            protected void onCancelled(GetLoyaltyEntries result)
            {
                Debug.info();
                super.onCancelled(result);

                // The listener receives the loyalty cancellation code, not the result object.
                completeInterface.cancelled(MetaData.CANCELLATION);
            }

        };

        retVal.execute(new ResultType(MetaData.URL, GetLoyaltyEntries.class, getDefaults(parameters)));

        return (retVal);
    }

    @Override
    public InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public InternalMessages getErrorMessage()
    {
        // Like getTimeoutMessage, this returns null, so no message code is attached to an error.
        return null;
    }

    @Override
    public InternalMessages getTimeoutMessage()
    {
        return null;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_GET_LOYALTY_RESPONSE(this);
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

    public static Bundle getDefaults(Bundle parameters)
    {
        return (getToken(BaseClass.getDefaults(parameters)));
    }

    public static void sendGetLoyalty()
    {
        // The request goes out through ServiceAPI; this method does not call performDownload
        // itself.
        ServiceAPI.sendGetLoyaltyRequest();
    }

    public static class GetLoyaltyResult extends BaseResult
    {
        @SerializedName(value = "Content")
        public List<LoyaltyEntry> content;
    }

    public static class MetaData extends BaseClass.MetaData
    {
        /**
         * This URL is passed to execute but never read, because the doInBackground override
         * fetches nothing.
         */
        public static final String URL = Utility.getUri("GetCarLocation");

        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_LOYALTY_ACKNOWLEDGE;
        public static final InternalMessages CANCELLATION = InternalMessages.GET_LOYALTY_CANCELLED;
    }

    @SerializedName(value = "GetLoyaltyResult")
    public GetLoyaltyResult payload;
}
