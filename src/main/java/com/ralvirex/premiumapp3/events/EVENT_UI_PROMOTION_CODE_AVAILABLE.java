/*
 * Carries a promotion code string and posts itself on the ApplicationInstance bus from its
 * constructor, so creating it is the whole send.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_PROMOTION_CODE_AVAILABLE {
	private final String mPromotionCode;
	
	public EVENT_UI_PROMOTION_CODE_AVAILABLE(String promotionCode) {
		mPromotionCode = promotionCode;
		ApplicationInstance.mBus.post(this);
	}
	
	public String getPromotionCode() {
		return mPromotionCode;
	}
}
