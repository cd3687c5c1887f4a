/*
 * Lists the event types an AppEvent can carry; each is named in JSON by its own constant name.
 */
package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

public enum AppEventType {

    @SerializedName("BookingDispatched")
    BookingDispatched,

    @SerializedName("LocationUpdate")
    LocationUpdate,

    @SerializedName("VehicleArrived")
    VehicleArrived,

    @SerializedName("PassengerOnBoard")
    PassengerOnBoard,

    @SerializedName("NoFare")
    NoFare,

    @SerializedName("Stopped")
    Stopped,

    @SerializedName("BookingCompleted")
    BookingCompleted,

    @SerializedName("BookingCancelled")
    BookingCancelled,

    @SerializedName("PaymentAuthorization")
    PaymentAuthorization,

    @SerializedName("PaymentCancellation")
    PaymentCancellation,

    ;

    /**
     * get an event type, zero based.
     */
    public static AppEventType getEventType(int aEventTypeNumber) {
        // Maps by declaration order, so 0 gives BookingDispatched and 2 gives VehicleArrived; a
        // number below 0 or above 9 throws ArrayIndexOutOfBoundsException.
        return AppEventType.values()[aEventTypeNumber];
    }
}
