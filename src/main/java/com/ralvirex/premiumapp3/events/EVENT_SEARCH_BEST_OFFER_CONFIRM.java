/*
 * Holds a best-offer confirmation reply for subscribers. Unlike its error counterpart, it does not
 * post itself, so its creator must deliver it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;

public class EVENT_SEARCH_BEST_OFFER_CONFIRM {

	private GetAppBestOfferConfirm mGetBestOfferConfirm = null;
    
    
    public EVENT_SEARCH_BEST_OFFER_CONFIRM(GetAppBestOfferConfirm getBestOfferConfirm) {

        this.mGetBestOfferConfirm = getBestOfferConfirm;
    }

    public GetAppBestOfferConfirm getBestOfferConfirm() {
        return mGetBestOfferConfirm;
    }

}
