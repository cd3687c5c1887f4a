package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.AppPreferences;

/**
 * Event used to propagate the set of application preferences across the
 * application
 * 
 */
public class EVENT_APP_PREFERENCES_GET_RESPONSE {

	private AppPreferences mAppPreferences = null;

	/**
	 * Holds the fetched preferences; unlike the READY and UPDATED events, this one does not post
	 * itself.
	 */
	public EVENT_APP_PREFERENCES_GET_RESPONSE(AppPreferences getAppPreferncesResponse) {
		mAppPreferences = getAppPreferncesResponse;
	}

	public AppPreferences getAppPreferences() {
		return mAppPreferences;
	}
}
