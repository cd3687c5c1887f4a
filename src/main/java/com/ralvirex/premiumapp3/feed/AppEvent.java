/*
 * Models one event about a booking, filled from JSON through name-mapped fields or built directly,
 * and passed between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must keep the same field order and types. toString gives a line-per-field dump for logs.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.google.gson.annotations.SerializedName;

public class AppEvent implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the flag comes back as a
     * byte, and any non-zero value means true.
     */
    protected AppEvent(Parcel in) {
        bookingId = in.readInt();
        eventId = in.readInt();
        eventMessage = in.readString();
        eventStatusLabel = in.readString();
        eventTime = in.readString();
        eventType = (AppEventType) in.readValue(AppEventType.class.getClassLoader());
        displayEventToUser = in.readByte() != 0;
    }

    public static final Creator<AppEvent> CREATOR = new Creator<AppEvent>() {
        @Override
        public AppEvent createFromParcel(Parcel in) {
            return new AppEvent(in);
        }

        @Override
        public AppEvent[] newArray(int size) {
            return new AppEvent[size];
        }
    };

    /**
     * displayEventToUser is not a parameter here, so it keeps its initial value of true.
     */
    public AppEvent( int bookingid,
                     int eventId,
                     String aEventMessage,
                     String aEventStatusLabel,
                     String aEventTime,
                     AppEventType aEventType)
    {
        this.bookingId = bookingid;
        this.eventId = eventId;
        this.eventMessage = aEventMessage;
        this.eventStatusLabel = aEventStatusLabel;
        this.eventTime = aEventTime;
        this.eventType = aEventType;

    }

    /**
     * Sets only the booking id and the type; eventId stays 0 and the three strings stay null.
     */
    public AppEvent( int bookingid, AppEventType aEventType) {
        this.bookingId = bookingid;
        this.eventType = aEventType;
    }

    /**
     * Field initialisers run before this body, so the log always shows true. Gson uses a
     * no-argument constructor when one exists, so a reply without DisplayEventToUser also keeps
     * true.
     */
    public AppEvent() {
        Debug.info("displayEvent = " + displayEventToUser);
    }

    @SerializedName("BookingId")
    int bookingId;

    @SerializedName("EventId")
    int eventId;

    @SerializedName("EventMessage")
    String eventMessage;

    @SerializedName("EventStatusLabel")
    String eventStatusLabel;

    @SerializedName("EventTime")
    String eventTime;

    @SerializedName("EventType")
    AppEventType eventType;

    @SerializedName("DisplayEventToUser")
    boolean displayEventToUser = true;


    @Override
    public String toString() {

        // String.valueOf prints a null field as the text null instead of throwing.
        String retVal = "BookingId = " + String.valueOf(bookingId) + "\n";
        retVal += "EventId = " + String.valueOf(eventId) + "\n";
        retVal += "EventMessage = " + String.valueOf(eventMessage) + "\n";
        retVal += "EventStatusLabel = " + String.valueOf(eventStatusLabel) + "\n";
        retVal += "EventTime = " + String.valueOf(eventTime) + "\n";
        retVal += "EventType = " + String.valueOf(eventType) + "\n";
        retVal += "DisplayEvent = " + String.valueOf(displayEventToUser) + "\n ";
        return retVal;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags)
    {
        destination.writeInt(bookingId);
        destination.writeInt(eventId);
        destination.writeString(eventMessage);
        destination.writeString(eventStatusLabel);
        destination.writeString(eventTime);
        // The enum goes out through writeValue and comes back through readValue with a cast, so a
        // null type survives the round trip.
        destination.writeValue(eventType);
        destination.writeByte((byte)(displayEventToUser ? 1 : 0));
    }


    public String getEventMessage() {return eventMessage; }

    public int getBookingId() {
        return bookingId;
    }

    public String getEventStatusLabel()     {return eventStatusLabel; }

    public String getEventTime()            {return eventTime; }

    public AppEventType getEventType()      {return eventType; }

    public boolean getDisplayEventToUser()  {return displayEventToUser; }

}
