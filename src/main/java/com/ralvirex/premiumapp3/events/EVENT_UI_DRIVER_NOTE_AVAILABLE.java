/*
 * Carries a driver note string, unchecked so null passes through, and posts itself on the
 * ApplicationInstance bus from its constructor.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_DRIVER_NOTE_AVAILABLE {
	
	private final String mDriverNote;
	
	public EVENT_UI_DRIVER_NOTE_AVAILABLE(String driverNote){
		mDriverNote = driverNote;
		ApplicationInstance.mBus.post(this);
	}
	
	public String getDriverNote() {
		return mDriverNote;
	}
}
