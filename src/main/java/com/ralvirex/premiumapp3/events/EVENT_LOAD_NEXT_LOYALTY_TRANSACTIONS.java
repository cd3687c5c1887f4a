/*
 * Asks for the next page of loyalty transactions by posting itself, with the page number set, on
 * construction.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS {

    public int pageNumber;

    public EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS(int page) {
        pageNumber = page;

        ApplicationInstance.mBus.post(this);
    }
}
