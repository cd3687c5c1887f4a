/*
 * Holds TopUpLoyaltyTransaction payload content in a public field, as a type separate from
 * EVENT_TOP_UP_LOYALTY. A null transaction or payload throws while constructing.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.TopUpLoyaltyTransaction;

public class EVENT_TOP_UP_THREE_D_SECURE {
    public TopUpLoyaltyTransaction.TopUpLoyaltyTransactionResultContent content;

    public EVENT_TOP_UP_THREE_D_SECURE(TopUpLoyaltyTransaction topUpLoyaltyTransaction) {
        content = topUpLoyaltyTransaction.payload.content;
    }

}
