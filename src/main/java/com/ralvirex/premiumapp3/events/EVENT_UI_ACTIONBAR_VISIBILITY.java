/*
 * Carries one boolean, read through shouldMakeVisible, and posts itself on the ApplicationInstance
 * bus from its constructor.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_ACTIONBAR_VISIBILITY {
	private final boolean mVisible;
	
	public EVENT_UI_ACTIONBAR_VISIBILITY(boolean visible) {
		mVisible = visible;
		ApplicationInstance.mBus.post(this);
	}
	
	public boolean shouldMakeVisible() {
		return mVisible;
	}
}
