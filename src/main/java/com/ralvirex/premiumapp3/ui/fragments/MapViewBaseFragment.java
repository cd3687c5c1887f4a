/*
 * Base for map fragments: it holds the last camera target and the current and previous zoom, and
 * turns a zoom preset into a level below the map's maximum. It also registers the subclass's bus
 * context on the shared bus. If mBusRegisterBackgroundEvents is set, that registration lasts from
 * onCreate to onDestroy; otherwise it lasts from onStart to onStop. mIsBusRegistered keeps the
 * object from being registered or unregistered twice, and the flag must be set before onCreate and
 * left alone, or the register and unregister paths will not match.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

public abstract class MapViewBaseFragment extends SupportMapFragment {

    /**
     * Preset ids, not zoom values; setZoomLevel turns them into levels measured from the map's
     * maximum zoom.
     */
    protected static final int STANDARD_ZOOM_LEVEL = 0;
    protected static final int MAX_ZOOM_LEVEL = 1;

    protected MainThreadBus mBus = ApplicationInstance.mBus;

    private LatLng mLastLatLng;
    /**
     * The previous level is kept so subclasses can compare it with the current one.
     */
    private float mZoomLevelCurrent, mZoomLevelPrevious;
    private boolean mBusRegisterBackgroundEvents = false;
    private boolean mIsBusRegistered = false;
    private boolean mTrackMyLocation = true;

    protected GoogleMap mMap;
    /**
     * Holds a preset asked for before the map existed, so the no-argument setZoomLevel can apply
     * it once mMap is set.
     */
    private int mRequestedZoomLevel = STANDARD_ZOOM_LEVEL;
    protected static final int GOOGLE_MAPS_ANIMATION_DURATION_MS = 300;

    public void setBusRegisterBackgroundEvents(boolean busRegisterBackgroundEvents) {
        this.mBusRegisterBackgroundEvents = busRegisterBackgroundEvents;
    }

    /**
     * Does nothing until a location has been stored; otherwise it animates the camera to that
     * point at the current zoom over 300 ms.
     */
    protected void refreshMap() {
        if (mLastLatLng != null) {
            Debug.info("setting zoom level to :" + mZoomLevelCurrent + " to lat/long: " + mLastLatLng.toString());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLastLatLng, mZoomLevelCurrent), GOOGLE_MAPS_ANIMATION_DURATION_MS, null);
        }
    }

    protected void updateZoomLevel(float currentZoomLevel) {
        // The old current value must be saved before it is overwritten, or the previous level
        // would be lost.
        mZoomLevelPrevious = mZoomLevelCurrent;
        mZoomLevelCurrent = currentZoomLevel;
    }

    protected void setLastLatLng(LatLng lastLatLng) {
        mLastLatLng = lastLatLng;
    }

    protected LatLng getLastLatLng() {
        return mLastLatLng;
    }

    protected float getZoomLevelCurrent() {
        return mZoomLevelCurrent;
    }

    protected float getZoomLevelPrevious() {
        return mZoomLevelPrevious;
    }

    protected void setZoomLevel() {
        setZoomLevel(mRequestedZoomLevel);
    }

    /**
     * With a maximum zoom of 21, STANDARD_ZOOM_LEVEL gives 15, MAX_ZOOM_LEVEL gives 18 and any
     * other int gives 21. Only the stored level changes; the camera moves on the next refreshMap.
     */
    protected void setZoomLevel(int customZoomLevel) {
        if (mMap != null) {
            float maxZoom = mMap.getMaxZoomLevel();
            float zoomLevel;

            switch (customZoomLevel) {
                case STANDARD_ZOOM_LEVEL:
                    zoomLevel = maxZoom - 6;
                    break;
                case MAX_ZOOM_LEVEL:
                    zoomLevel = maxZoom - 3;
                    break;
                default:
                    zoomLevel = maxZoom;
            }

            updateZoomLevel(zoomLevel);
        } else {
            // Map not ready yet; remember the request for later
            mRequestedZoomLevel =  customZoomLevel;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Debug.info();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Debug.info();
        super.onCreate(savedInstanceState);

        // Background mode registers here, so events are received for the whole life of the
        // fragment, not only while it is started.
        if (mBusRegisterBackgroundEvents && !mIsBusRegistered) {
            mBus.registerNow(getBusContext());
            Debug.info("BUS Registered");
            mIsBusRegistered = true;
        }
    }

    private void requestCurrentLocation() {
        Debug.info();
        ProcessingService.sendMessage(MessageTypes.InternalMessages.CURRENT_LOCATION_REQUEST);
    }

    @Override
    public void onStart() {
        Debug.info();
        super.onStart();

        // Foreground mode registers only while the fragment is started.
        if (!mBusRegisterBackgroundEvents && !mIsBusRegistered) {
            mBus.registerNow(getBusContext());
            Debug.info("BUS Registered");
            mIsBusRegistered = true;
        }
    }

    @Override
    public void onResume() {
        Debug.info();
        super.onResume();
    }

    @Override
    public void onStop() {
        Debug.info();
        super.onStop();

        // Matches the onStart registration, so foreground mode stops receiving events once the
        // fragment is no longer started.
        if (!mBusRegisterBackgroundEvents && mIsBusRegistered) {
            mBus.unregisterNow(getBusContext());
            Debug.info("BUS Unregistered");
            mIsBusRegistered = false;
        }
    }

    @Override
    public void onPause() {
        Debug.info();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Debug.info();

        // Background mode unregisters here, before super.onDestroy, as the counterpart of the
        // onCreate registration.
        if (mBusRegisterBackgroundEvents && mIsBusRegistered) {
            mBus.unregisterNow(getBusContext());
            Debug.info("BUS unregistered");
            mIsBusRegistered = false;
        }

        super.onDestroy();
    }

    public void setTrackMyLocation(boolean trackMyLocation) {
        mTrackMyLocation = trackMyLocation;
    }

    public boolean isTrackMyLocation() {
        return mTrackMyLocation;
    }

    /**
     * The object registered with the bus and unregistered again.
     */
    abstract public Object getBusContext();
}
