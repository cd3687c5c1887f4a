/*
 * Handles a broadcast by reading the "referrer" string extra from its intent and logging it; when
 * the extra is absent the value logged is null.
 */
package com.ralvirex.premiumapp3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvirex.premiumapp3.debug.Debug;

public class InstallReceiver extends BroadcastReceiver {
	 
	@Override
	public void onReceive(Context context, Intent intent) {
		Debug.info();
		String referrer = intent.getStringExtra("referrer");
		Debug.info("referrer = " + referrer);
	}
}
