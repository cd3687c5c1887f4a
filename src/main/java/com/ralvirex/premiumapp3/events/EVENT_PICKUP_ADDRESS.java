/*
 * Stores the pickup address in a static field, so it outlives the event, then posts the event to
 * the bus. The address stays readable until clearPickupAddress resets it to null.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_PICKUP_ADDRESS {


    private static String mPickupAddress;


    public EVENT_PICKUP_ADDRESS(String pickupAddress) {
        mPickupAddress = pickupAddress;
        ApplicationInstance.mBus.post(this);
    }

    public static String getPickupAddress() {
        return mPickupAddress;
    }

    public static void clearPickupAddress() {
        mPickupAddress = null;
    }
}
