/*
 * Holds a save-credit-card reply for subscribers to read. Nothing is posted on construction, so
 * its creator must deliver it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SaveCreditCard;

public class EVENT_SAVE_CREDIT_CARD_RESPONSE {
	private SaveCreditCard mContent;
	
	public EVENT_SAVE_CREDIT_CARD_RESPONSE(SaveCreditCard content)
	{
		this.mContent = content;
	}
	
	public SaveCreditCard getContent()
	{
		return this.mContent;
	}
}
