package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks the custom dialog to hide. Posts itself on construction.
 */
public class EVENT_UI_HIDE_DIALOG {

    public EVENT_UI_HIDE_DIALOG() {
        ApplicationInstance.mBus.post(this);
    }
}
