// Stand-in for the card SDK's device-data ("shield") helper: fills the request JSON with the
// device's last known location and its OS, locale, country, model and two device ids (the
// Android id and an id made once per install), under the names the project's feed JudoShield reads.
package com.talrono.shield;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class JudoShield {
    private static final String PREFERENCES = "com.talrono.shield";
    private static final String INSTALL_ID = "install_id";

    public void addRequestShieldData(Context context, JSONObject json) {
        try {
            JSONObject consumerLocation = new JSONObject();
            Location location = getLastKnownLocation(context);
            consumerLocation.put("latitude", location == null ? 0 : location.getLatitude());
            consumerLocation.put("longitude", location == null ? 0 : location.getLongitude());
            json.put("consumerLocation", consumerLocation);

            Locale locale = Locale.getDefault();
            JSONObject clientDetails = new JSONObject();
            clientDetails.put("OS", "Android OS " + Build.VERSION.RELEASE);
            clientDetails.put("culture_locale", locale.toString());
            clientDetails.put("countryCode", locale.getCountry());
            clientDetails.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
            clientDetails.put("vDeviceID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            clientDetails.put("kDeviceID", getInstallId(context));
            json.put("clientDetails", clientDetails);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The GPS fix if there is one, else the network one; null without either or without the
     * location permission.
     */
    private static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    private static synchronized String getInstallId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String installId = preferences.getString(INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString(INSTALL_ID, installId).apply();
        }
        return installId;
    }
}
