/*
 * Wraps the GetAppEventContent found under the response's Content key and writes it to a Parcel as
 * a single value.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetAppEventsForUserResult extends BaseResult implements Parcelable {

    @SerializedName("Content")
    public GetAppEventContent appEventsForUser;

    public static final Creator<GetAppEventsForUserResult> CREATOR = new Creator<GetAppEventsForUserResult>() {
        @Override
        public GetAppEventsForUserResult createFromParcel(Parcel in) {
            return new GetAppEventsForUserResult(in);
        }

        @Override
        public GetAppEventsForUserResult[] newArray(int size) {
            return new GetAppEventsForUserResult[size];
        }
    };

    protected GetAppEventsForUserResult(Parcel in) {
        // readValue and writeValue store a type tag with the object, so a null appEventsForUser
        // comes back as null without a separate flag byte.
        appEventsForUser = (GetAppEventContent) in.readValue(GetAppEventContent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(appEventsForUser);
    }
}
