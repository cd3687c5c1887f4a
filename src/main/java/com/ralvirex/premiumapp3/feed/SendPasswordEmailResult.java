package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of SendPasswordEmail. Content is true when the email was sent.
 */
public class SendPasswordEmailResult extends BaseResult {

	@SerializedName("Content")
	public boolean content;
}
