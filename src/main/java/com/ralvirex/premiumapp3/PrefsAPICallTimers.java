package com.ralvirex.premiumapp3;

/**
 * The last known processing times of API commands, stored by Prefs as JSON. GET_MAP_MARKERS holds
 * the running total in milliseconds, as text, over up to 10 samples.
 */
public class PrefsAPICallTimers {

    public enum API_STORAGE_CMD {
        GET_MAP_MARKERS
    }

    public String GET_MAP_MARKERS;

    public int mapMarkersNumberOfSamples = 0;
}
