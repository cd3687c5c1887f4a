/*
 * Requests addresses that match a search query from the AppGetAddressesByQuery endpoint and
 * reports the outcome to a CompleteInterface. performDownload copies the caller's bundle, adds the
 * base defaults and the token, and runs a JSON download on the internet pool. The parsed instance
 * is checked with isSuccess, and on success the query text is stored on its payload before
 * complete is called. getEventTypeSuccess wraps the instance in a response event, while the error
 * and timeout events are null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_ADDRESS_BY_QUERY_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class GetAddressByQuery extends BaseClass implements AcknowledgementInterface
{
	
	/**
	 * Gson fills this from the response object under the AppGetAddressesByQueryResult key.
	 */
	@SerializedName("AppGetAddressesByQueryResult")
	public GetAddressByQueryResult payload;

	public GetAddressByQuery()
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
		return MetaData.TIMEOUT;
	}

	@Override
	public Object getEventTypeSuccess()
	{
		return new EVENT_GET_ADDRESS_BY_QUERY_RESPONSE(this);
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
	 * A null result goes to error(null), a successful one goes to complete, and cancellation goes
	 * to cancelled. A parsed but unsuccessful result reaches neither callback.
	 */
	public static AsyncTask performDownload(final Bundle parameters, CompleteInterface completeInterface)
	{
		Tasks.DownloadJSONTest<GetAddressByQuery> retVal = new Tasks.DownloadJSONTest<GetAddressByQuery>()
		{
			@Override
			protected void onPostExecute(GetAddressByQuery result, int httpResponseCode)
			{
				
				//check result's success
				//pass a success to calling thread
				
				Debug.info("http response = "+ httpResponseCode);
				if (result != null)
				{
					if (result.isSuccess())
					{
						//result has all the poi's - append the query entered - makes it easier for quick search history
						result.payload.setSearchQuery(parameters.getString(MetaData.QUERY));

						completeInterface.complete(result);
					}

				}
				else
				{
					Debug.info("result is null!!!");
					completeInterface.error(result);
				}
					
			};

			@Override
			protected void onCancelled(GetAddressByQuery result)
			{
				Debug.info();
				super.onCancelled(result);
				completeInterface.cancelled(getCancelled());
			}

		};
			
		retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
		new ResultType(MetaData.URL, GetAddressByQuery.class, getDefaults(parameters)));
		
		return retVal;
	}
	
	public static Bundle getDefaults(Bundle incommingAddressParameters)
	{
		// Works on a copy, so the defaults and the token are not added to the caller's bundle,
		// which onPostExecute still reads.
		Bundle parameters = new Bundle(incommingAddressParameters);
		
		return BaseClass.getToken(BaseClass.getDefaults(parameters));

	}
	
	/**
	 * True only when payload and its content list are non-null and the payload's own isSuccess
	 * reports success.
	 */
	public boolean isSuccess()
	{
		boolean retVal = false;

		if (payload != null) 
		{
			if((payload.content != null))
			{
				if (payload.isSuccess())
					retVal = true;

			}
		}

		return retVal;
	}


	public static class MetaData extends BaseClass.MetaData
	{
		public static final String URL = Utility.getUri("AppGetAddressesByQuery");
		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_ADDRESSES_BY_QUERY_ACKNOWLEDGE;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_ADDRESSES_BY_QUERY_CANCELLED;
		public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.GET_ADDRESSES_BY_QUERY_TIMEOUT;

		public static String TOKEN = "token"; 
		public static String QUERY = "query"; 
		public static String LONGITUDE = "longitude"; 
		public static String LATITUDE = "latitude";
	}

}
