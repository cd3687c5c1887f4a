/*
 * Gets a driving route between two points, either by cropping a recently downloaded route or by
 * downloading one from the route service, and passes it to a CompleteInterface. performDownload
 * reads origin, destination and the traffic flag from the Bundle. In the background, checkCache
 * runs first and a download happens only on a miss. A successful download is tagged with its
 * endpoints and traffic flag and then added to a 20-entry cache. Gson parses the reply into the
 * nested Routes, Legs and Bounds classes. The decoded polyline, the duration and the bounds are
 * derived lazily from the first route, while cropped routes carry them directly.
 */
package com.ralvirex.premiumapp3.feed;

import android.annotation.SuppressLint;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.CustomLatLng;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetGoogleRoute extends BaseClass implements AcknowledgementInterface {

    /**
     * The LinkedHashMap keeps insertion order. When an add pushes the size to 21, the oldest route
     * is dropped. Lookups and adds both lock GetGoogleRoute.class, so iteration and insertion
     * never overlap.
     */
    private static final Set<GetGoogleRoute> routeCache = Collections.newSetFromMap(new LinkedHashMap<GetGoogleRoute, Boolean>(){
            @Override
            protected boolean removeEldestEntry(Map.Entry<GetGoogleRoute, Boolean> eldest) {
                return size() > 20;
            }
        }
    );

    @SerializedName("geocoded_waypoints")
    List<Waypoint> waypoints;
    @SerializedName("routes")
    public List<Routes> payload;

    @SerializedName("status")
    public String status;

    public LatLng origin;
    public LatLng destination;
    private List<LatLng> overviewRoute;
    /**
     * Downloaded routes leave this null until getDurationInSeconds fills it, while cropped routes
     * get it from the constructor.
     */
    private Long durationSeconds; // Using boxed Long, so we may tell whether it has been populated or not
    private LatLngBounds bounds;
    private boolean traffic;

    /**
     * This constructor is used only for cropped cache routes. payload stays null, and isSuccess
     * relies on overviewRoute being set instead.
     */
    private GetGoogleRoute (LatLng origin, LatLng destination, List<LatLng> overviewRoute, LatLngBounds bounds, Long durationSeconds, boolean traffic) {
        this.origin = origin;
        this.destination = destination;
        this.overviewRoute = overviewRoute;
        this.durationSeconds = durationSeconds;
        this.traffic = traffic;
        this.bounds = bounds;

        // Routes built locally from the cache count as successful
        status = "OK";
    }

    private GetGoogleRoute () {

    }

    public static InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    @SuppressLint("StaticFieldLeak")
    public static AsyncTask performDownload (Bundle parameters, final CompleteInterface completeInterface) {
        // These values are read on the calling thread and captured for the background task. The
        // cache key and the URL therefore come from the same inputs.
        final LatLng origin = parameters.getParcelable(MetaData.ORIGIN);
        final LatLng destination = parameters.getParcelable(MetaData.DESTINATION);
        final boolean traffic = parameters.getBoolean(MetaData.TRAFFIC);
        Tasks.DownloadJSON<GetGoogleRoute> retVal = new Tasks.DownloadJSON<GetGoogleRoute>() {
            @Override
            protected GetGoogleRoute doInBackground(ResultType... params) {
                GetGoogleRoute route = checkCache(origin, destination, traffic);
                if (route != null) {
                    // On a cache hit no request is made. Setting the code to 200 lets
                    // onPostExecute treat the hit like a normal download.
                    this.mHttpErrorCode = HttpURLConnection.HTTP_OK;
                } else {
                    route = super.doInBackground(params);
                    if (route != null && route.isSuccess()) {
                        // The endpoints stored are the requested ones, not the coordinates the
                        // service snapped to. Later cache matches are therefore measured against
                        // what callers asked for.
                        route.setOrigin(origin);
                        route.setDestination(destination);
                        route.setTraffic(traffic);
                        synchronized (GetGoogleRoute.class) {
                            routeCache.add(route);
                        }
                    }
                }

                return route;
            }

            @Override
            protected void onPostExecute(GetGoogleRoute result, int httpResponseCode) {
                Debug.info("http response = " + httpResponseCode);
                if (result != null && result.isSuccess()) {
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null or bad payload returned!!!");
                    // A null result and a reply whose status is not OK are handled the same way.
                    // Only HTTP 408 becomes a timeout, and every other case becomes an error.
                    if (httpResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        completeInterface.timeout(new GetGoogleRoute());
                    } else {
                        completeInterface.error(new GetGoogleRoute());
                    }
                }
            }

            @Override
            protected void onCancelled(GetGoogleRoute result) {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }

        };

        // The URL is built, and logged, here on the calling thread, even when the background step
        // is later served from the cache.
        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
                new ResultType(MetaData.getGoogleRouteURL(origin, destination, traffic), GetGoogleRoute.class, parameters));
        return retVal;
    }

    /**
     * Routes are checked in insertion order, oldest first, and the first match wins. A route with
     * traffic data can serve a request without traffic, but not the other way round. If cropping a
     * match leaves no points, null is returned at once and the remaining cached routes are not
     * tried.
     */
    private static synchronized GetGoogleRoute checkCache(LatLng origin, LatLng destination, boolean traffic) {
        for (GetGoogleRoute route : routeCache) {
            // If the cached route doesn't have traffic data (and we need it), keep searching
            if (!route.hasTraffic() && traffic) {
                continue;
            }

            // Check if our route's origin and destination match the cached route's ones
            final LatLng routeOrigin = route.getOrigin();
            final LatLng routeDestination = route.getDestination();
            float [] originResults = new float[1];
            float [] destinationResults = new float[1];
            Location.distanceBetween(origin.latitude, origin.longitude,
                    routeOrigin.latitude, routeOrigin.longitude,
                    originResults);
            Location.distanceBetween(destination.latitude, destination.longitude,
                    routeDestination.latitude, routeDestination.longitude,
                    destinationResults);

            List<LatLng> overviewPolyline = route.getRoute();
            // Case one: the requested origin is within 50 m of the cached start, and the requested
            // destination lies within 100 m of the cached path.
            if (originResults[0] < 50 &&
                    PolyUtil.isLocationOnPath(destination, overviewPolyline, true, 100)) {
                route = cropRoute(origin, destination, route, true);
                return route;
            } else if (destinationResults[0] < 50 &&
                    PolyUtil.isLocationOnPath(origin, overviewPolyline, true, 100)) {
                route = cropRoute(origin, destination, route, false);
                return route;
            }
        }

        return null;
    }

    private boolean hasTraffic() {
        return traffic;
    }

    /**
     * The route is trimmed so that it begins near the requested point: the origin when
     * isDestination is false, or the destination after reversing the list when it is true.
     * Duration is scaled by path length and bounds are rebuilt. The result is null when nothing
     * remains. The cached route comes back unchanged only when its polyline has no points.
     */
    private static GetGoogleRoute cropRoute(LatLng origin, LatLng destination, GetGoogleRoute route, boolean isDestination) {
        float closest = -1f;
        LatLng closestPoint = null;

        List<LatLng> newRoute = new ArrayList<>(route.getRoute());
        LatLng point = origin;
        if (isDestination) {
            // Reversing makes the walk start at the cached destination, so in both cases the
            // points removed are those before the index of the nearest point.
            Collections.reverse(newRoute);
            point = destination;
        }

        // Crawl through the route until we get close enough to mark the closest point. Once we hit the 'shore', stop searching.
        for (LatLng pos : newRoute) {
            float[] results = new float[3];
            Location.distanceBetween(pos.latitude, pos.longitude,
                    point.latitude, point.longitude, results);

            if (results[0] < closest || closestPoint == null) {
                closest = results[0];
                closestPoint = pos;
            }
            // Once a point within 100 m has been found, a point more than 1000 m away ends the
            // walk. This stops a later pass of the path near the same spot from being chosen.
            if ((closest < 100) && (results[0] > 1000)) {
                break;
            }
        }

        // If we found a closest point, crop the locations up to it.
        if (closestPoint != null) {
            // indexOf returns the first equal point, which is the closest one if that point
            // appears only once.
            int index = newRoute.indexOf(closestPoint);
            // Check if we are really close to the destination, remove the entire route if so.
            if (index >= newRoute.size() - 2) {
                newRoute.clear();
            } else {
                // Crop side of route. Point may snap into the line, so the last point we will
                // choose will be a neighbor to it's side.
                // Use a little bit of match-two-triangles magic to let us tell if our point snapped onto the side
                // or right in front.
                if (index > 2) {
                    LatLng before = newRoute.get(index - 1);
                    LatLng after = newRoute.get(index + 1);
                    float[] shortBefore = new float[3];
                    float[] shortAfter = new float[3];
                    float[] currentBefore = new float[3];
                    float[] currentAfter = new float[3];
                    Location.distanceBetween(point.latitude, point.longitude,
                            before.latitude, before.longitude, currentBefore);
                    Location.distanceBetween(point.latitude, point.longitude,
                            after.latitude, after.longitude, currentAfter);
                    Location.distanceBetween(closestPoint.latitude, closestPoint.longitude,
                            before.latitude, before.longitude, shortBefore);
                    Location.distanceBetween(closestPoint.latitude, closestPoint.longitude,
                            after.latitude, after.longitude, shortAfter);
                    if (currentBefore[0] < shortBefore[0]) {
                        newRoute.subList(0, index - 1).clear();
                    } else if (currentAfter[0] < shortAfter[0]) {
                        newRoute.subList(0, index).clear();
                    } else {
                        // If neither our current position is bigger than before nor our distance is
                        // smaller than it's neighbors, maybe we are just sampling at a big point
                        // difference. Use 'before' as default.
                        newRoute.subList(0, index - 1).clear();
                    }
                }
            }

            double newDistance = pathDistance(newRoute);
            double oldDistance = pathDistance(route.getRoute());

            // Approximate duration by percentage, enough for the UX.
            long newDuration = (long) (route.getDurationInSeconds() * (newDistance / oldDistance));

            // Nothing of the cached path remains, so no cached route fits and it is downloaded.
            if (newRoute.isEmpty()) {
                return null;
            }

            // refresh bounds.
            LatLngBounds.Builder boundary = new LatLngBounds.Builder();
            for (LatLng boundPoint : newRoute) {
                boundary.include(boundPoint);
            }

            if (isDestination) {
                // The list is reversed back so a cropped destination-side route runs from origin
                // to destination again.
                Collections.reverse(newRoute);
            }

            route = new GetGoogleRoute(origin, destination, newRoute,
                    boundary.build(), newDuration, route.hasTraffic());
        }
        return route;
    }

    /**
     * Returns the sum of the geodesic distances in metres between consecutive points, and 0 for
     * lists with fewer than two points.
     */
    private static double pathDistance(List<LatLng> route) {
        double distance = 0;
        for (int i = 0; i + 1 < route.size(); i++) {
            LatLng a = route.get(i);
            LatLng b = route.get(i + 1);
            float[] results = new float[1];
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
            distance += results[0];
        }
        return distance;
    }

    @Override
    public InternalMessages getErrorMessage() {
        return null;
    }

    @Override
    public InternalMessages getTimeoutMessage() {
        return null;
    }

    @Override
    public InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GET_GOOGLE_ROUTE_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_GET_GOOGLE_ROUTE_TIMEOUT();
    }

    /**
     * The first route's overview polyline is decoded on first use and reused afterwards. A
     * downloaded route needs a non-empty payload before this is called.
     */
    public List<LatLng> getRoute() {
        if (overviewRoute == null) {
            overviewRoute = PolyUtil.decode(payload.get(0).getOverviewPolyline());
        }
        return overviewRoute;
    }

    public LatLng getDestination() {
        return destination;
    }

    public void setDestination(LatLng latLng) {
        destination = latLng;
    }

    /**
     * This prefers the first leg's duration_in_traffic and falls back to duration. It gives 0 when
     * the first route has no legs, and -1 when payload is null or empty.
     */
    public long getDurationInSeconds() {
        // Lazy initialization of durationSeconds
        if (durationSeconds == null) {
            Routes route = null;
            Legs leg = null;
            if (payload != null && payload.size() > 0) {
                route = payload.get(0);
                if (route != null && route.legs != null) {
                    leg = route.legs.get(0);
                }
                durationSeconds = leg == null ? 0 :
                                    leg.duration_in_traffic == null ? leg.duration.value :
                                                                      leg.duration_in_traffic.value;
            } else {
                durationSeconds = (long) -1;
            }
        }
        return durationSeconds;
    }

    /**
     * Bounds are built once from the first route's reported bounds. They stay null when payload is
     * null or empty, and cropped routes already have them set.
     */
    public LatLngBounds getBounds() {
        // Lazy initialization of bounds
        if (bounds == null && payload != null && payload.size() > 0) {
            Routes route = payload.get(0);
            Bounds bound = route == null || route.bounds == null ? null : route.bounds;
            bounds = new LatLngBounds(bound.getSouthWestLatLng(), bound.getNorthEastLatLng());
        }
        return bounds;
    }


    public boolean isSuccess() {
        // Either a downloaded payload or a locally built polyline is enough, but status must also
        // be OK. For downloads, that status is the service's own.
        return ((payload != null || overviewRoute != null) && status.contentEquals("OK"));
    }

    public void setOrigin(LatLng latLng) {
        origin = latLng;
    }

    public void setTraffic(boolean traffic) {
        this.traffic = traffic;
    }

    public LatLng getOrigin() {
        return origin;
    }

    // GOOGLE API Class Structures
    public class Waypoint {
        @SerializedName("geocoder_status")
        String geocoder_status;
        @SerializedName("place_id")
        String place_id;
        @SerializedName("types")
        List<String> types;
    }

    public enum TravelMode {
        @SerializedName("DRIVING") DRIVING
    }

    public class GoogleLatLng {
        @SerializedName("lat")
        double lat;
        @SerializedName("lng")
        double lng;
    }

    public class Bounds {
        @SerializedName("northeast")
        GoogleLatLng northeast;
        @SerializedName("southwest")
        GoogleLatLng southwest;

        public LatLng getNorthEastLatLng() {
            return new LatLng(northeast.lat, northeast.lng);
        }

        public LatLng getSouthWestLatLng() {
            return new LatLng(southwest.lat, southwest.lng);
        }
    }

    public class Polyline {
        @SerializedName("points")
        String points;
    }

    public class Routes {
        @SerializedName("bounds")
        Bounds bounds;
        @SerializedName("overview_polyline")
        Polyline overview_polyline;
        @SerializedName("summary")
        String summary;
        @SerializedName("legs")
        List<Legs> legs;

        public String getOverviewPolyline() {
            return overview_polyline.points;
        }

        public Bounds getBounds() {
            return bounds;
        }
    }

    public class Legs {
        @SerializedName("duration")
        Value duration;
        @SerializedName("duration_in_traffic")
        Value duration_in_traffic;
        @SerializedName("distance")
        Value distance;
        @SerializedName("end_address")
        String end_address;
        @SerializedName("end_location")
        GoogleLatLng end_location;
        @SerializedName("start_address")
        String start_address;
        @SerializedName("start_location")
        GoogleLatLng start_location;
        @SerializedName("steps")
        List<Steps> steps;
    }

    public class Value {
        String text;
        long value;
    }

    public class Steps {
        @SerializedName("distance")
        Value distance;
        @SerializedName("duration")
        Value duration;
        @SerializedName("end_location")
        GoogleLatLng end_location;
        @SerializedName("polyline")
        Polyline polyline;
        @SerializedName("start_location")
        GoogleLatLng start_location;
        @SerializedName("travel_mode")
        String travel_mode;
    }



    public static class MetaData extends BaseClass.MetaData {
        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_GOOGLE_ROUTE_ACKNOWLEDGEMENT;
        public static final InternalMessages CANCELLATION = InternalMessages.GET_GOOGLE_ROUTE_CANCELLED;

        public static final String ORIGIN = "origin";
        public static final String DESTINATION = "destination";
        public static final String TRAFFIC = "traffic";

        /**
         * The path segments form the base URL and the query is appended by hand. origin and
         * destination are URL-encoded from CustomLatLng's text form. The traffic flag adds driving
         * mode with departure now, which the cache later relies on when it reuses a route for
         * traffic requests.
         */
        public static String getGoogleRouteURL(LatLng origin, LatLng destination, boolean traffic) {

            String retUrl = new Uri.Builder()
                    .scheme("https")
                    .encodedAuthority("route-api.example")
                    .appendPath("")
                    .appendPath("TaxiProApi.svc")
                    .appendPath("Route")
                    .appendPath("YOUR_APP_ID")
                    .appendPath("YOUR_COMPANY_ID")
                    .build().toString();
            StringBuilder sb = new StringBuilder(retUrl);
            CustomLatLng originLatLng = new CustomLatLng(origin);
            CustomLatLng destinationLatLng = new CustomLatLng(destination);
            sb.append("?");
            sb.append("origin=" + URLEncoder.encode(originLatLng.toString()));
            sb.append("&destination=" + URLEncoder.encode(destinationLatLng.toString()));

            if (traffic) {
                sb.append("&travel_mode=" + "driving");
                sb.append("&departure_time=" + "now");
            }
            // Logged before the API key is appended so the key never reaches the log
            Debug.info("url = " + URLEncoder.encode(sb.toString()).toString());

            String googleApiKey = Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();
            // The key is added only when the settings hold a non-empty value. Otherwise the
            // request goes out without one.
            if (googleApiKey != null && !googleApiKey.equals("")) {
                sb.append("&key=" + googleApiKey);
            }

            return sb.toString();
        }
    }
}
