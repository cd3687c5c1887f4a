/*
 * Unwraps a transactions reply at construction and keeps only payload.content in a public field,
 * so the reply must already carry a payload.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactionsFromDate;

public class EVENT_GET_LOYALTY_CARD_TRANSACTIONS {

    public GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsContent content;

    public EVENT_GET_LOYALTY_CARD_TRANSACTIONS(GetLoyaltyCardTransactionsFromDate getLoyaltyCardTransactions) {
        content = getLoyaltyCardTransactions.payload.content;
    }
}
