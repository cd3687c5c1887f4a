/*
 * Confirms a chosen offer with the AppConfirmOffer endpoint, sending the base defaults, the token
 * and the current profile's name and phone, then sorts the response into success, car unavailable
 * or general error. performDownload passes success to the caller's CompleteInterface. The
 * car-unavailable case goes instead through the shared static mCompleteInterface, whose error
 * method picks between the car-unavailable and confirm-error events by the info code. isSuccess
 * and isCarUnavailable read the status and message codes from payload.info, and the payload type
 * can be written to a Parcel through its content alone.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CONFIRM;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class GetAppBestOfferConfirm extends BaseClass implements AcknowledgementInterface
{

	@SerializedName("AppConfirmOfferResult")
	public AppConfirmOfferResult payload;

	/**
	 * Shared by every download and by every caller of getCompletePreferencesInterface. Only error
	 * does anything, and it acts only when the result has both a payload and info.
	 */
	private static CompleteInterface mCompleteInterface = new CompleteInterface()
	{

		@Override
		public <T> void timeout(T result)
		{

		}

		@Override
		public <T> void error(T result)
		{
			Debug.info("Car is unavailable");
			GetAppBestOfferConfirm offerConfirm = (GetAppBestOfferConfirm) result;
			if (result != null && offerConfirm.payload != null && offerConfirm.payload.info != null)
			{
				// A case-insensitive match against Err007 creates the car-unavailable event; any
				// other code creates the confirm-error event with the result.
				if (offerConfirm.payload.info.getCode().equalsIgnoreCase(
						GetAppBestOfferConfirm.MetaData.NO_SPECIFIC_AVAILABILITY_CODE))
				{
					new EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE(true);
				}
				else
				{
					new EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR((GetAppBestOfferConfirm) result);
				}
			}
		}

		@Override
		public <T> void complete(T result)
		{
		}

		@Override
		public <T> void cancelled(MessageTypes.InternalMessages cancelledMessage)
		{
		}

	};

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
		return new EVENT_SEARCH_BEST_OFFER_CONFIRM(this);
	}

	@Override
	public Object getEventTypeError()
	{
		return new EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR(this);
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
	 * Returns the shared static listener, so every caller gets the same instance.
	 */
	public static CompleteInterface getCompletePreferencesInterface()
	{
		return mCompleteInterface;
	}

	/**
	 * Car-unavailable results go to the shared mCompleteInterface, not to completeInterface, and
	 * other unsuccessful results only create the confirm-error event. A null result goes to
	 * completeInterface.error(null). When the HTTP code was also 408, a confirm-error event with
	 * no result is created as well.
	 */
	public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface)
	{
		Tasks.DownloadJSON<GetAppBestOfferConfirm> retVal = new Tasks.DownloadJSON<GetAppBestOfferConfirm>()
		{
			@Override
			protected void onPostExecute(GetAppBestOfferConfirm result, int httpResponseCode)
			{
				Debug.info("http response = " + httpResponseCode);
				if (result != null)
				{
					if (result.isSuccess())
					{
						completeInterface.complete(result);
					}
					else if (result.isCarUnavailable())
					{
						mCompleteInterface.error(result);
					}
					else
					{
						new EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR(result);
					}
				}
				else
				{
					Debug.info("result is null!!!");
					completeInterface.error(result);
					//throw up an event so user is prompted
					if (httpResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
					{
						// HTTP_CLIENT_TIMEOUT is status 408, the only code that adds an event on
						// this path.
						new EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR(null);
					}
				}
			};

			@Override
			protected void onCancelled(GetAppBestOfferConfirm result)
			{
				Debug.info();
				super.onCancelled(result);
				completeInterface.cancelled(getCancelled());
			}

		};

		retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL,
				GetAppBestOfferConfirm.class, getDefaults(parameters)));

		return retVal;
	}



	/**
	 * The profile name and phone are put after the base defaults and the token, so they replace
	 * any same-keyed values the caller supplied.
	 */
	public static Bundle getDefaults(Bundle parameters)
	{
		parameters = BaseClass.getDefaults(parameters);
		parameters = BaseClass.getToken(parameters);

		UserProfile currentUserProfile = UserProfile.getInstance();

		String fullName = currentUserProfile.getFullName();
		parameters.putString(MetaData.FULLNAME, fullName);
		String phoneNumber = currentUserProfile.getTelephoneNumber();
		parameters.putString(MetaData.PHONE_NUMBER, phoneNumber);

		return parameters;
	}

	/**
	 * True only for status ERROR whose first message has code Err007, both compared
	 * case-sensitively. Once info is present, its status must be non-null.
	 */
	public boolean isCarUnavailable()
	{
		boolean retVal = false;

		if (payload != null)
		{
			if ((payload.info != null))
			{
				if (payload.info.status.contentEquals("ERROR"))
				{
					if (payload.info.messages != null)
					{
						if (payload.info.messages.size() > 0)
						{
							if (payload.info.messages.get(0).code.contentEquals("Err007"))
							{
								retVal = true;
							}
						}
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * Needs content non-null and status SUCCESS. Info is read without a check, so it must be
	 * present whenever content is.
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

	/**
	 * Only content crosses a Parcel; the other fields of the result are not written.
	 */
	public class AppConfirmOfferResult extends BaseResult implements Parcelable
	{
		@SerializedName("Content")
		public BookingContent content;

		protected AppConfirmOfferResult(Parcel in)
		{
			// readValue needs the BookingContent class loader to rebuild the object that
			// writeValue stored.
			content = (BookingContent) in.readValue(BookingContent.class.getClassLoader());
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeValue(content);
		}

		@SuppressWarnings("unused")
		public final Parcelable.Creator<AppConfirmOfferResult> CREATOR = new Parcelable.Creator<AppConfirmOfferResult>()
				{
			@Override
			public AppConfirmOfferResult createFromParcel(Parcel in)
			{
				return new AppConfirmOfferResult(in);
			}

			@Override
			public AppConfirmOfferResult[] newArray(int size)
			{
				return new AppConfirmOfferResult[size];
			}
				};

	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static final String URL = Utility.getUri("AppConfirmOffer");
		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_BEST_OFFER_CONFIRM_ACKNOWLEDGE;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_BEST_OFFER_CONFIRM_CANCELLED;

		public static String TOKEN = "token";
		public static String OFFER_ID = "offerId";
		public static String FULLNAME = "fullName";
		public static String PHONE_NUMBER = "phoneNo";
		public static String CARD_VERIFICATION_NUMBER_CV2 = "cv2";

		public static String PROMOTION_DETAILS = "promotionDetails";
		public static String PREAUTH_PRICE = "preAuthPrice";
		public static String PRICE = "price";
		public static String DEVICE_DNA = "deviceDNA";

		public static String BEST_OFFER_RESULT = "search_confirm_result";

		/**
		 * Same key as CARD_VERIFICATION_NUMBER_CV2, so either constant addresses the same bundle
		 * entry.
		 */
		public static String CV2 = "cv2";

		public static String FLIGHT_DETAILS = "flightDetails";

		public static String DEVICE_DATA = "deviceData";
		public static String DEVICE_SESSION_ID = "deviceSessionId";

		//car not available
		private static String NO_SPECIFIC_AVAILABILITY_CODE = "Err007";
	}
}
