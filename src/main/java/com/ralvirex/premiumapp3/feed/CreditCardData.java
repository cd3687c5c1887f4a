/*
 * Saved card summary read from JSON: the last four digits, a numeric card type and an expiry
 * string. Cards can be compared field by field and parcelled, and MetaData repeats the JSON key
 * names as string constants.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreditCardData implements Parcelable {
    @SerializedName("CreditCardLastFour")
    public String creditCardLastFour;
    @SerializedName("CreditCardType")
    public int creditCardType;
    @SerializedName("ExpiryDate")
    public String expiryDate;

    /**
     * Takes a CreditCardData, so it overloads rather than overrides Object.equals, and a call
     * typed as Object uses identity. A null argument gives false at the first test. Strings match
     * when both are null, or when both are non-null with the same characters. Two cards with null
     * expiry and equal last four and type are equal, but null against "12/25" is not.
     */
    public boolean equals(CreditCardData o) {
        return ((this == null || o != null) &&
                (this != null || o == null) &&
                (creditCardLastFour != null || o.creditCardLastFour == null) &&
                (creditCardLastFour == null || o.creditCardLastFour != null) &&
                (creditCardLastFour == null || creditCardLastFour.contentEquals(o.creditCardLastFour)) &&
                (creditCardType == o.creditCardType) &&
                (expiryDate != null || o.expiryDate == null) &&
                (expiryDate == null || o.expiryDate != null) &&
                (expiryDate == null || expiryDate.contentEquals(o.expiryDate)));
    }

    protected CreditCardData(Parcel in) {
        creditCardLastFour = in.readString();
        creditCardType = in.readInt();
        expiryDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creditCardLastFour);
        dest.writeInt(creditCardType);
        dest.writeString(expiryDate);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CreditCardData> CREATOR = new Parcelable.Creator<CreditCardData>() {
        @Override
        public CreditCardData createFromParcel(Parcel in) {
            return new CreditCardData(in);
        }

        @Override
        public CreditCardData[] newArray(int size) {
            return new CreditCardData[size];
        }
    };

    /**
     * Key names that match the SerializedName values above.
     */
    public class MetaData extends BaseClass.MetaData {
        public static final String CREDIT_CARD_LAST_FOUR = "CreditCardLastFour";
        public static final String CREDIT_CARD_TYPE = "CreditCardType";
        public static final String EXPIRY_DATE = "ExpiryDate";
    }
}
