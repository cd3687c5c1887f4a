/*
 * Sends a profile save request and turns the JSON reply into callbacks and events. performDownload
 * starts a Tasks.DownloadJSON task with the URL, this class as the target type and the request
 * bundle. The SerializedName keys map the reply's SaveProfileResult object onto payload. When the
 * task finishes, onPostExecute picks complete or error from payload.content, and cancelling the
 * task calls cancelled with the SAVE_PROFILE_CANCELLED message. The getters supply the
 * acknowledgement message and the response or error event built around this instance.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class SaveProfile extends BaseClass implements AcknowledgementInterface {

	@SerializedName("SaveProfileResult")
	public SaveProfileResult payload;

	public class SaveProfileResult extends BaseResult {
		@SerializedName("Content")
		public boolean content;
	}	

	/**
	 * Request parameter keys and the messages tied to this call; URL is resolved once, when the
	 * class is first initialised.
	 */
	public static class MetaData extends BaseClass.MetaData{
		public static final String FULL_NAME = "fullName";
		public static final String TOKEN = "token";
		public static final String TELEPHONE = "telephone";
		public static final String USERNAME = "userName";
		public static final String URL = Utility.getUri("SaveProfile");
		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.SAVE_PROFILE_ACKNOWLEDGEMENT;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.SAVE_PROFILE_CANCELLED;
	}
	
	@Override
	public MessageTypes.InternalMessages getAcknowledgement() {
		return MetaData.ACKNOWLEDGEMENT;
	}

	/**
	 * No timeout message or timeout event is defined for this call, so both timeout getters return
	 * null.
	 */
	@Override
	public MessageTypes.InternalMessages getTimeoutMessage() {
		return null;
	}
	
	@Override
	public Object getEventTypeSuccess() {
		return new EVENT_SAVE_PROFILE_RESPONSE(this);
	}

	@Override
	public Object getEventTypeError() {
		return new EVENT_SAVE_PROFILE_ERROR(this);
	}
	
	@Override
	public Object getEventTypeTimeout() {
		return null;
	}
	
	public static MessageTypes.InternalMessages getCancelled() {
		return MetaData.CANCELLATION;
	}

	public static AsyncTask performDownload(Bundle params, final CompleteInterface completeInterface) {
		Tasks.DownloadJSON<SaveProfile> retVal = new Tasks.DownloadJSON<SaveProfile>() {
			protected void onPostExecute(SaveProfile result, int httpResponseCode) {
				if (result != null) {
					Debug.info("http response = " + httpResponseCode);
					// Success needs both a parsed SaveProfileResult and Content set to true; a
					// reply with Content false or with no SaveProfileResult goes to error with the
					// parsed instance.
					if( result.payload != null && result.payload.content)
						completeInterface.complete(result);
					else
						completeInterface.error(result);
				} else {
					// A null result is reported with an empty instance, so its error event reaches
					// the caller.
					Debug.info("result is null!!!");
					completeInterface.error(new SaveProfile());
				}
			}

			@Override
			protected void onCancelled(SaveProfile result) {
				Debug.info();
				super.onCancelled(result);
				completeInterface.cancelled(getCancelled());
			}
		};
		// execute runs the task on AsyncTask's default executor; the request bundle is the
		// caller's params after getDefaults.
		retVal.execute(new ResultType(MetaData.URL,SaveProfile.class, getDefaults(params)));
		return retVal;
	}
	
	public static Bundle getDefaults(Bundle params) {
		Bundle retVal = BaseClass.getDefaults(params);
		BaseClass.getToken(retVal);
		return retVal;
	}

}
