package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Carries the text of a marketing push message. Posts itself on construction.
 */
public class EVENT_MARKETING_MESSAGE_RECEIVED {

    private final String mMarketingMessage;

    public EVENT_MARKETING_MESSAGE_RECEIVED(String marketingMessage) {
        mMarketingMessage = marketingMessage;
        ApplicationInstance.mBus.post(this);
    }

    public String getMarketingMessage() {
        return mMarketingMessage;
    }
}
