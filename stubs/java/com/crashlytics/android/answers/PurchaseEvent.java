// Stand-in for Answers: a purchase event, built up with put* calls.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Holds a purchase's success, price, currency and item name, set through chainable setters and
 * read back only through toString.
 */
public class PurchaseEvent {
    private boolean mSuccess;
    private BigDecimal mItemPrice;
    private Currency mCurrency;
    private String mItemName;

    public PurchaseEvent putSuccess(boolean success) {
        mSuccess = success;
        return this;
    }

    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        mItemPrice = itemPrice;
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        mCurrency = currency;
        return this;
    }

    public PurchaseEvent putItemName(String itemName) {
        mItemName = itemName;
        return this;
    }

    @Override
    public String toString() {
        return "PurchaseEvent{success=" + mSuccess + ", itemPrice=" + mItemPrice + ", currency=" + mCurrency + ", itemName=" + mItemName + "}";
    }
}
