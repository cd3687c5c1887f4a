package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.AppPreferenceByName;

/**
 * Event used to propagate the set of application preferences across the
 * application
 * 
 */
public class EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE {

	private AppPreferenceByName mAppPreferenceByName;

	public AppPreferenceByName getDownload() {
		return mAppPreferenceByName;
	}

	/**
	 * Holds the by-name lookup result; it does not post itself, and getDownload returns it
	 * unchanged.
	 */
	public EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE(AppPreferenceByName getAppPreferncesResponse) {
		mAppPreferenceByName = getAppPreferncesResponse;
	}
}
