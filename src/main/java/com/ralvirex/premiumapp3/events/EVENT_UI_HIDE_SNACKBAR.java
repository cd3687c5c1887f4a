package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks the custom snackbar to hide. Posts itself on construction.
 */
public class EVENT_UI_HIDE_SNACKBAR {

    public EVENT_UI_HIDE_SNACKBAR() {
        ApplicationInstance.mBus.post(this);
    }
}
