/*
 * Copies the payload content of a TopUpLoyaltyTransaction into a public field. A null transaction
 * or payload throws during construction.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.TopUpLoyaltyTransaction;

public class EVENT_TOP_UP_LOYALTY {
	public TopUpLoyaltyTransaction.TopUpLoyaltyTransactionResultContent content;
	
	public EVENT_TOP_UP_LOYALTY(TopUpLoyaltyTransaction topUpLoyaltyTransaction) {
		content = topUpLoyaltyTransaction.payload.content;
	}
    
}
