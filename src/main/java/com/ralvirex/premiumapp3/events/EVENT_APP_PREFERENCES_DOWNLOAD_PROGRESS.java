/*
 * Reports one downloaded preference: the constructor first sends an internal progress-update
 * message through ProcessingService, then posts itself on ApplicationInstance.mBus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppPreferences;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.utils.DownloadQueue;

public class EVENT_APP_PREFERENCES_DOWNLOAD_PROGRESS {

	AppPreferences.Preference mPreference = null;

	public EVENT_APP_PREFERENCES_DOWNLOAD_PROGRESS(AppPreferences.Preference preference) {
		mPreference = preference;
		// This message is sent before the bus post.
		ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_APP_PREFERENCES_PROGRESS_UPDATE);
		ApplicationInstance.mBus.post(this);
	}

	public AppPreferences.Preference getDownload() {
		return mPreference;
	}

	/**
	 * Both counts are read from the DownloadQueue singleton on each call, not stored, so they can
	 * differ from the values at construction.
	 */
	public int getTotalDownloadItems() {
		return DownloadQueue.getInstance().getDownloadTotalCount();
	}

	public int getDownloadProgress() {
		return DownloadQueue.getInstance().getDownloadProgress();
	}
}
