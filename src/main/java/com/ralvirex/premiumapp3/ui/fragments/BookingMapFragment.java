/*
 * Shows a booking's pickup and destination on a Google map that stays hidden until route data
 * arrives. onCreateView reads the pickup coordinates from the arguments, binds resource values and
 * asks for the map, which comes back later through onMapReady. Bus events can arrive before or
 * after the map, so padding and route are stored in fields and applied by whichever of onMapReady
 * or the handler runs once both are present. A route response draws the polyline, loads a marker
 * image from the web and fits the camera to the response's bounds. The loaded image is then drawn
 * twice, once in each connector colour, to make the pickup (A) and destination (B) markers.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_ROUTE;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.otto.Subscribe;

import java.util.List;

public class BookingMapFragment extends MapViewBaseFragment implements OnMapReadyCallback {
	/**
	 * Argument keys for the pickup coordinates; Bundle.getDouble returns 0.0 for a missing key.
	 */
	public static final String MAP_LATITUDE = "MAP_LATITUDE";
	public static final String MAP_LONGITUDE = "MAP_LONGITUDE";
	private static final int ANIMATION_DURATION_MS = 300;
	/**
	 * Camera padding in pixels, used only when both marker dimensions are zero.
	 */
	private static final int MARKER_PADDING = 75;

	/**
	 * These fields are zero or null until ButterKnife.bind runs in onCreateView.
	 */
	@BindColor(R.color.booking_list_job_connector_a_colour) int CONNECTOR_A_COLOUR;
	@BindColor(R.color.booking_list_job_connector_b_colour) int CONNECTOR_B_COLOUR;
	@BindDimen(R.dimen.tracking_screen_route_line_width) int mRouteLineWidth;
	@BindDimen(R.dimen.tracking_screen_map_centre_marker_width) int mMapCentreMarkerWidth;
	@BindDimen(R.dimen.tracking_screen_map_centre_marker_height) int mMapCentreMarkerHeight;
	@BindDimen(R.dimen.tracking_screen_map_centre_marker_textsize) int mMapCentreMarkerTextSize;
	@BindDimen(R.dimen.tracking_map_view_icon_padding) int ICON_PADDING;
	@BindDimen(R.dimen.tracking_icon_text_size) int ICON_TEXT_SIZE;
	@BindString(R.string.icon_person) String mIconPerson;
	private LatLng mPickupLocation;

	private View mContentView = null;
	private View mRootView = null;
	
	private GoogleMap mMap = null;

	/**
	 * Kept so padding received before the map exists can be applied in onMapReady.
	 */
	private int mPaddingTop = 0;
	private int mPaddingBottom = 0;

	private LatLng mSouthWestBounds;
	private LatLng mNorthEastBounds;
	/**
	 * Held so the next route replaces the drawn line instead of adding a second one.
	 */
	private Polyline mPolylinePrevious = null;

	/**
	 * Held so a route that arrives before the map can be drawn in initMap.
	 */
	private List<LatLng> mRoute = null;

	/**
	 * Markers are created once and then only moved.
	 */
	private Marker mMarkerA;
	private LatLng mDestinationLocation;
	Bitmap mBitmap = null;
	private Marker mMarkerB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = super.onCreateView(inflater, container, savedInstanceState);
		mRootView = container;
		// The map comes later through onMapReady, so any map work before then must check mMap.
		getMapAsync(this);
		ButterKnife.bind(this, mContentView);
		// Arguments must be set before the view is created; a null Bundle would throw here.
		mPickupLocation = new LatLng(getArguments().getDouble(MAP_LATITUDE), getArguments().getDouble(MAP_LONGITUDE));
		// Stays invisible until a route response or showRoute makes it visible.
		mContentView.setVisibility(View.INVISIBLE);

		return mContentView;
	}

	@Override
	public Object getBusContext() {
		// Returns the fragment itself, the object that holds the @Subscribe handlers.
		return this;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;

		initMap();
		updateMapPadding();
	}

	private void initMap() {
		// Turns every gesture off and then turns only zoom and scroll back on, so rotate and tilt
		// stay disabled.
		mMap.getUiSettings().setAllGesturesEnabled(false);
		mMap.getUiSettings().setZoomGesturesEnabled(true);
		mMap.getUiSettings().setScrollGesturesEnabled(true);
		mMap.getUiSettings().setMapToolbarEnabled(false);

		// Starts at the map's maximum zoom on the pickup until route bounds move the camera.
		CameraUpdate position = CameraUpdateFactory.newLatLngZoom(mPickupLocation, mMap.getMaxZoomLevel());
		mMap.moveCamera(position);

		if (mRoute != null) {
			showRoute();
		}
	}


	private void showRoute() {
		Debug.info("Booking show route");
		PolylineOptions polylineOptions = new PolylineOptions()
				.addAll(mRoute)
				.color(getResources().getColor(R.color.tracking_screen_car_route_colour))
				.width(mRouteLineWidth)
				.visible(true);

		if (mPolylinePrevious != null) {
			mPolylinePrevious.remove();
		}
		mPolylinePrevious = mMap.addPolyline(polylineOptions);
		mPolylinePrevious.setVisible(true);
		// The destination is taken as the last point of the drawn line.
		mDestinationLocation = mPolylinePrevious.getPoints().get(mPolylinePrevious.getPoints().size() - 1);
		// Markers are placed later, when the image load completes.
		getBitmap();
		mContentView.setVisibility(View.VISIBLE);

		setVisibleBounds(mNorthEastBounds, mSouthWestBounds);
	}

	private void updateMapPadding() {
		try {
			mMap.setPadding(0, mPaddingTop, 0, mPaddingBottom);
		}
		catch (Exception ignore) {}
	}

	private void setVisibleBounds(LatLng northeast, LatLng southwest) {
		try {
			// Example: a 60×80 marker gives a padding of 80 / 2 = 40 px; a 0×0 marker gives 75.
			int paddingBuffer = 0;

			if (mMapCentreMarkerWidth == 0 && mMapCentreMarkerHeight == 0) {
				paddingBuffer = MARKER_PADDING;
			}
			else {
				paddingBuffer = Math.max(mMapCentreMarkerWidth, mMapCentreMarkerHeight) / 2;
			}

			// Any exception, for instance when the map has not been laid out yet, is swallowed and
			// the camera stays where it was.
			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
												new LatLngBounds.Builder()
												.include(northeast)
												.include(southwest).build(), paddingBuffer),
					new GoogleMap.CancelableCallback() {
						@Override
						public void onFinish() {
							// The zoom is reported whether the animation ends normally or is
							// cancelled.
							updateZoomLevel(mMap.getCameraPosition().zoom);
						}

						@Override
						public void onCancel() {
							updateZoomLevel(mMap.getCameraPosition().zoom);
						}
					});
		} catch (Exception ignore) {}
	}

	@Subscribe
	public void handleMapPaddingUpdate(EVENT_UI_UPDATE_MAP_PADDING mapPadding) {
		// Stored even when there is no map yet; onMapReady applies it later.
		mPaddingTop = mapPadding.getTop();
		mPaddingBottom = mapPadding.getBottom();

		if (mMap != null) {
			updateMapPadding();
		}
	}

	@Subscribe
	public void handleBookingRoute(EVENT_GET_GOOGLE_ROUTE_RESPONSE routeResponse) {
		mSouthWestBounds = routeResponse.getVisibleBoundsSouthWest();
		mNorthEastBounds = routeResponse.getVisibleBoundsNorthEast();

		if (routeResponse.hasRoute()) {
			// Without a route, an earlier stored route stays in mRoute.
			mRoute = routeResponse.getRoute();
		}
		if (mMap != null && routeResponse.hasRoute()) {
			showRoute();
		}
		else {
			// Reached when there is no route or no map yet: the old line is cleared and the
			// destination comes from the response.
			if (mPolylinePrevious != null) {
				mPolylinePrevious.remove();
			}

			mDestinationLocation = routeResponse.getDestination();
			getBitmap();
			mContentView.setVisibility(View.VISIBLE);
			setVisibleBounds(mNorthEastBounds, mSouthWestBounds);
		}
	}

	@Subscribe
	public void handleHideRoute(EVENT_UI_HIDE_ROUTE hideRoute) {
		animateAway();
	}

	/**
	 * Fades the view out over 300 ms; the visibility flag itself is left unchanged.
	 */
	public void animateAway() {
		if (mContentView.getVisibility() == View.VISIBLE) {
			Debug.info("Animate Route Map Away");
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(ANIMATION_DURATION_MS);
			mContentView.startAnimation(animation);
		}
	}

	/**
	 * Draws onto a copy, so the caller's bitmap can be reused for both markers in different
	 * colours.
	 */
	private Bitmap drawBitMap(Bitmap bitmap, int connectorColour) {
		// the source bitmap may be immutable,
		// so draw on a mutable copy
		Bitmap myBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		Canvas canvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		// text color
		paint.setColor(Settings.getInstance().getTextBoxFGColour());
		// text size in pixels
		paint.setTextSize(mMapCentreMarkerTextSize);
		// mIconPerson is drawn as a glyph of this icon font.
		Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/material_design_icons.ttf");
		paint.setTypeface(tf);

		int centreY = canvas.getHeight() / 2;
		int centreX = canvas.getWidth() / 2;

		Rect rectTextLine1 = new Rect();

		// Overrides the text size set above; measuring after this call gives the bounds the
		// drawing actually uses.
		paint.setTextSize(ICON_TEXT_SIZE);
		paint.setFakeBoldText(true);
		paint.getTextBounds(mIconPerson, 0, mIconPerson.length(), rectTextLine1);

		int textPadding = getResources().getDimensionPixelSize(R.dimen.tracking_icon_text_padding);
		// x is centreX minus half of (text width + 2 × ICON_PADDING); for example, a width of 30
		// and padding of 5 give centreX − 20. The baseline sits half the text height below the
		// centre, raised by textPadding.
		canvas.drawText(mIconPerson, centreX - (rectTextLine1.width() + ICON_PADDING * 2) / 2, centreY + rectTextLine1.height() / 2 - textPadding, paint);

		paint.setFakeBoldText(false);
		paint.setColor(connectorColour);
		// The dot's radius equals the dot size and its centre is at centreY + textPadding − dot
		// size.
		canvas.drawCircle(centreX, centreY + textPadding - getResources().getDimensionPixelSize(R.dimen.tracking_dot_size), getResources().getDimensionPixelSize(R.dimen.tracking_dot_size), paint);

		return myBitmap;
	}

	private void addMapMarkerABBitmap(Bitmap bitmap) {

		Debug.info();
		if (mMap != null) {
			Bitmap myBitmap = drawBitMap(bitmap, CONNECTOR_A_COLOUR);

			// An existing marker is only moved, and its icon is not redrawn with the new bitmap.
			if (mMarkerA == null) {
				mMarkerA = mMap.addMarker(new MarkerOptions()
						.position(mPickupLocation)
						.icon(BitmapDescriptorFactory.fromBitmap(myBitmap))
				);
			}
			else {
				mMarkerA.setPosition(mPickupLocation);
			}

			// Marker B appears only once a destination is known.
			if (mDestinationLocation != null) {
				Bitmap myBitmap2 = drawBitMap(bitmap, CONNECTOR_B_COLOUR);

				if (mMarkerB == null) {
					mMarkerB = mMap.addMarker(new MarkerOptions()
							.position(mDestinationLocation)
							.icon(BitmapDescriptorFactory.fromBitmap(myBitmap2))
					);
				} else {
					mMarkerB.setPosition(mDestinationLocation);
				}
			}
		}
	}

	private void getBitmap() {
		// Loads the configured marker image at the marker's width and height on the emphasis
		// background; if the load fails, nothing happens and no markers are added or moved.
		Utility.LoadImageFromWeb(
				getContext(),
				Settings.getInstance().getTranslatedSettings().getMapCentreMarker(),
				mMapCentreMarkerWidth,
				mMapCentreMarkerHeight,
				Settings.getInstance().getEmphasisBGColour(),
				Utility.Gravity.CENTRE,
				new Utility.ImageLoadInterface() {
					@Override
					public void onSuccess(Bitmap bitmap) {
						mBitmap = bitmap;
						addMapMarkerABBitmap(mBitmap);
					}

					@Override
					public void onFailure() {}
				});
	}

}
