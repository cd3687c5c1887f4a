/*
 * Fetches a GCM device token from InstanceID on a background thread and hands it to the caller's
 * CompleteInterface, wrapped in a new instance of this class. performDownload builds the task,
 * runs it on the internet download pool and returns it. The instance itself carries only the token
 * and can be passed through a Parcel. The acknowledgement getter reports the unregister
 * acknowledgement, and the other message and event getters return null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GCMFetchTokenUnregister extends BaseClass implements AcknowledgementInterface, Parcelable
{
	
	/**
	 * Token received from InstanceID. It is null when the fetch threw, and it is the only value
	 * written to a Parcel.
	 */
	private String mToken; 
	
	public GCMFetchTokenUnregister(String GCMToken)
	{
		mToken = GCMToken;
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
		return null;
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
		return null;
	}
	
	public String getDeviceToken()
	{
		return mToken;
	}
	
	public static AsyncTask performDownload(CompleteInterface completeInterface)
	{
		Tasks.BackgroundTask retVal = new Tasks.BackgroundTask()
		{
			// Written in doInBackground and read in onPostExecute, so the token crosses from the
			// worker thread to the completion callback through this field.
			String deviceToken;
			
			@Override
			protected Void doInBackground(Void... params)
			{
		    	InstanceID instanceID = InstanceID.getInstance(ApplicationInstance.getContext());
		    	String projectId = ApplicationInstance.getContext().getResources().getString(R.string.gcm_defaultSenderId);

				try
				{
					deviceToken = instanceID.getToken(projectId, "GCM", null);
				}
				catch (IOException iox)
				{
					// On failure deviceToken stays null and the task still finishes normally.
					iox.printStackTrace();
				}
				
				Debug.info("GCM: (Unregister)ProjectID = " + projectId);
				Debug.info("GCM: (Unregister)DeviceToken received = " + (deviceToken != null));
				return null;
			}
		
			@Override
			protected void onPostExecute(Void params)
			{
				// Runs for a null token too, so the receiver can get an instance whose
				// getDeviceToken returns null.
				completeInterface.complete(new GCMFetchTokenUnregister(deviceToken));
			};
		};

		// The cast passes a null array as the varargs parameter, rather than an array holding one
		// null.
		retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), (Void[]) null);

		return retVal;
	}
	
	public static class MetaData extends BaseClass.MetaData
	{
		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GCM_TOKEN_UNREGISTER_ACKNOWLEDGE;
		public static final String DEVICE_TOKEN = "deviceToken";
	}

	protected GCMFetchTokenUnregister(Parcel in) {
		// Reads the single string from the same position where writeToParcel wrote it, so both
		// sides must change together.
		mToken = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mToken);
	}

	public static final Parcelable.Creator<GCMFetchTokenUnregister> CREATOR = new Parcelable.Creator<GCMFetchTokenUnregister>() {
		@Override
		public GCMFetchTokenUnregister createFromParcel(Parcel in) {
			return new GCMFetchTokenUnregister(in);
		}

		@Override
		public GCMFetchTokenUnregister[] newArray(int size) {
			return new GCMFetchTokenUnregister[size];
		}
	};
}
