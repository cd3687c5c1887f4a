/*
 * Carries a menu item number and posts itself on the ApplicationInstance bus when it is
 * constructed.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_SHOW_NAVIGATION_SCREEN {
	private int mMenuItem;
	
	public EVENT_SHOW_NAVIGATION_SCREEN(int menuItem) {
		mMenuItem = menuItem;
		ApplicationInstance.mBus.post(this);
	}
	
	public int getMenuItem() {
		return mMenuItem;
	}
}
