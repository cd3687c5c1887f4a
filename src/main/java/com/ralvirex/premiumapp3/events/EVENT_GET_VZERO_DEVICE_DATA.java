/*
 * Holds a device data string and posts itself on the application bus from the constructor, after
 * the field is set.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_GET_VZERO_DEVICE_DATA {
    public String getDeviceData() {
        return mDeviceData;
    }

    private String mDeviceData;

    public EVENT_GET_VZERO_DEVICE_DATA(String deviceData) {
        mDeviceData = deviceData;
        ApplicationInstance.mBus.post(this);
    }

}
