/*
 * Wraps a GetPaymentMethods reply and exposes both its whole payload and the single entry that
 * getLastPaymentMethodForEvent selects.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;

/**
* Event response of GetPaymentMethods request
*/
public class EVENT_GET_PAYMENT_METHODS_RESPONSE {

    private GetPaymentMethods mGetPaymentMethods = null;

    public EVENT_GET_PAYMENT_METHODS_RESPONSE(GetPaymentMethods getPaymentMethods) {
        mGetPaymentMethods = getPaymentMethods;
    }

    /**
     * Has no null guard, unlike getLastPaymentMethod, so a null reply throws here.
     */
    public GetPaymentMethodsResult getPaymentMethods() {
        return mGetPaymentMethods.payload;
    }
    
    public GetPaymentMethodsContent getLastPaymentMethod() {
        GetPaymentMethodsContent paymentMethods = null;
        // Returns null instead of throwing when no reply was given.
        if (mGetPaymentMethods != null) paymentMethods = mGetPaymentMethods.getLastPaymentMethodForEvent();
        return paymentMethods;
    }
    
}
