package com.ralvirex.premiumapp3.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premiumapp3.FrameLayoutTouchWrapper;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP;
import com.ralvirex.premiumapp3.events.EVENT_LAT_LONG_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_MAP_LOCATION_FOCUS_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MANUAL;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MY_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_START;
import com.ralvirex.premiumapp3.events.EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_MARKERS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_VISIBLE_REGION;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.MapScaleGestureDetector;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

/**
 * The main map under the pickup screens. It follows the pickup location, draws the nearby
 * vehicles, and reports the user's pans. Zooming is done here around the map centre, so the pickup
 * pin over the centre stays on the same place.
 */
public class MapViewFragment extends MapViewBaseFragment implements OnMapReadyCallback, View.OnTouchListener {

    public static final String FRAGMENT_TAG = MapViewFragment.class.getSimpleName();

    private VehicleDetailsFragment mVehicleDetailsFragment = new VehicleDetailsFragment();

    private FrameLayoutTouchWrapper mTouchView;
    private View mOriginalContentView;
    private ScaleGestureDetector mScaleGestureDetector;

    private int mVehicleIconIndex = 0;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;

    /**
     * Camera target when the finger went down, and whether the move start was reported for it.
     */
    private LatLng mTouchStartLatLng;
    private boolean mMapMoving = false;

    @Override
    public Object getBusContext() {
        return this;
    }

    public static void show(PresentationController presentationController) {
        Debug.info();
        presentationController.showBaseFragment(new MapViewFragment(), FRAGMENT_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.info();
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper sees every touch before the map. With zoom off it takes the multi-touch
        // gestures, which go to the scale detector instead of the map.
        mTouchView = new FrameLayoutTouchWrapper(inflater.getContext());
        mTouchView.setOnTouchListener(this);
        mTouchView.setEnableZoom(false);
        mTouchView.addView(mOriginalContentView);

        getMapAsync(this);

        return mTouchView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Debug.info();
        mMap = googleMap;
        setZoomLevel();

        // Only scrolling is left to the map; zooming goes through the scale detector.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new MapScaleGestureDetector(mMap));

        updateMapPadding();

        if (getLastLatLng() == null) {
            setLastLatLng(LocationClient.getInstance().getAutoLocationLatLng());
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getLastLatLng(), getZoomLevelCurrent()));

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Debug.info();
                if (mMap != null) {
                    new EVENT_VISIBLE_REGION(mMap.getProjection().getVisibleRegion());
                    redrawVehicleMarkers();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        super.onDestroyView();
        // The markers belonged to the old map; they are added again to the next one.
        mMap = null;
        mScaleGestureDetector = null;
        mVehicleDetailsFragment.clear();
    }

    /**
     * A drag that leaves the camera somewhere new is a manual move: its new centre is reported as
     * the pickup position, with the region now shown.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mMap == null) {
            return true;
        }

        if (mScaleGestureDetector != null) {
            mScaleGestureDetector.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartLatLng = mMap.getCameraPosition().target;
                mMapMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mMapMoving) {
                    mMapMoving = true;
                    new EVENT_MAP_MOVE_START(mTouchStartLatLng);
                }
                break;
            case MotionEvent.ACTION_UP:
                updateZoomLevel(mMap.getCameraPosition().zoom);
                LatLng target = mMap.getCameraPosition().target;
                if (mMapMoving && !target.equals(mTouchStartLatLng)) {
                    setLastLatLng(target);
                    new EVENT_MAP_MOVE_MANUAL(target);
                    new EVENT_VISIBLE_REGION(mMap.getProjection().getVisibleRegion());
                }
                mMapMoving = false;
                break;
        }
        return true;
    }

    private void updateMapPadding() {
        if (mMap != null) {
            mMap.setPadding(0, mPaddingTop, 0, mPaddingBottom);
        }
    }

    private void redrawVehicleMarkers() {
        if (mMap != null) {
            mVehicleDetailsFragment.redrawMarkers(mMap, getZoomLevelCurrent());
        }
    }

    /**
     * Stops following the device and holds the map on the given position (or where it is when
     * none is given), at the closer zoom.
     */
    private void lockFocus(LatLng focus) {
        setTrackMyLocation(false);
        setZoomLevel(MAX_ZOOM_LEVEL);
        if (focus != null) {
            setLastLatLng(focus);
        }
        if (mMap != null) {
            refreshMap();
        }
    }

    @Subscribe
    public void onLocationChanged(EVENT_LAT_LONG_UPDATE incomingLocation) {
        Debug.info();
        if (isTrackMyLocation()) {
            setLastLatLng(incomingLocation.getLatLng());
            if (mMap != null) {
                refreshMap();
            }
        }
    }

    @Subscribe
    public void handleMyLocationRequest(EVENT_MAP_MOVE_MY_LOCATION myLocation) {
        Debug.info();
        // LocationClient answers the same request with the device position as a location update,
        // which the map then follows.
        setTrackMyLocation(true);
    }

    @Subscribe
    public void handleLocationFocusRequired(EVENT_MAP_LOCATION_FOCUS_REQUIRED focusRequired) {
        Debug.info();
        lockFocus(focusRequired.getPickupAddress());
    }

    @Subscribe
    public void handleNewLocationFocusRequired(EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED newFocusRequired) {
        Debug.info();
        lockFocus(newFocusRequired.getPickupAddress());
    }

    @Subscribe
    public void handleLocationFocusNoLongerRequired(EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED focusNoLongerRequired) {
        Debug.info();
        // Back to the standard zoom, following the pickup location again.
        setTrackMyLocation(true);
        setZoomLevel(STANDARD_ZOOM_LEVEL);
        setLastLatLng(LocationClient.getInstance().getAutoLocationLatLng());
        if (mMap != null) {
            refreshMap();
        }
    }

    @Subscribe
    public void handleMapPaddingUpdate(EVENT_UI_UPDATE_MAP_PADDING mapPadding) {
        // Stored before the map is ready as well; onMapReady applies it.
        mPaddingTop = mapPadding.getTop();
        mPaddingBottom = mapPadding.getBottom();
        updateMapPadding();
    }

    @Subscribe
    public void handleChangeShownCarType(EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP carTypeMainMap) {
        // The markers for the new type arrive afterwards and are drawn with its icon.
        mVehicleIconIndex = carTypeMainMap.getVehicleIconIndex();
    }

    @Subscribe
    public void handleVehicleMarkersAvailable(EVENT_VEHICLE_MARKERS_AVAILABLE vehicleMarkersAvailable) {
        Debug.info();
        mVehicleDetailsFragment.set(vehicleMarkersAvailable.getVehicleSpecificationList(), getZoomLevelCurrent(), mVehicleIconIndex);
        redrawVehicleMarkers();
    }
}
