/*
 * Publishes a preferences download state on ApplicationInstance.mBus from its constructor; the
 * state is final, so each new state takes a new event instance.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;

/**
 * Event to indicate application preferences download status
 * 
 */
public class EVENT_APP_PREFERENCES_DOWNLOAD_STATE {

	private final Prefs.PREFERENCE_DOWNLOAD_STATE mState;

	public EVENT_APP_PREFERENCES_DOWNLOAD_STATE(Prefs.PREFERENCE_DOWNLOAD_STATE state) {
		mState = state;
		ApplicationInstance.mBus.post(this);
	}

	public Prefs.PREFERENCE_DOWNLOAD_STATE getPreferencesDownloadState() {
		return mState;
	}
}
