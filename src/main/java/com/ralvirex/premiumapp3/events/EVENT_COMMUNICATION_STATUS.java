package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Event to propagate the status of the performed communication
 * 
 */
public class EVENT_COMMUNICATION_STATUS {

	private final int mHttpReturnValue;

	/**
	 * Carries a raw HTTP return code; posts itself once the code is stored.
	 */
	public EVENT_COMMUNICATION_STATUS(int httpReturnValue) {
		mHttpReturnValue = httpReturnValue;
		ApplicationInstance.mBus.post(this);
	}

	public int getHttpReturnValue() {
		return mHttpReturnValue;
	}
}
