/*
 * Wraps a GetSearchBestOfferPapp3 result as its own event type. The getter returns the same
 * reference the constructor received, and the constructor does not post to the bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;

public class EVENT_SEARCH_BEST_OFFER_ERROR {
	private final GetSearchBestOfferPapp3 mGetSearchBestOffer;
	
	public EVENT_SEARCH_BEST_OFFER_ERROR(GetSearchBestOfferPapp3 searchBestOffer) {
		mGetSearchBestOffer = searchBestOffer;
	}
	
	public GetSearchBestOfferPapp3 getSearchBestOfferPapp3() {
		return mGetSearchBestOffer;
	}
}
