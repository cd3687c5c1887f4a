/*
 * Holds the app event list and the lastEvent long read from the Events and LastEvent keys. It
 * writes both to a Parcel in a fixed order: the list's flag byte and the list, then the long.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAppEventContent implements Parcelable {

    @SerializedName("Events")
    protected List<AppEvent> events;
    @SerializedName("LastEvent")
    protected long lastEvent;

    public static final Creator<GetAppEventContent> CREATOR = new Creator<GetAppEventContent>() {
        @Override
        public GetAppEventContent createFromParcel(Parcel in) {
            return new GetAppEventContent(in);
        }

        @Override
        public GetAppEventContent[] newArray(int size) {
            return new GetAppEventContent[size];
        }
    };

    /**
     * The reads must follow the same order that writeToParcel uses. Reading lastEvent before the
     * list would shift every later value.
     */
    protected GetAppEventContent(Parcel in) {
        if (in.readByte() == 1) {
            events = new ArrayList<AppEvent>();
            in.readList(events, AppEvent.class.getClassLoader());
        } else {
            events = null;
        }
        lastEvent = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the flag the reader expects: a 0 byte alone for null, or a 1 followed by the list.
        if (events == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(events);
        }
        dest.writeLong(lastEvent);
    }

    /**
     * Returns the stored field as it is, so the result may be null.
     */
    public List<AppEvent> getEvents() {
        return events;
    }
}
