/*
 * Publishes one AppPreferenceByName result on ApplicationInstance.mBus when constructed; it is
 * read through the getter or, within this package, the package-visible field.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppPreferenceByName;

public class EVENT_APP_PREFERENCE_BYNAME_UPDATED {

	AppPreferenceByName mAppPreferenceByName = null;
	
	public EVENT_APP_PREFERENCE_BYNAME_UPDATED(AppPreferenceByName appPreferenceByName) {
		mAppPreferenceByName = appPreferenceByName;
		ApplicationInstance.mBus.post(this);
	}
	
	public AppPreferenceByName getAppPreferenceByName() {
		return mAppPreferenceByName;
	}
}
