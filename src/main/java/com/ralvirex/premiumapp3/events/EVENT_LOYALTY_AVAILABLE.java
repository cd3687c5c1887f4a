package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.LoyaltyEntry;

import java.util.List;

/**
 * Carries the stored loyalty entries. Unlike the updated event, constructing this one does not
 * post it to the bus.
 */
public class EVENT_LOYALTY_AVAILABLE {

    private final List<LoyaltyEntry> mLoyaltyEntries;

    public EVENT_LOYALTY_AVAILABLE(List<LoyaltyEntry> loyaltyEntries) {
        mLoyaltyEntries = loyaltyEntries;
    }

    public List<LoyaltyEntry> getLoyaltyEntries() {
        return mLoyaltyEntries;
    }
}
