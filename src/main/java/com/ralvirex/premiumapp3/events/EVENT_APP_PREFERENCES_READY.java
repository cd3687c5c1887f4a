package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppPreferences;

/**
 * Event used to propagate the set of application preferences across the
 * application
 * 
 */
public class EVENT_APP_PREFERENCES_READY {

	private AppPreferences mAppPreferences = null;

	/**
	 * Posts itself as soon as it is built, so the preferences must already be complete.
	 */
	public EVENT_APP_PREFERENCES_READY(AppPreferences appPreferences) {
		mAppPreferences = appPreferences;
		ApplicationInstance.mBus.post(this);
	}

	public AppPreferences getAppPreferences() {
		return mAppPreferences;
	}
}
