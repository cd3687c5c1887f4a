package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Raised once every preferences download retry has failed. Posts itself on construction.
 */
public class EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD {

    public EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD() {
        ApplicationInstance.mBus.post(this);
    }
}
