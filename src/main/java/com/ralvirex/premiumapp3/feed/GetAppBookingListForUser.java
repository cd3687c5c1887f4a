/*
 * Fetches the first page of the user's bookings from GetAppBookingListForUser and reports the
 * outcome to a CompleteInterface. getDefaults builds the request bundle from scratch, and
 * performDownload runs the JSON download on the internet pool and splits the results by isSuccess.
 * A successful instance wraps itself in a booking-list response event, and cancellation is
 * reported with this feed's CANCELLATION message.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class GetAppBookingListForUser extends BaseClass implements AcknowledgementInterface
{

	/**
	 * Gson fills this from the GetAppBookingListForUserResult object of the response.
	 */
	@SerializedName("GetAppBookingListForUserResult")
	public GetAppBookingListForUserResult payload;

	@Override
	public MessageTypes.InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public MessageTypes.InternalMessages getTimeoutMessage()
	{
		return null;
	}

	@Override
	public Object getEventTypeSuccess()
	{
		return new EVENT_BOOKING_LIST_FOR_USER_RESPONSE(this);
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

	public static MessageTypes.InternalMessages getCancelled()
	{
		return MetaData.CANCELLATION;
	}

	/**
	 * Outcomes: success goes to complete, a null result goes to error(null), and cancellation goes
	 * to cancelled. A parsed but unsuccessful result goes to error(result).
	 */
	public static AsyncTask performDownload(Bundle parameters, CompleteInterface completeInterface)
	{
		Tasks.DownloadJSON<GetAppBookingListForUser> retVal = new Tasks.DownloadJSON<GetAppBookingListForUser>()
		{
			@Override
			protected void onPostExecute(GetAppBookingListForUser result, int httpResponseCode)
			{
				Debug.info("http response = " + httpResponseCode);
				if (result != null)
				{
					if (result.isSuccess())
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
					completeInterface.error(result);
				}
			};

			@Override
			protected void onCancelled(GetAppBookingListForUser result)
			{
				Debug.info();
				super.onCancelled(result);
				// getCancelled supplies the CANCELLATION message that the caller receives.
				completeInterface.cancelled(getCancelled());
			}

		};

		retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL,
				GetAppBookingListForUser.class, getDefaults(parameters)));

		return retVal;
	}

	/**
	 * The incoming bundle is ignored. A new bundle gets the base defaults, then the token, then
	 * fixed paging, so every request asks for page 1 with 10 bookings ordered by date and retrieve
	 * options 0, whatever the caller passed.
	 */
	public static Bundle getDefaults(Bundle incommingAddressParameters)
	{

		Bundle parameters = new Bundle();

		parameters = BaseClass.getToken(BaseClass.getDefaults(parameters));
		// These fixed values are set after the token, so they override any same keys that the base
		// defaults put in.
		parameters.putInt(GetAppBookingListForUser.MetaData.PAGE_SIZE, 10);
		parameters.putBoolean(GetAppBookingListForUser.MetaData.ORDER_BY_DATE, true);
		parameters.putInt(GetAppBookingListForUser.MetaData.PAGE, 1);
		parameters.putInt(GetAppBookingListForUser.MetaData.RETREIVE_OPTIONS, 0);

		return parameters;
	}

	/**
	 * Requires content non-null and status SUCCESS. Info must be present whenever content is,
	 * since it is read without a check.
	 */
	public boolean isSuccess()
	{
		boolean retVal = false;

		if (payload != null)
		{
			if ((payload.content != null))
			{
				if (payload.info.status.contentEquals("SUCCESS"))
				{
					retVal = true;
				}
			}
		}

		return retVal;
	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static final String URL = Utility.getUri("GetAppBookingListForUser");
		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_APP_BOOKING_LIST_FOR_USER_ACKNOWLEDGEMENT;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_APP_BOOKING_LIST_FOR_USER_CANCELLED;
		public static String TOKEN = "token";
		public static String PAGE_SIZE = "pageSize";
		public static String ORDER_BY_DATE = "orderByDate";
		public static String PAGE = "page";
		public static String RETREIVE_OPTIONS = "retreiveOptions";
	}

}
