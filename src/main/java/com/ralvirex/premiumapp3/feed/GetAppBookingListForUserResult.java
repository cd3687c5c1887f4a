/*
 * Holds the booking list found under a response's Content key and writes it to and reads it from
 * an Android Parcel, using a presence flag so a null list stays null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAppBookingListForUserResult extends BaseResult implements  Parcelable{

    @SerializedName("Content")
    public List<BookingContent> content;


    public static final Creator<GetAppBookingListForUserResult> CREATOR = new Creator<GetAppBookingListForUserResult>() {
        @Override
        public GetAppBookingListForUserResult createFromParcel(Parcel in) {
            return new GetAppBookingListForUserResult(in);
        }

        @Override
        public GetAppBookingListForUserResult[] newArray(int size) {
            return new GetAppBookingListForUserResult[size];
        }
    };

    /**
     * Reads the layout that writeToParcel writes: one flag byte, then the list only when the flag
     * is 1. Any other flag value leaves content null.
     */
    protected GetAppBookingListForUserResult(Parcel in) {
        if (in.readByte() == 1) {
            content = new ArrayList<BookingContent>();
            in.readList(content, BookingContent.class.getClassLoader());
        } else {
            content = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The leading byte keeps null apart from empty. Null writes only a 0 byte, while an empty
        // list writes 1 and then a zero-length list, which reads back as an empty ArrayList.
        if (content == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(content);
        }
    }

    public static class MetaData extends BaseClass.MetaData {

    }
}
