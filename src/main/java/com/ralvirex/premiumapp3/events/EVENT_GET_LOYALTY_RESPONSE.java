/*
 * Keeps only the payload of a GetLoyaltyEntries reply, read once at construction and returned by
 * getLoyaltyResult; a reply without a payload yields null.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetLoyaltyEntries;

public class EVENT_GET_LOYALTY_RESPONSE {

    private GetLoyaltyEntries.GetLoyaltyResult loyaltyResult;

    public EVENT_GET_LOYALTY_RESPONSE(GetLoyaltyEntries loyaltyEntries ) {
        loyaltyResult = loyaltyEntries.payload;
    }

    public GetLoyaltyEntries.GetLoyaltyResult getLoyaltyResult() {
        return loyaltyResult;
    }
}
