/*
 * Holds the payment method returned as Content by the set-default call, in a form that can be
 * written to a Parcel and read back.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SetDefaultPaymentResult extends BaseResult implements Parcelable {
    public static final Creator<SetDefaultPaymentResult> CREATOR = new Creator<SetDefaultPaymentResult>() {
        @Override
        public SetDefaultPaymentResult createFromParcel(Parcel in) {
            return new SetDefaultPaymentResult(in);
        }

        @Override
        public SetDefaultPaymentResult[] newArray(int size) {
            return new SetDefaultPaymentResult[size];
        }
    };

    @SerializedName("Content")
    public PaymentMethod content;

    /**
     * Reads the PaymentMethod stored by writeToParcel's writeValue, using that class's loader;
     * null stays null.
     */
    protected SetDefaultPaymentResult(Parcel in) {
        content = (PaymentMethod) in.readValue(PaymentMethod.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(content);
    }
}
