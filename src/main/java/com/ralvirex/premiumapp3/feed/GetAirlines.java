/*
 * Downloads the airline list from the GetAirlines endpoint and reports it to a CompleteInterface.
 * performDownload sends the base defaults for the given bundle. The parsed instance is judged by
 * whether its nested Airlines content list arrived, and a successful instance wraps itself in an
 * airlines response event.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_AIRLINES_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAirlines extends BaseClass implements AcknowledgementInterface
{
	@SerializedName("GetAirlinesResult")
	public Airlines payload;

	public GetAirlines()
	{

	}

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
		return new EVENT_FLIGHT_AIRLINES_RESPONSE(this);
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

	/**
	 * Success goes to complete, and a null result goes to error with a fresh GetAirlines whose
	 * payload is null. A parsed result without airlines reaches neither callback, and this task
	 * overrides no onCancelled.
	 */
	public static AsyncTask performDownload(final Bundle parameters, CompleteInterface completeInterface)
	{

		Tasks.DownloadJSON<GetAirlines> retVal = new Tasks.DownloadJSON<GetAirlines>()
				{
			@Override
			protected void onPostExecute(GetAirlines result, int httpResponseCode)
			{

				Debug.info("http response = "+ httpResponseCode);
				if (result != null)
				{
					if (result.isSuccess(parameters))
					{
						completeInterface.complete(result);
					}
				}
				else
				{
					Debug.info("result is null!!!");
					completeInterface.error(new GetAirlines());
				}

			};
				};

				retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
						new ResultType(MetaData.URL, GetAirlines.class, getDefaults(parameters)));

				return retVal;
	}

	/**
	 * The bundle is not read. An empty airlines list still counts as success; only a missing
	 * payload or a missing list fails.
	 */
	private boolean isSuccess(Bundle parameters)
	{
		boolean retVal = false;

		if (payload != null)
		{
			if ((payload.airlines != null))
			{
				retVal = true;
			}
		}

		return retVal;
	}

	public class Airlines extends BaseResult
	{
		/**
		 * Gson maps the response's Content array into this list.
		 */
		@SerializedName("Content")
		public List<FlightAirline> airlines;
	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static final String URL = Utility.getUri("GetAirlines");

		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_AIRLINES_ACKNOWLEDGE;

		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_AIRLINES_CANCELLED;

		public static final int VIEW_TYPE = 2;
		public static final String DIRECTION = "direction";
		public static final String DATE_TIME = "dateTime";
		public static final String AIRPORT_CODE = "searchText";

	}

}
