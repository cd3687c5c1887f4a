/*
 * Models the JSON reply of the login call and runs that call in the background. performDownload
 * builds the request bundle through getDefaults, posts it to MetaData.URL with a
 * Tasks.DownloadJSON task and hands the parsed result to the CompleteInterface. When isSuccess
 * holds, it first stores the user name and password from the request bundle in Prefs for automatic
 * login. The parsed object then exposes success checks, the session token and an update URL, and
 * can write the token and profile back through UserProfile.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class Login extends BaseClass implements AcknowledgementInterface
{
	@SerializedName("LoginResult")
	public LoginResult payload;

	public class LoginResult extends BaseResult
	{
		@SerializedName("Content")
		public Content content;
	}

	public class Content
	{
		@SerializedName("MyProfile")
		public UserProfile profile;
		@SerializedName("Token")
		public String token;
		@SerializedName("BookingId")
		public String bookingId;

		@Override
		public String toString()
		{
			StringBuilder retVal = new StringBuilder();

			return retVal.toString();
		}
	}

	/**
	 * True only when there is a payload, its status is exactly SUCCESS and the content carries a
	 * non-null token.
	 */
	public boolean isLoginSuccessFull()
	{
		return (payload != null &&
				payload.info.status.contentEquals("SUCCESS") &&
				payload.content.token != null);
	}

	/**
	 * Takes the URL of the first server message only; the result is null when there is no payload,
	 * the message list is null or empty, or the first message has no URL.
	 */
	public String getUrl()
	{
		String retVal = null;

		if ((payload != null) &&
			(payload.info.messages != null) &&
			(payload.info.messages.size() > 0) &&
			(payload.info.messages.get(0).url != null))
		{
			retVal = payload.info.messages.get(0).url;
		}

		return retVal;
	}

	/**
	 * Returns true whenever getUrl yields a non-null, non-empty URL; no version number is compared
	 * here.
	 */
	public boolean isVersionOutOfDate()
	{
		return !Utility.StringIsNullOrEmpty(getUrl());
	}

	/**
	 * Null unless isLoginSuccessFull holds, so saveSessionToken stores null as the token after a
	 * login that did not fully succeed.
	 */
	private String getSessionToken()
	{
		String retval = null;

		if (isLoginSuccessFull())
		{
			retval = payload.content.token;
		}

		return retval;
	}

	@SuppressWarnings("unused")
	private String getUserName()
	{
		String retval = null;

		if (isLoginSuccessFull())
		{
			retval = payload.content.profile.getUserName();
		}

		return retval;
	}

	/**
	 * Copies the received token into the received profile and clears its update flag before saving
	 * it with the given last-update time. The payload, its content and its profile must all be
	 * present.
	 */
	public void saveSessionInfomation(long lastUpdate)
	{
		payload.content.profile.setToken(payload.content.token);
		payload.content.profile.setUpdateRequired(false);
		UserProfile.saveUserProfile(payload.content.profile, lastUpdate);
	}

	/**
	 * Writes only the token into the shared UserProfile instance and saves it, leaving that
	 * profile's other fields as they were.
	 */
	public void saveSessionToken()
	{
		UserProfile userProfile = UserProfile.getInstance();
		userProfile.setToken(getSessionToken());

		userProfile.saveUserProfile();
	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static final String APP_VERSION = "appVersion";
		public static final String PASSWORD = "password";
		public static final String USERNAME = "userName";
		public static final String TOKEN = "token";

		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.LOGIN_REQUEST_ACKNOWLEDGE;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.LOGIN_REQUEST_CANCELLED;

		public static final String URL = Utility.getUri("Login");
	}

	@Override
	public MessageTypes.InternalMessages getAcknowledgement() { return Login.MetaData.ACKNOWLEDGEMENT; };

	@Override
	public MessageTypes.InternalMessages getTimeoutMessage() {
		return null;
	}

	public static MessageTypes.InternalMessages getCancelled() { return Login.MetaData.CANCELLATION; };

	/**
	 * Starts the request through execute, unlike RateJourney and RefreshBookingDetails, which use
	 * the internet download pool; the returned task lets the caller cancel it.
	 */
	public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface)
	{

		Tasks.DownloadJSON<Login> retVal = new Tasks.DownloadJSON<Login>()
		{
			@Override
			protected void onPostExecute(Login result, int httpResponseCode)
			{
				Debug.info("http response = " + httpResponseCode);
				if (result != null)
				{
					// Credentials are saved only when isSuccess holds, but complete is called for
					// every non-null result, so callers must check the result themselves.
					if (result.isSuccess())
					{
						// remember the credentials for automatic login
						Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
						// Both values come from the caller's bundle and fall back to empty strings
						// when the keys are missing.
						prefs.setAutoLoginPassword(parameters.getString(Login.MetaData.PASSWORD, ""));
						prefs.setAutoLoginUserName(parameters.getString(Login.MetaData.USERNAME, ""));
					}
					completeInterface.complete(result);
				}
				else
				{
					Debug.info("result is null!!!");
					completeInterface.error(result);
				}
			}

			@Override
			protected void onCancelled(Login result)
			{
				Debug.info();
				super.onCancelled(result);
				completeInterface.cancelled(Login.getCancelled());
			}
		};

		retVal.execute(new ResultType<Login>(Login.MetaData.URL, Login.class, Login.getDefaults(parameters)));
		return retVal;
	}

	/**
	 * Mutates the caller's bundle by adding the fixed app version before the base defaults are
	 * applied. It then sets the token to an empty string rather than a stored session token.
	 */
	public static Bundle getDefaults(Bundle parameters)
	{
		parameters.putString(Login.MetaData.APP_VERSION, "31.11.10.156");
		Bundle retVal = BaseClass.getDefaults(parameters);
		retVal.putString(Login.MetaData.TOKEN, "");

		return retVal;
	}

	public UserProfile getUserProfile()
	{
		return payload.content.profile;
	}

	/**
	 * Looser than isLoginSuccessFull: content must exist and the status must be SUCCESS, but a
	 * token is not required.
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
		return new EVENT_LOGIN_RESPONSE(this);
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
