package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_READY;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_UPDATE_REQ;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;

/**
 * Small map of a booking's pickup. Once the map has loaded, a picture of it is kept in mBitmap and
 * EVENT_UI_MINI_MAP_READY tells the hosting screen to show that picture in place of the map.
 */
public class MiniMapFragment extends MapViewBaseFragment implements OnMapReadyCallback {

    /**
     * Picture size used while the map view has not been laid out yet.
     */
    private static final int SNAPSHOT_DEFAULT_WIDTH = 400;
    private static final int SNAPSHOT_DEFAULT_HEIGHT = 200;

    /**
     * The latest picture of a mini map. Shared by every mini map, so hosts copy it before drawing
     * on it.
     */
    public static Bitmap mBitmap = null;

    private View mContentView;
    private LatLng mPickupLatLng;
    private Marker mPickupMarker;

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.info();
        mContentView = super.onCreateView(inflater, container, savedInstanceState);

        // The arguments must carry the booking; its pickup is shown.
        BookingContent booking = getArguments().getParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT);
        mPickupLatLng = booking.getFromAddressLatLng();

        getMapAsync(this);

        return mContentView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Debug.info();
        mMap = googleMap;
        setZoomLevel();

        // A still picture: the map takes no gestures.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        showPickup();

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Debug.info();
                takeSnapshot();
            }
        });
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        super.onDestroyView();
        mMap = null;
        mPickupMarker = null;
    }

    private void showPickup() {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPickupLatLng, getZoomLevelCurrent()));

        if (mPickupMarker == null) {
            mPickupMarker = mMap.addMarker(new MarkerOptions().position(mPickupLatLng));
        } else {
            mPickupMarker.setPosition(mPickupLatLng);
        }
    }

    /**
     * Asks the map for a snapshot in a new bitmap of the view's size, keeps it in mBitmap and
     * posts EVENT_UI_MINI_MAP_READY.
     */
    private void takeSnapshot() {
        Debug.info();
        if (mContentView == null || mMap == null) {
            return;
        }

        int width = mContentView.getWidth() > 0 ? mContentView.getWidth() : SNAPSHOT_DEFAULT_WIDTH;
        int height = mContentView.getHeight() > 0 ? mContentView.getHeight() : SNAPSHOT_DEFAULT_HEIGHT;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                mBitmap = snapshot;
                new EVENT_UI_MINI_MAP_READY();
            }
        }, bitmap);
    }

    @Subscribe
    public void handleMiniMapUpdateRequest(EVENT_UI_MINI_MAP_UPDATE_REQ miniMapUpdateReq) {
        Debug.info();
        mPickupLatLng = miniMapUpdateReq.getMiniMapLatLng();

        // Before the map is ready the new pickup is simply shown when it loads.
        if (mMap != null) {
            showPickup();
            takeSnapshot();
        }
    }
}
