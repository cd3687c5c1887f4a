/*
 * Wraps the cancellation content returned by the server and exposes its booking id. It hands that
 * id to the user profile so the cached booking list can be updated. Parcelling stores only the
 * content object, through writeValue and readValue.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CancelBookingResult extends BaseResult implements Parcelable {

    @SerializedName("Content")
    public CancelBookingContent content;

    protected CancelBookingResult(Parcel in) {
        super();

        // readValue needs the content class's loader to rebuild the nested Parcelable that
        // writeToParcel stored with writeValue.
        content = (CancelBookingContent) in.readValue(CancelBookingContent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(content);
    }

    @SuppressWarnings("unused")
    public static final Creator<CancelBookingResult> CREATOR = new Creator<CancelBookingResult>() {
        @Override
        public CancelBookingResult createFromParcel(Parcel in) {
            return new CancelBookingResult(in);
        }

        @Override
        public CancelBookingResult[] newArray(int size) {
            return new CancelBookingResult[size];
        }
    };

    /**
     * -1 stands for no content: null content yields -1, while content with bookingId 42 yields 42.
     */
    public int getBookingId() {
        int retVal = -1;

        if (content != null) {
            retVal = content.bookingId;
        }

        return retVal;
    }

    /**
     * Returns content unchanged, which is null when the response carried none.
     */
    public CancelBookingContent getBookingCancellationContent() {
        if (content != null) {
            content = content;
        }

        return content;
    }

    /**
     * Passes on getBookingId(), so missing content sends -1 to cancelAndUpdateBookingListCache.
     */
    public void updateBookingListCache() {
        UserProfile.getInstance().cancelAndUpdateBookingListCache(getBookingId());
    }
}
