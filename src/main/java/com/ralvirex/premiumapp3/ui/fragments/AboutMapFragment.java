/*
 * Shows a map of the service area on which only panning and zooming are allowed. Once the map is
 * ready, it centres on the default location, draws the locally configured coverage polygon and a
 * circle for each stored operator coverage area, pins a marker at the default location and applies
 * a bottom padding. The padding comes from the fragment arguments in onCreate. It can be changed
 * later through setMapPadding, which applies it at once only after onMapReady has stored the map.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.feed.AgentCoverage;
import com.ralvirex.premiumapp3.feed.CabXCoverageElement;
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

public class AboutMapFragment extends MapViewBaseFragment implements OnMapReadyCallback {

    public static final String PADDING_PARAMETER = "PADDING";

    private int mPadding;

    private View mContentView;
    private LatLng defaultLocation = null;
    private CabXCoverageElement mCoverage = null;
    private GoogleMap mMap;

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Coverage comes from previously saved preferences; a missing saved response leaves
        // coverage null, and then no shapes are drawn.
        GetCabXOperatorCoverage coverageRequest = Prefs.getInstance(this.getContext()).loadCabXOperatorCoverage();
        List<CabXCoverageElement> coverage;
        coverage = coverageRequest == null ? null : coverageRequest.payload.content;
        // defaultLocation is used both to centre the camera and to place the marker at the end.
        defaultLocation = Settings.getInstance().getDefaultLocation();

        // Move to the default location by default
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 16));

        if (coverage != null && coverage.size() > 0) {
            AgentCoverage localCoverage = Settings.getInstance().getTranslatedSettings().getAgentCoverage();
            // The polygon is drawn only when the local coverage has a non-empty coordinate list,
            // and only inside the check that stored coverage is non-empty.
            if (localCoverage != null && localCoverage.getRegion() != null && localCoverage.getRegion().getCoordinates() != null && localCoverage.getRegion().getCoordinates().size() > 0) {
                PolygonOptions poly = new PolygonOptions();
                poly.fillColor(ContextCompat.getColor(this.getContext(), R.color.blue_transparent_90));
                poly.strokeColor(ContextCompat.getColor(this.getContext(), R.color.blue_transparent_20));
                poly.strokeWidth(2);
                poly.addAll(localCoverage.getRegion().toLatLngList());
                googleMap.addPolygon(poly);
            }
            for (CabXCoverageElement area : coverage) {
                if (localCoverage != null && area.getId() == Integer.valueOf("71392")) {
                    // We currently have agent coverage from another source so skip this agent  ID
                    continue;
                }
                CircleOptions circle = new CircleOptions();
                circle.center(new LatLng(area.getCentre().latitude, area.getCentre().longitude));
                // When local coverage exists, each circle is capped at its radius: an area of 5000
                // with a local radius of 3000 is drawn at 3000; without local coverage the area's
                // own radius is used.
                circle.radius(localCoverage != null && area.getRadius() > localCoverage.getRadius() ? localCoverage.getRadius() : area.getRadius());
                circle.fillColor(ContextCompat.getColor(this.getContext(), R.color.blue_transparent_90));
                circle.strokeColor(ContextCompat.getColor(this.getContext(), R.color.blue_transparent_20));
                circle.strokeWidth(2);
                googleMap.addCircle(circle);
            }
        }

        // Disable all gestures, then allow only zooming and scrolling
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);

        // Disable the map toolbar that appears to navigate or open the location in the Google Maps app
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Applies the padding current at this moment; a later setMapPadding call updates it
        // through mMap.
        googleMap.setPadding(0, 0, 0, mPadding);
        MarkerOptions marker = new MarkerOptions();
        marker.position(defaultLocation);
        googleMap.addMarker(marker);
        // Stored last, so setMapPadding calls made before the map was ready only update mPadding,
        // which the padding line above then applies.
        mMap = googleMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments Bundle to be set; a Bundle without the PADDING key yields 0.
        mPadding = getArguments().getInt(PADDING_PARAMETER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = super.onCreateView(inflater, container, savedInstanceState);

        // The map is requested asynchronously, and onMapReady does all the drawing when it
        // arrives.
        getMapAsync(this);

        ButterKnife.bind(this, mContentView);
        return mContentView;
    }

    public void setMapPadding(int padding) {
        mPadding = padding;
        if (mMap != null) {
            mMap.setPadding(0, 0, 0, padding);
        }
    }
}
