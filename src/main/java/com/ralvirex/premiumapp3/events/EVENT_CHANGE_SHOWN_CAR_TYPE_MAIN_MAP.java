package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Event used to notify car type icons displayed on the main map are changed
 * 
 */
public class EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP {

	private final int mVehicleIconIndex;

	/**
	 * The index is set before posting because subscribers may read it while post runs.
	 */
	public EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP(int vehicleIconIndex) {
		mVehicleIconIndex = vehicleIconIndex;
		// Post the bus event
		ApplicationInstance.mBus.post(this);
	}

	public int getVehicleIconIndex() {
		return mVehicleIconIndex;
	}
}
