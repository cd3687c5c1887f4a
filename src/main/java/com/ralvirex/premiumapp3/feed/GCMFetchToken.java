/*
 * Fetches the device's GCM registration token off the main thread and hands it back wrapped in a
 * GCMFetchToken. performDownload calls InstanceID.getToken on the internet download pool.
 * AsyncTask then runs onPostExecute on the main thread, which passes a new instance to the
 * caller's CompleteInterface. That instance names GCM_TOKEN_ACKNOWLEDGE as its acknowledgement and
 * is parcelled as its token string alone.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

@SuppressWarnings("UnusedDeclaration")
public class GCMFetchToken extends BaseClass implements AcknowledgementInterface, Parcelable {

	public static class MetaData extends BaseClass.MetaData {

		public final static InternalMessages ACKNOWLEDGEMENT = InternalMessages.GCM_TOKEN_ACKNOWLEDGE;
		public static final String DEVICE_TOKEN = "deviceToken";
	}

	private String mToken;

	public GCMFetchToken(String GCMToken) {
		mToken = GCMToken;
	}

	@Override
	public InternalMessages getAcknowledgement() {
		return MetaData.ACKNOWLEDGEMENT;
	}

	/**
	 * No timeout message and no success, error or timeout event types are defined for this
	 * request, so each of these getters returns null.
	 */
	@Override
	public InternalMessages getTimeoutMessage() {
		return null;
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

	public static InternalMessages getCancelled() {
		return null;
	}
	
	public String getDeviceToken() {
		return mToken;
	}
	
	public static AsyncTask performDownload(CompleteInterface completeInterface) {
		Tasks.BackgroundTask retVal = new Tasks.BackgroundTask() {

			// Written in doInBackground and read in onPostExecute, which AsyncTask runs only after
			// the background work finishes.
			String deviceToken;
			
			@Override
			protected Void doInBackground(Void... params) {
		        InstanceID instanceID = InstanceID.getInstance(ApplicationInstance.getContext());
		        
		        try {
		        	// The sender id comes from the gcm_defaultSenderId string resource and the
		        	// scope is "GCM". An IOException leaves deviceToken null, and completion still
		        	// fires with a null token.
		        	String projectId = ApplicationInstance.getContext().getResources().getString(R.string.gcm_defaultSenderId);
					deviceToken = instanceID.getToken(projectId,
					    "GCM", null);
					
				} catch (IOException iox) {
					iox.printStackTrace();
				}
	
				Debug.info("GCM: DeviceToken " + (deviceToken != null ? "received" : "missing"));
				
		        return null;
			}

			@Override
			protected void onPostExecute(Void params) {
				completeInterface.complete(new GCMFetchToken(deviceToken));
			}
		};

        // Runs on the shared internet download executor instead of AsyncTask's default, and the
        // task is returned to the caller.
        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), (Void[]) null);

		return retVal;
	}

	public static final Parcelable.Creator<GCMFetchToken> CREATOR = new Parcelable.Creator<GCMFetchToken>() {
        @Override
        public GCMFetchToken createFromParcel(Parcel in) {
            return new GCMFetchToken(in);
        }

	    @Override
	    public GCMFetchToken[] newArray(int size) {
	        return new GCMFetchToken[size];
	    }
	};

	/**
	 * Reads only the token, which is the single value writeToParcel writes.
	 */
	protected GCMFetchToken(Parcel in) {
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
}
