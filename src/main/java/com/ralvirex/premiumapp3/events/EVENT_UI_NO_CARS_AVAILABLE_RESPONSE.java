/*
 * Carries a single boolean answer, read through getResponse, and posts itself on the
 * ApplicationInstance bus from its constructor.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_NO_CARS_AVAILABLE_RESPONSE {
	private final boolean mAnswer;
	
	public EVENT_UI_NO_CARS_AVAILABLE_RESPONSE(boolean answer) {
		mAnswer = answer;
		ApplicationInstance.mBus.post(this);
	}
	
	public boolean getResponse() {
		return mAnswer;
	}
}
