/*
 * Sends a password e-mail request and reports whether the server accepted it. performDownload runs
 * a Tasks.DownloadJSON task on the shared internet download pool, with the caller's params plus
 * default values and the token. onPostExecute checks isSuccess and then calls complete or error.
 * Only the acknowledgement message is defined; the event, error, timeout and cancellation getters
 * all return null.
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

public class SendPasswordEmail extends BaseClass implements AcknowledgementInterface {

	@SerializedName("SendPasswordEmailResult")
	public SendPasswordEmailResult payload;
	
	public static class MetaData extends BaseClass.MetaData{
		public static final String URL = Utility.getUri("SendPasswordEmail");
		/**
		 * Request parameter key for the address the e-mail is sent to.
		 */
		public static final String EMAIL_ADDRESS = "email";
		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.SEND_PASSWORD_ACKNOWLEDGE;
	}

	public static AsyncTask performDownload(Bundle params, final CompleteInterface completeInterface) {
		Tasks.DownloadJSON<SendPasswordEmail> retVal = new Tasks.DownloadJSON<SendPasswordEmail>() {
			protected void onPostExecute(SendPasswordEmail result, int httpResponseCode) {
				Debug.info("http response = " + httpResponseCode);
				// Only a successful reply reaches complete. A null result or a false Content is
				// reported through error.
				if (result != null && result.isSuccess()) {
					completeInterface.complete(result);
				} else {
					Debug.info("result is null or bad payload returned!!!");
					// result may be null here, so error receivers must accept a null argument.
					completeInterface.error(result);
				}
			}

			// Cancellation is only logged, and completeInterface gets no callback; this matches
			// getCancelled returning null.
			@Override
			protected void onCancelled(SendPasswordEmail result) {
				Debug.info();
				super.onCancelled(result);
			}
		};
		retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),new ResultType(MetaData.URL, SendPasswordEmail.class, getDefaults(params)));
		return retVal;
	}

	public static Bundle getDefaults(Bundle params) {
		return BaseClass.getToken(BaseClass.getDefaults(params));
	}

	/**
	 * True only when the reply had a SendPasswordEmailResult with Content true; a missing payload
	 * counts as failure.
	 */
	public boolean isSuccess() {
		return payload != null && payload.content;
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

	@Override
	public MessageTypes.InternalMessages getErrorMessage() {
		return null;
	}

	@Override
	public MessageTypes.InternalMessages getTimeoutMessage() {
		return null;
	}

	@Override
	public MessageTypes.InternalMessages getAcknowledgement() {
		return MetaData.ACKNOWLEDGEMENT;
	}

	public static MessageTypes.InternalMessages getCancelled() {
		return null;
	}

}
