/*
 * Carries a route result with origin, destination, duration and display bounds. The first
 * constructor copies all of these, the route included, from a GetGoogleRoute. The second
 * constructor has no route, so route stays null, hasRoute returns false and duration is -1, while
 * the bounds are built to cover just the two points. The bound getters return the corners of those
 * bounds.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class EVENT_GET_GOOGLE_ROUTE_RESPONSE {

    private final long mDuration;

    public long getDuration() {
        return mDuration;
    }

    private  List<LatLng> route;

    public List<LatLng> getRoute() {
        return route;
    }

    private final LatLng origin;
    private final LatLng destination;

    public LatLng getVisibleBoundsNorthEast() {
        return bounds.northeast;
    }

    public LatLng getVisibleBoundsSouthWest() {
        return bounds.southwest;
    }

    public boolean hasRoute() {
        boolean retVal = false;
        if (route != null) {
            retVal = true;
        }
        return retVal;
    }

    public LatLng getOrigin() {
        return origin;
    }

    public LatLng getDestination() {
        return destination;
    }

    private final LatLngBounds bounds;

    public EVENT_GET_GOOGLE_ROUTE_RESPONSE(GetGoogleRoute getGoogleRoute) {
        this.route = getGoogleRoute.getRoute();
        this.origin = getGoogleRoute.getOrigin();
        this.destination = getGoogleRoute.getDestination();
        mDuration = getGoogleRoute.getDurationInSeconds();

        bounds = getGoogleRoute.getBounds();
    }

    public EVENT_GET_GOOGLE_ROUTE_RESPONSE(LatLng origin, LatLng destination) {
        this.origin = origin;
        this.destination = destination;
        // -1 marks that no duration is known when there is no route.
        mDuration = -1;
        // The builder needs at least one point before build; including both ends gives the
        // smallest box that holds them.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(origin);
        builder.include(destination);
        bounds = builder.build();
    }
}
