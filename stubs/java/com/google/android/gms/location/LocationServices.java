// Stand-in for Google Play services location: only the API token the project builds its
// GoogleApiClient with. Fixes come from Android's LocationManager, which the project uses directly.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    private LocationServices() {
    }
}
