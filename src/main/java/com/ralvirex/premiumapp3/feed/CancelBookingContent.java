/*
 * Holds the outcome of a booking cancellation, a booking id and a success flag, as read from JSON
 * by Gson, and carries it between Android components as a Parcelable. The parcel constructor reads
 * the fields in the same order writeToParcel writes them.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CancelBookingContent implements Parcelable {

    @SerializedName("BookingId")
    int bookingId;

    @SerializedName("Success")
    boolean success;

    protected CancelBookingContent(Parcel in) {
        bookingId = in.readInt();
        // The boolean travels as one byte. writeToParcel stores 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        success = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookingId);
        dest.writeByte((byte) (success ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Creator<CancelBookingContent> CREATOR = new Creator<CancelBookingContent>() {
        @Override
        public CancelBookingContent createFromParcel(Parcel in) {
            return new CancelBookingContent(in);
        }

        @Override
        public CancelBookingContent[] newArray(int size) {
            return new CancelBookingContent[size];
        }
    };
}
