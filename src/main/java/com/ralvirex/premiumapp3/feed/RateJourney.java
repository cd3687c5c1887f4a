/*
 * Sends a journey rating to the server and models its reply, whose content is a single boolean.
 * performDownload prepares the request with getDefaults, which adds the token and rewrites the
 * numeric rating as a star-rating name. It then runs a Tasks.DownloadJSON task on the internet
 * download pool and reports to complete or error according to isSuccess.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class RateJourney extends BaseClass implements AcknowledgementInterface
{
	@SerializedName("RateJourneyResult")
	public RateJourneyResult payload;

	/**
	 * Declaration order matters: rating n maps to the constant at ordinal n, so 0 is ZeroStar and
	 * 5 is FiveStar.
	 */
	private enum StarRating
	{
		ZeroStar,
		OneStar,
		TwoStar,
		ThreeStar,
		FourStar,
		FiveStar
	}

	public class RateJourneyResult extends BaseResult
	{
		@SerializedName("Content")
		public boolean content;
	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static final String BOOKING_ID = "bookingId";
		public static final String RATING = "rating";
		public static final String BOOKING_EVENT = "bookingEvent";
		public static final String FEEDBACK = "feedback";

		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.RATE_JOURNEY_ACKNOWLEDGE;

		public static final String URL = Utility.getUri("RateJourney");

		/**
		 * Valid for 0 to 5; for example, 4 yields FourStar, and any other value throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static String getStarRating(int i)
		{
			return StarRating.values()[i].toString();
		}
	}

	@Override
	public MessageTypes.InternalMessages getAcknowledgement() { return MetaData.ACKNOWLEDGEMENT; };

	@Override
	public MessageTypes.InternalMessages getErrorMessage() {
		return null;
	}

	@Override
	public MessageTypes.InternalMessages getTimeoutMessage() {
		return null;
	}

	/**
	 * No cancellation message exists for this request, so onCancelled passes null to cancelled.
	 */
	public static MessageTypes.InternalMessages getCancelled() { return null; };


	public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface)
	{

		Tasks.DownloadJSON<RateJourney> retVal = new Tasks.DownloadJSON<RateJourney>()
		{
			@Override
			protected void onPostExecute(RateJourney result, int httpResponseCode)
			{
				Debug.info("http response = " + httpResponseCode);
				// A null result calls neither complete nor error.
				if (result != null)
				{
					if(result.isSuccess())
					{
						completeInterface.complete(result);
					}
					else
					{
						completeInterface.error(result);
					}
				}
			}

			@Override
			protected void onCancelled(RateJourney result)
			{
				Debug.info();
				super.onCancelled(result);
				completeInterface.cancelled(RateJourney.getCancelled());
			}
		};

		retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType<RateJourney>(RateJourney.MetaData.URL, RateJourney.class, RateJourney.getDefaults(parameters)));
		return retVal;
	}

	public static Bundle getDefaults(Bundle parameters)
	{
		// Applies the base defaults first, then the token, and only then reads the rating. If
		// RATING is absent or is not an int, getInt gives 0 and ZeroStar is sent.
		Bundle retVal = BaseClass.getToken(BaseClass.getDefaults(parameters));
		// the numeric rating is sent as its star rating name
		int _rating = retVal.getInt(MetaData.RATING);
		retVal.putString(MetaData.RATING, MetaData.getStarRating(_rating));

		return retVal;
	}

	/**
	 * True only when a payload exists and its boolean content is true; the reply status is not
	 * consulted.
	 */
	public boolean isSuccess()
	{
		boolean retVal = false;

		if (payload != null)
		{
			if (payload.content)
			{
				retVal = true;
			}
		}

		return retVal;
	}

	@Override
	public Object getEventTypeSuccess() {
		return null;
	}

	@Override
	public Object getEventTypeError() {
		return null;
	}

	@Override
	public Object getEventTypeTimeout() {
		return null;
	}

}
