// Stand-in for the card SDK (billing): the result of registering a card, with the getters the
// project reads (currency, creation time, consumer token, card token, last four digits, end date
// as MMYY, card type code, error explanation). Parcelable, as it travels in an Intent and a Bundle.
package com.talrono.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Holds a card registration result: currency, creation time, error text, a Consumer with its token
 * and a CardDetails with token, last four digits, end date and type code. It crosses a Parcel as
 * one fixed sequence of fields that createFromParcel reads back in order, a null creation time
 * travelling as -1.
 */
public final class Receipt implements Parcelable {

    public static final class Consumer {
        private final String mConsumerToken;

        Consumer(String consumerToken) {
            mConsumerToken = consumerToken;
        }

        public String getConsumerToken() {
            return mConsumerToken;
        }
    }

    public static final class CardDetails {
        private final String mToken;
        private final String mLastFour;
        private final String mEndDate;
        private final int mType;

        CardDetails(String token, String lastFour, String endDate, int type) {
            mToken = token;
            mLastFour = lastFour;
            mEndDate = endDate;
            mType = type;
        }

        public String getToken() {
            return mToken;
        }

        public String getLastFour() {
            return mLastFour;
        }

        /** MMYY, e.g. "0119" for January 2019. */
        public String getEndDate() {
            return mEndDate;
        }

        public int getType() {
            return mType;
        }
    }

    private final String mCurrency;
    private final Date mCreatedAt;
    private final Consumer mConsumer;
    private final CardDetails mCardDetails;
    private final String mErrorExplanation;

    public Receipt(String currency, Date createdAt, String consumerToken, String cardToken, String lastFour,
                   String endDate, int cardType, String errorExplanation) {
        mCurrency = currency;
        mCreatedAt = createdAt;
        mConsumer = new Consumer(consumerToken);
        mCardDetails = new CardDetails(cardToken, lastFour, endDate, cardType);
        mErrorExplanation = errorExplanation;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public Consumer getConsumer() {
        return mConsumer;
    }

    public CardDetails getCardDetails() {
        return mCardDetails;
    }

    public String getErrorExplanation() {
        return mErrorExplanation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCurrency);
        dest.writeLong(mCreatedAt == null ? -1 : mCreatedAt.getTime());
        dest.writeString(mConsumer.getConsumerToken());
        dest.writeString(mCardDetails.getToken());
        dest.writeString(mCardDetails.getLastFour());
        dest.writeString(mCardDetails.getEndDate());
        dest.writeInt(mCardDetails.getType());
        dest.writeString(mErrorExplanation);
    }

    public static final Parcelable.Creator<Receipt> CREATOR = new Parcelable.Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            String currency = in.readString();
            long createdAt = in.readLong();
            return new Receipt(currency, createdAt == -1 ? null : new Date(createdAt), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readInt(), in.readString());
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };
}
