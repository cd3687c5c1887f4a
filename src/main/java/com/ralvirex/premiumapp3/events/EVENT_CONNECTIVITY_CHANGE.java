/*
 * Wraps a connectivity-change Intent, posts itself on ApplicationInstance.mBus, and lets
 * subscribers ask whether the network carried in the intent's EXTRA_NETWORK_INFO extra is up.
 */
package com.ralvirex.premiumapp3.events;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Event to notify the connectivity change
 * 
 */
public class EVENT_CONNECTIVITY_CHANGE {
	private final String CONNECTED = "connected";
	private final String DISCONNECTED = "disconnected";
	
	private final Intent mConnectivityChange;
	
	public EVENT_CONNECTIVITY_CHANGE(Intent connectivityChange) {
		mConnectivityChange = connectivityChange;
		ApplicationInstance.mBus.post(this);
	}

	public boolean isStateConnected() {
		boolean retVal = false;
		
		NetworkInfo networkInfo = (NetworkInfo)mConnectivityChange.getParcelableExtra(
				ConnectivityManager.EXTRA_NETWORK_INFO);
		
		// A CONNECTING network already returns true; any other state, such as DISCONNECTED,
		// returns false. The intent must carry the network info extra.
		if (NetworkInfo.State.CONNECTED == networkInfo.getState() ||
				NetworkInfo.State.CONNECTING == networkInfo.getState()) {
			retVal = true;
		}
		
		return retVal;
	}
}
