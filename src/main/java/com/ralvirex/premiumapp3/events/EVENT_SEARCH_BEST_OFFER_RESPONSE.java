package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;

/**
 * Read-only view over a best-offer result. Every getter reads from the wrapped request object.
 */
public class EVENT_SEARCH_BEST_OFFER_RESPONSE {
	private final GetSearchBestOfferPapp3 mGetSearchBestOffer;
	
	public EVENT_SEARCH_BEST_OFFER_RESPONSE(GetSearchBestOfferPapp3 searchBestOffer) {
		mGetSearchBestOffer = searchBestOffer;
	}
	
	public int getOfferId() { return mGetSearchBestOffer.getOfferId(); }
	
	public double getPreAuthPrice() { return mGetSearchBestOffer.getPreAuthPrice(); }
	
	public double getPrice() { return mGetSearchBestOffer.getPrice(); }
	
	/**
	 * Success needs two things: the request's own success flag, and a failureReason that is null
	 * or empty.
	 */
	public boolean isSuccess() {
        return mGetSearchBestOffer.isSuccess() && (mGetSearchBestOffer.payload.content.failureReason == null || mGetSearchBestOffer.payload.content.failureReason.equals(""));
	}
	
	/**
	 * On success this returns failureReason as stored, which may be null or empty. Otherwise it
	 * returns the first info message's details when payload, content and info exist and messages is
	 * not null or empty. In every other case it returns the localized no-cars text.
	 */
	public String getFailureReason() {
		return (mGetSearchBestOffer.isSuccess() ? mGetSearchBestOffer.payload.content.failureReason:
            (mGetSearchBestOffer.payload != null && mGetSearchBestOffer.payload.content != null) ? (mGetSearchBestOffer.payload.info == null || mGetSearchBestOffer.payload.info.messages == null || mGetSearchBestOffer.payload.info.messages.isEmpty()) ? ApplicationInstance.getContext().getString(R.string.nocarsavailable_screen_no_cars_available):  mGetSearchBestOffer.payload.info.messages.get(0).details :
                ApplicationInstance.getContext().getString(R.string.nocarsavailable_screen_no_cars_available));
	}
	
	/**
	 * Returns an empty string unless the request succeeded. On success it returns the stored
	 * failureCode, which may itself be null.
	 */
	public String getFailureCode() {
		String outval = "";
		if (mGetSearchBestOffer.isSuccess())
		{
			outval = mGetSearchBestOffer.payload.content.failureCode;
		}
			
		return outval;
	}
	
	public GetSearchBestOfferPapp3 getSearchBestOffer() {
		return mGetSearchBestOffer;
	}
	
}
