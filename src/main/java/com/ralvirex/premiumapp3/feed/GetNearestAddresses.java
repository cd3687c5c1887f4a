/*
 * Requests the addresses nearest a location and maps the AppGetNearestAddressesResult JSON onto
 * payload. getDefaults copies the caller's Bundle, then adds the shared defaults, the token and a
 * cap of five records. performDownload runs the request on the internet download thread pool. A
 * successful result goes to complete, a null result to error, and a cancel to cancelled. It also
 * supplies a timeout message code through getTimeoutMessage.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks.DownloadJSON;
import com.ralvirex.premiumapp3.events.EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("SpellCheckingInspection")
public class GetNearestAddresses extends BaseClass implements AcknowledgementInterface
{
    public boolean isSuccess()
    {
        boolean retVal = false;

        // This assumes payload.info and its status are present whenever payload and content are.
        // contentEquals needs an exact, case-sensitive "SUCCESS".
        if (payload != null && payload.content != null && payload.info.status.contentEquals("SUCCESS"))
        {
            retVal = true;
        }

        return (retVal);
    }

    @Override
    public InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public InternalMessages getTimeoutMessage()
    {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE(this);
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

    public static InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface)
    {
        DownloadJSON<GetNearestAddresses> retVal = new DownloadJSON<GetNearestAddresses>()
        {
            @Override
            protected void onPostExecute(GetNearestAddresses result, int HTTPResponseCode)
            {
                Debug.info("http response = " + HTTPResponseCode);

                // A non-null result that fails isSuccess gets no callback. Only a null result
                // reaches error, which receives that null.
                if (result != null)
                {
                    if ((result.isSuccess()))
                    {
                        completeInterface.complete(result);
                    }
                }
                else
                {
                    Debug.info("result is null!!!");

                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(GetNearestAddresses result)
            {
                Debug.info();
                super.onCancelled(result);

                completeInterface.cancelled(getCancelled());
            }
        };

        // The shared download pool lets this run alongside other downloads instead of queuing on
        // AsyncTask's default serial executor.
        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, GetNearestAddresses.class, getDefaults(parameters)));

        return (retVal);
    }

    public static Bundle getDefaults(Bundle incommingAddressParameters)
    {
        // Copying first keeps the defaults, token and maximum added below out of the caller's own
        // Bundle.
        Bundle parameters = new Bundle(incommingAddressParameters);

        parameters = getToken(BaseClass.getDefaults(parameters));

        // maximum=5 is always sent and overwrites any maximum the caller supplied.
        parameters.putInt(MetaData.MAXIMUM, MetaData.MAXIMUM_RECORDS);

        return (parameters);
    }

    public static class MetaData extends BaseClass.MetaData
    {
        public static final String URL = Utility.getUri("AppGetNearestAddresses");
        /**
         * These keys name the coordinate parameters. They and MAXIMUM_RECORDS are not final, so
         * they can be reassigned at runtime.
         */
        public static String LATITUDE = "latitude";
        public static String LONGITUDE = "longitude";

        public static String MAXIMUM = "maximum";
        public static int MAXIMUM_RECORDS = 5;
        public static String TOKEN = "token";

        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_NEAREST_ADDRESSES_ACKNOWLEDGE;

        public static final InternalMessages CANCELLATION = InternalMessages.GET_NEAREST_ADDRESSES_CANCELLED;

        public static final InternalMessages TIMEOUT = InternalMessages.GET_NEAREST_ADDRESSES_TIMEOUT;
    }

    @SerializedName(value = "AppGetNearestAddressesResult")
    public POINearestAddressesResult payload;
}
