/*
 * Lists booking states as Gson reads them from upper-case JSON strings, and maps each state to a
 * localized label through a resource table indexed by ordinal.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.google.gson.annotations.SerializedName;

public enum BookingStatus {
    @SerializedName("ANY") Any,
    @SerializedName("CANCELLED") Cancelled,
    @SerializedName("NOFARE") NoFare,
    @SerializedName("STOPPED") Stopped,
    @SerializedName("COMPLETED") Completed,
    @SerializedName("BOOKEDNOTACTIVE") BookedNotActive,
    @SerializedName("BOOKEDACTIVE") BookedActive,
    @SerializedName("CONFIRMED") Confirmed,
    @SerializedName("DISPATCHED") Dispatched,
    @SerializedName("VEHICLEARRIVED") VehicleArrived,
    @SerializedName("PASSENGERONBOARD") PassengerOnBoard,
    @SerializedName("UNKNOWN") Unknown;

    /**
     * One string resource per constant, in declaration order: the twelve constants and twelve
     * entries must stay aligned, or a reordered or added constant picks the wrong label or indexes
     * past the end.
     */
    static int[] mappingArray = {
        R.string.booking_status_any,
        R.string.booking_status_cancelled,
        R.string.booking_status_nofare,
        R.string.booking_status_stopped,
        R.string.booking_status_completed,
        R.string.booking_status_bookednotactive,
        R.string.booking_status_bookedactive,
        R.string.booking_status_bookedconfirmed,
        R.string.booking_status_bookeddispatched,
        R.string.booking_status_booked_vehiclearrived,
        R.string.booking_status_booked_passengeronboard,
        R.string.booking_status_unknown
    };

    /**
     * Confirmed has ordinal 7, so it reads booking_status_bookedconfirmed; a null status throws
     * NullPointerException at ordinal().
     */
    public static String getStatusAsString(BookingStatus bookingStatus){
        int resource = mappingArray[bookingStatus.ordinal()];

        return ApplicationInstance.getContext().getString(resource);
    }
}
