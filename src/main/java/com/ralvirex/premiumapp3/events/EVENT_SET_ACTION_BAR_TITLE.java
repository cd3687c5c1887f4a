/*
 * Holds an action bar title and posts itself on the ApplicationInstance bus from its constructor,
 * after the title is stored.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_SET_ACTION_BAR_TITLE {
	String mActionBarTitle;
	
	
	public EVENT_SET_ACTION_BAR_TITLE(String actionBarTitle) {
		mActionBarTitle = actionBarTitle;
		ApplicationInstance.mBus.post(this);
	}
	
	public String getActionBarTitle() {
		return mActionBarTitle;
	}

}
