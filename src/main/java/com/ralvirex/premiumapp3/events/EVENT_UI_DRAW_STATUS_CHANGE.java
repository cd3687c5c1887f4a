/*
 * Carries a DrawerManager.DrawerOpenedClosedState value and posts itself on the
 * ApplicationInstance bus from its constructor, after the value is stored for subscribers to read.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.ui.controls.DrawerManager;

public class EVENT_UI_DRAW_STATUS_CHANGE {
	private final DrawerManager.DrawerOpenedClosedState mDrawerStatus;
	
	public EVENT_UI_DRAW_STATUS_CHANGE(DrawerManager.DrawerOpenedClosedState drawer_status) {
		mDrawerStatus = drawer_status;
		ApplicationInstance.mBus.post(this);
	}

	public DrawerManager.DrawerOpenedClosedState getDrawerStatus() {
		return mDrawerStatus;
	}
}
