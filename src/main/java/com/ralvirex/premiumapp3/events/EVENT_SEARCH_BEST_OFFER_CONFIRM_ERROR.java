/*
 * Stores a best-offer confirmation reply, then posts itself to the application bus from the
 * constructor. Building the event therefore delivers it, and subscribers can read the reply at
 * once.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;

public class EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR {
	
	private GetAppBestOfferConfirm mGetBestOfferConfirm = null;
    
    public EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR(GetAppBestOfferConfirm getBestOfferConfirm) {

        this.mGetBestOfferConfirm = getBestOfferConfirm;
        ApplicationInstance.mBus.post(this);
    }

    public GetAppBestOfferConfirm getBestOfferConfirm() {
        return mGetBestOfferConfirm;
    }





}
