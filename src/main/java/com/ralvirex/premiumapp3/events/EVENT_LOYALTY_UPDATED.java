package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.LoyaltyEntry;

import java.util.List;

/**
 * Carries newly stored loyalty entries. Posts itself on construction; the list is kept by
 * reference and may be null.
 */
public class EVENT_LOYALTY_UPDATED {

    private final List<LoyaltyEntry> mLoyaltyEntries;

    public EVENT_LOYALTY_UPDATED(List<LoyaltyEntry> loyaltyEntries) {
        mLoyaltyEntries = loyaltyEntries;
        ApplicationInstance.mBus.post(this);
    }

    public List<LoyaltyEntry> getLoyaltyEntries() {
        return mLoyaltyEntries;
    }
}
