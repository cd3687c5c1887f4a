/*
 * Publishes an updated AppPreferences object on ApplicationInstance.mBus when constructed; the
 * field is package-visible, so classes in this package can also read it directly.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppPreferences;

public class EVENT_APP_PREFERENCES_UPDATED {

	AppPreferences mAppPreferences = null;
	
	public EVENT_APP_PREFERENCES_UPDATED(AppPreferences appPreferences) {
		mAppPreferences = appPreferences;
		ApplicationInstance.mBus.post(this);
	}
	
	public AppPreferences getAppPreferences() {
		return mAppPreferences;
	}
}
