/*
 * Formats a LatLng as "latitude,longitude" with no space, using Java's default double-to-text
 * conversion; for example 51.5 and -0.12 give "51.5,-0.12".
 */
package com.ralvirex.premiumapp3.utils;

import com.google.android.gms.maps.model.LatLng;

public class CustomLatLng
{
    final LatLng mLatLng;

    public CustomLatLng(LatLng latLng)
    {
        mLatLng = latLng;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(mLatLng.latitude).append(",").append(mLatLng.longitude);
        return sb.toString();
    }
}
