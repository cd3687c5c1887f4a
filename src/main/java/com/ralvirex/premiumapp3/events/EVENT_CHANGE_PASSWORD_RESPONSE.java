/*
 * Wraps a ChangePassword result for subscribers; the constructor stores it without posting on the
 * bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ChangePassword;

public class EVENT_CHANGE_PASSWORD_RESPONSE {
	
	private ChangePassword result;

	public EVENT_CHANGE_PASSWORD_RESPONSE(ChangePassword changePassword) {
		result = changePassword;
	}
	
	public ChangePassword getResult() {
		return result;
	}

}
