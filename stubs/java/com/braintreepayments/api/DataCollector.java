// Stand-in for Braintree (billing): the device data is a JSON string with a random correlation id
// made for each call, handed to the listener at once.
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DataCollector {
    private DataCollector() {
    }

    public static void collectDeviceData(BraintreeFragment fragment, BraintreeResponseListener<String> listener) {
        JSONObject deviceData = new JSONObject();
        try {
            deviceData.put("correlation_id", UUID.randomUUID().toString().replace("-", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onResponse(deviceData.toString());
    }
}
