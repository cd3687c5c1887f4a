/*
 * Fetches one booking from the server and models the reply, whose content is a BookingContent.
 * performDownload builds the request through getDefaults, which adds the base defaults and the
 * session token, and runs a Tasks.DownloadJSON task on the internet download pool. The result goes
 * to complete when isSuccess holds and to error otherwise, including when nothing was parsed.
 * Cancellation reports REFRESH_BOOKING_CANCELLED, and a successful result supplies an
 * EVENT_REFRESH_BOOKING_DETAILS_RESPONSE that wraps itself.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_REFRESH_BOOKING_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class RefreshBookingDetails extends BaseClass implements AcknowledgementInterface
{
	@SerializedName("GetAppBookingByIdResult")
	public RefreshBookingResult payload;

	/**
	 * Parcels only content; the status information read through payload.info is not written, so a
	 * result rebuilt from a parcel carries the content alone.
	 */
	public class RefreshBookingResult extends BaseResult implements Parcelable
	{

		@SerializedName("Content")
		public BookingContent content;

		protected RefreshBookingResult(Parcel in)
		{
			// BookingContent's class loader is passed so that the nested Parcelable can be rebuilt
			// from the parcel.
			content = in.readParcelable(BookingContent.class.getClassLoader());
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeParcelable(content, flags);
		}

		public final Parcelable.Creator<RefreshBookingResult> CREATOR = new Parcelable.Creator<RefreshBookingResult>()
		{
			@Override
			public RefreshBookingResult createFromParcel(Parcel in)
			{
				return new RefreshBookingResult(in);
			}

			@Override
			public RefreshBookingResult[] newArray(int size)
			{
				return new RefreshBookingResult[size];
			}
		};
	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static String TOKEN = "token";
		public static String BOOKING_ID = "bookingId";

		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.REFRESH_BOOKING_ACKNOWLEDGE;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.REFRESH_BOOKING_CANCELLED;

		public static final String URL = Utility.getUri("GetAppBookingById");
	}

	@Override
	public MessageTypes.InternalMessages getAcknowledgement() { return MetaData.ACKNOWLEDGEMENT; }

	/**
	 * Defers unchanged to the error message that BaseClass supplies.
	 */
	@Override
	public MessageTypes.InternalMessages getErrorMessage() {
		return super.getErrorMessage();
	}

	@Override
	public MessageTypes.InternalMessages getTimeoutMessage() {
		return null;
	}

	public static MessageTypes.InternalMessages getCancelled() { return RefreshBookingDetails.MetaData.CANCELLATION; }


	public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface)
	{

		Tasks.DownloadJSON<RefreshBookingDetails> retVal = new Tasks.DownloadJSON<RefreshBookingDetails>()
		{
			@Override
			protected void onPostExecute(RefreshBookingDetails result, int httpResponseCode)
			{
				Debug.info("http response = " + httpResponseCode);
				// Every outcome reaches the callback: complete on success, error on a parsed
				// failure, and error with null when no result was parsed.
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
				else
				{
					Debug.info("result is null!!!");
					completeInterface.error(result);
				}
			}

			@Override
			protected void onCancelled(RefreshBookingDetails result)
			{
				Debug.info();
				super.onCancelled(result);
				completeInterface.cancelled(RefreshBookingDetails.getCancelled());
			}
		};

		// Runs on the shared internet download pool through executeOnExecutor rather than through
		// execute.
		retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType<RefreshBookingDetails>(RefreshBookingDetails.MetaData.URL, RefreshBookingDetails.class, RefreshBookingDetails.getDefaults(parameters)));
		return retVal;
	}

	/**
	 * Adds nothing specific to this request: the base defaults are applied and then the session
	 * token is added.
	 */
	public static Bundle getDefaults(Bundle parameters)
	{
		Bundle retVal = BaseClass.getToken(BaseClass.getDefaults(parameters));

		return retVal;
	}

	/**
	 * Same test as Login.isSuccess: content must be present and the status must be exactly
	 * SUCCESS.
	 */
	public boolean isSuccess()
	{
		boolean retVal = false;

		if (payload != null)
		{
			if (payload.content != null && payload.info.status.contentEquals("SUCCESS"))
			{
				retVal = true;
			}
		}

		return retVal;
	}

	@Override
	public Object getEventTypeSuccess() {
		return new EVENT_REFRESH_BOOKING_DETAILS_RESPONSE(this);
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
