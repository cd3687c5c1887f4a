/*
 * Read-only ETA figures from the server, in seconds: the average, plus the minimum and maximum for
 * an ASAP booking. A flag says whether booking for a specific time is allowed. Gson fills the
 * private fields, the getters expose them, and the Parcelable members copy them in a fixed order.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ETADetails implements Parcelable {
    @SerializedName("AverageETAInSeconds")
    private int averageETAInSeconds;
    @SerializedName("MaximumAsapETAInSeconds")
    private int maximumAsapETAInSeconds;
    @SerializedName("MinimumAsapETAInSeconds")
    private int minimumAsapETAInSeconds;
    @SerializedName("SpecificBookingAllowed")
    private boolean specificBookingAllowed;

    public int getAverageETAInSeconds() {
        return averageETAInSeconds;
    }

    public int getMaximumAsapETAInSeconds() {
        return maximumAsapETAInSeconds;
    }

    public int getMinimumAsapETAInSeconds() {
        return minimumAsapETAInSeconds;
    }

    public boolean isSpecificBookingAllowed() {
        return specificBookingAllowed;
    }

    /**
     * The order must match writeToParcel: three ints, then the flag as one byte, where any
     * non-zero byte reads as true.
     */
    protected ETADetails(Parcel in) {
        averageETAInSeconds = in.readInt();
        maximumAsapETAInSeconds = in.readInt();
        minimumAsapETAInSeconds = in.readInt();
        specificBookingAllowed = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(averageETAInSeconds);
        dest.writeInt(maximumAsapETAInSeconds);
        dest.writeInt(minimumAsapETAInSeconds);
        dest.writeByte((byte) (specificBookingAllowed ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ETADetails> CREATOR = new Parcelable.Creator<ETADetails>() {
        @Override
        public ETADetails createFromParcel(Parcel in) {
            return new ETADetails(in);
        }

        @Override
        public ETADetails[] newArray(int size) {
            return new ETADetails[size];
        }
    };
}
