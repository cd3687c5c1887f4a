/*
 * Keeps the last pickup date in a static field shared by all instances and posts the event after
 * storing it. The date stays readable until clearPickupDate sets it back to null.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

import java.util.Calendar;

public class EVENT_PICKUP_DATE {


    private static Calendar pickupDate = null;


    public EVENT_PICKUP_DATE(Calendar pickupDate) {
        EVENT_PICKUP_DATE.pickupDate = pickupDate;
        ApplicationInstance.mBus.post(this);
    }

    public static Calendar getPickupDate() {
        return pickupDate;
    }

    public static void clearPickupDate(){
        pickupDate = null;
    }
}
