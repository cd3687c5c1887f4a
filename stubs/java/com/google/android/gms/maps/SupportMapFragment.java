// Stand-in for Google Play services maps: a support-library Fragment whose view is a plain
// FrameLayout with a flat background (nothing is rendered). Each new view gets a new GoogleMap,
// handed to getMapAsync callbacks at once when the view exists, else once onActivityCreated has
// run for that view.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private static final int MAP_BACKGROUND = Color.rgb(0xe8, 0xe6, 0xe1);

    private GoogleMap mGoogleMap;
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<OnMapReadyCallback>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        mapView.setBackgroundColor(MAP_BACKGROUND);
        mGoogleMap = new GoogleMap(mapView);
        return mapView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        deliverMap();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mGoogleMap = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mPendingCallbacks.add(callback);
        if (getView() != null) {
            deliverMap();
        }
    }

    private void deliverMap() {
        if (mGoogleMap == null) {
            return;
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(mPendingCallbacks);
        mPendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(mGoogleMap);
        }
    }

    /**
     * The map of the current view, or null while there is no view.
     */
    public GoogleMap getMap() {
        return mGoogleMap;
    }
}
