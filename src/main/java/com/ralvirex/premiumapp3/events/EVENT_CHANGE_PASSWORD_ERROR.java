/*
 * Marks a password-change error and carries no data: the ChangePassword argument is not stored.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ChangePassword;

public class EVENT_CHANGE_PASSWORD_ERROR {

	public EVENT_CHANGE_PASSWORD_ERROR(ChangePassword changePassword) {
	}		
}
