/*
 * Wraps one feed vehicle as a map marker. The constructor copies the vehicle's position and
 * heading into MarkerOptions. Once a live Marker is attached through setMarker, performUpdate
 * animates it toward each newer MarkerObject for the same vehicle. The animator drives the
 * "latLngRotation" property, so it repeatedly calls setLatLngRotation, which keeps the live Marker
 * and the stored options in step. Position is interpolated linearly and rotation the shorter way
 * round the circle.
 */
package com.ralvirex.premiumapp3.ui.datatype;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.location.Location;

import com.ralvirex.premiumapp3.feed.VehicleMarker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MarkerObject {
    private static final int MARKER_ANIMATION_DURATION_IN_MS = 5000;

    private VehicleMarker mVehicleMarker;
    private MarkerOptions mMarkerOptions;
    /**
     * Held so that moveMarker can tell whether a move is still in progress and so that
     * removeMarker can cancel it.
     */
    private ValueAnimator markerAnimation;
    private boolean mHasBeenAddedToMap;
    /**
     * Null until setMarker is called; performUpdate, removeMarker and updateMarker do nothing
     * while it is null, but getLatLngRotation and setLatLngRotation need it set.
     */
    private Marker mMarker;

    /** Setters & Getters */

    public MarkerOptions getMarkerOptions() {
        return mMarkerOptions;
    }

    public void setIcon (BitmapDescriptor icon) {
        mMarkerOptions.icon(icon);
    }

    public Marker getMarker() {
        return mMarker;
    }

    public void setMarker(Marker marker) {
        mMarker = marker;
    }

    public void setAddedToMap() {
        mHasBeenAddedToMap = true;
    }

    public boolean isAddedToMap() {
        return mHasBeenAddedToMap;
    }

    public VehicleMarker getVehicleDetails() {
        return mVehicleMarker;
    }

    private void setPositionAndRotation(LatLng position, float rotation) {
        mMarkerOptions.position(position);
        mMarkerOptions.rotation(rotation);
    }


    /** Methods */

    public void performUpdate(MarkerObject incomingMarkerObject) {
        // With no live marker there is nothing to animate, so the incoming position is not applied
        // at all.
        if (mMarker != null) {
            float rotationToUse;

            float[] distance = new float[1];
            Location.distanceBetween(
                    mMarker.getPosition().latitude,
                    mMarker.getPosition().longitude,
                    incomingMarkerObject.getMarkerOptions().getPosition().latitude,
                    incomingMarkerObject.getMarkerOptions().getPosition().longitude,
                    distance);

            // Moves of more than 10 metres take their rotation from the bearing of the move
            // itself; shorter ones use the heading stored with the incoming vehicle.
            rotationToUse = distance[0] > 10 ? (float) wrap(getHeading(mMarker.getPosition(), incomingMarkerObject.getMarkerOptions().getPosition()), -180, 180) : incomingMarkerObject.getMarkerOptions().getRotation();

            moveMarker(this, incomingMarkerObject.getMarkerOptions().getPosition(), rotationToUse);
        }
    }

    public String getCallSign() {
        return mVehicleMarker.getVehicleCallSign();
    }

    /** Constructor */

    public MarkerObject(VehicleMarker vehicleMarker) {
        mVehicleMarker = vehicleMarker;
        mMarkerOptions = new MarkerOptions();
        setPositionAndRotation(vehicleMarker.getVehicleLatLng(), vehicleMarker.getVehicleHeading());
    }

    /** Move marker methods */

    public LatLngRotation getLatLngRotation() {
        return new LatLngRotation(mMarker.getPosition().latitude, mMarker.getPosition().longitude, mMarker.getRotation());
    }

    /**
     * The animator calls this setter on every frame; updating both the Marker and the options
     * keeps getMarkerOptions consistent with what is drawn.
     */
    public void setLatLngRotation(LatLngRotation latLngRotation) {
        mMarker.setPosition(new LatLng(latLngRotation.latitude, latLngRotation.longitude));
        mMarker.setRotation(latLngRotation.rotation);

        mMarkerOptions.position(new LatLng(latLngRotation.latitude, latLngRotation.longitude));
        mMarkerOptions.rotation(latLngRotation.rotation);
    }

    /**
     * Calculates the heading (the angle measured clockwise between the north-south line and the shortest path towards another point on the sphere) from one LatLng object to another.
     *
     * @param from - A starting point
     * @param to   - A end point
     * @return The heading (-180 to 180 degrees) relative to north.
     */
    public static float getHeading(LatLng from, LatLng to) {
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double toLat = Math.toRadians(to.latitude);
        double toLng = Math.toRadians(to.longitude);
        double dLng = toLng - fromLng;
        // atan2 returns radians in -π..π, so after conversion the value is already in -180..180;
        // only exactly 180 is changed, which wrap maps to -180.
        double heading = Math.atan2(
                Math.sin(dLng) * Math.cos(toLat),
                Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(dLng));
        float newHeading = (float) wrap(Math.toDegrees(heading), -180, 180);
        return newHeading;
    }

    static double wrap(double n, double min, double max) {
        // Values already in [min, max) pass through; others are shifted by whole periods, e.g.
        // wrap(190, -180, 180) gives mod(370, 360) - 180 = -170.
        return (n >= min && n < max) ? n : (mod(n - min, max - min) + min);
    }

    static double mod(double x, double m) {
        // Java's % keeps the sign of x, so m is added and % applied again to land in 0..m;
        // mod(-30, 360) gives (-30 + 360) % 360 = 330.
        return ((x % m) + m) % m;
    }

    /**
     * Compute the absolute shortest distance (mod 360).
     */
    static float deltaAngle(float current, float target) {
        // Example: current 170 and target -170 give -340, which becomes 20, so the turn is 20
        // degrees clockwise rather than 340 anticlockwise.
        float delta = target - current;
        if (delta > 180)
            delta -= 360;
        else if (delta < -180)
            delta += 360;
        return delta;
    }

    public class LatLngRotation {
        public double latitude;
        public double longitude;
        public float rotation;

        public LatLngRotation(double latitude, double longitude, float rotation) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.rotation = rotation;
        }
    }

    private class LatLngRotationEvaluator implements TypeEvaluator<LatLngRotation> {
        @Override
        public LatLngRotation evaluate(float fraction, LatLngRotation startValue, LatLngRotation endValue) {
            double newLat = (endValue.latitude * fraction) + (startValue.latitude * (1 - fraction));
            double newLong = (endValue.longitude * fraction) + (startValue.longitude * (1 - fraction));

            // Get shortest rotation distance
            float delta = deltaAngle(startValue.rotation, endValue.rotation);

            // Apply delta value to starting rotation angle
            float newRotation = startValue.rotation + (fraction * delta);

            // With start 170, end -170 and fraction 0.5, rotation is 170 + 0.5 * 20 = 180; the
            // result can lie outside -180..180 and is passed on unwrapped.
            return new LatLngRotation(newLat, newLong, newRotation);
        }
    }

    private void moveMarker(final MarkerObject vehicleMarker, final LatLng toPosition, final float toRotation) {
        // The start values are read from the live Marker, so a move begins from wherever the
        // marker is drawn now.
        final LatLngRotation fromPosition = new LatLngRotation(vehicleMarker.getMarker().getPosition().latitude, vehicleMarker.getMarker().getPosition().longitude, vehicleMarker.getMarker().getRotation());
        final LatLngRotation toLocation = new LatLngRotation(toPosition.latitude, toPosition.longitude, toRotation);

        // A new target that arrives while a move is still running is not applied; a new animator
        // is created only when none exists or the last one has finished.
        if (markerAnimation == null || !markerAnimation.isRunning()) {
            // The property name makes ObjectAnimator call setLatLngRotation on vehicleMarker for
            // each frame, using values produced by the evaluator.
            markerAnimation = ObjectAnimator.ofObject(vehicleMarker, "latLngRotation", new LatLngRotationEvaluator(), fromPosition, toLocation);
            markerAnimation.setDuration(MARKER_ANIMATION_DURATION_IN_MS);
            markerAnimation.setRepeatCount(0);
            markerAnimation.start();
        }
    }

    public void removeMarker() {
        if (mMarker != null) {
            if (markerAnimation != null) {
                markerAnimation.cancel();
            }
            mMarker.remove();
            mHasBeenAddedToMap = false;
        }
    }

    public void updateMarker() {
        if (mMarker != null) {
            mMarker.setPosition(mMarkerOptions.getPosition());
            mMarker.setRotation(mMarkerOptions.getRotation());
        }
    }
}
