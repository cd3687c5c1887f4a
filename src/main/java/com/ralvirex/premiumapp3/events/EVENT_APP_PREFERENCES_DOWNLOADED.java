/*
 * Signals that the preferences download ended: it records whether a payload arrived, snapshots the
 * total item count from the DownloadQueue singleton, then posts itself on
 * ApplicationInstance.mBus.
 */
package com.ralvirex.premiumapp3.events;

import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.DownloadQueue;

/**
 * Event used to propagate the set of application preferences across the
 * application
 * 
 */
public class EVENT_APP_PREFERENCES_DOWNLOADED {

	private int mDownloadTotalItems;
	private boolean mEventValid = false;

	public EVENT_APP_PREFERENCES_DOWNLOADED(Bundle dataPayload) {

		// Validity only means the bundle is non-null; its contents are not inspected.
		if (dataPayload == null) {
			mEventValid = false;
		} else {
			mEventValid = true;
		}
		mDownloadTotalItems = DownloadQueue.getInstance().getDownloadTotalCount();
		ApplicationInstance.mBus.post(this);
	}

	public int getTotalDownloadItems() {
		return mDownloadTotalItems;
	}

	public int getDownloadProgress() {

		// The total is fixed at construction but the count is read live, e.g. a total of 10 and a
		// current count of 3 give 7.
		return mDownloadTotalItems - DownloadQueue.getInstance().getDownloadCount();
	}

	public boolean isEventValid() {
		return mEventValid;
	}
}
