package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SaveAccount;

public class EVENT_SAVE_ACCOUNT_RESPONSE {
	SaveAccount mSaveAccount;
	
	/**
	 * Holds the reply as given, for its subscriber to read.
	 */
	public EVENT_SAVE_ACCOUNT_RESPONSE(SaveAccount saveAccount)
	{
		mSaveAccount = saveAccount;
	}

	public SaveAccount getSaveAccount() {
		return mSaveAccount;
	}

}
