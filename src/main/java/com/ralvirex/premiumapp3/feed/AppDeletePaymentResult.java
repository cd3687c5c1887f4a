/*
 * Holds a PaymentMethod taken from the JSON Content field and carries it across Parcels through
 * CREATOR, which rebuilds the object with the Parcel constructor.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppDeletePaymentResult extends BaseResult implements Parcelable {

    protected AppDeletePaymentResult(Parcel in) {
        // Must read the single value that writeToParcel writes; the class loader is passed so the
        // PaymentMethod can be rebuilt.
        content = (PaymentMethod) in.readValue(PaymentMethod.class.getClassLoader());
    }

    public static final Creator<AppDeletePaymentResult> CREATOR = new Creator<AppDeletePaymentResult>() {
        @Override
        public AppDeletePaymentResult createFromParcel(Parcel in) {
            return new AppDeletePaymentResult(in);
        }

        @Override
        public AppDeletePaymentResult[] newArray(int size) {
            return new AppDeletePaymentResult[size];
        }
    };

    @SerializedName("Content")
    public PaymentMethod content;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags)
    {
        destination.writeValue(content);
    }

}
