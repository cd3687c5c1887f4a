/*
 * Carries no data: the save-profile reply is ignored and the event is not posted.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SaveProfile;

public class EVENT_SAVE_PROFILE_ERROR {
	
	public EVENT_SAVE_PROFILE_ERROR(SaveProfile saveProfile)
	{
	}
}
