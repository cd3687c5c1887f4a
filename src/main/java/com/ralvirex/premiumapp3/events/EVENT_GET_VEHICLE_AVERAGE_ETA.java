package com.ralvirex.premiumapp3.events;

/**
 * Carries the average ETA of the vehicles around the pickup, in seconds. The constructor does not
 * post it; the location client produces it.
 */
public class EVENT_GET_VEHICLE_AVERAGE_ETA {

    private final int mAverageETA;

    public EVENT_GET_VEHICLE_AVERAGE_ETA(int averageETA) {
        mAverageETA = averageETA;
    }

    public int getAverageETA() {
        return mAverageETA;
    }
}
