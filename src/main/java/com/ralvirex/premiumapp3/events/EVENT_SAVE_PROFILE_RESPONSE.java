/*
 * Keeps the save-profile reply for subscribers to read; nothing is posted on construction.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SaveProfile;

public class EVENT_SAVE_PROFILE_RESPONSE {
	private SaveProfile result;
	
	public EVENT_SAVE_PROFILE_RESPONSE(SaveProfile saveProfile)
	{
		result = saveProfile;
	}
	
	public SaveProfile getResult()
	{
		return result;
	}
}
