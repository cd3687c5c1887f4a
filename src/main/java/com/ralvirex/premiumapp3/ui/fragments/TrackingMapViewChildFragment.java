/*
 * Shows a booking's live tracking map: a pickup or destination marker drawn onto a downloaded
 * image, a vehicle marker drawn by a VehicleDetailsFragment, and a route line. onCreate reads the
 * booking from the arguments and asks for car details; once the map is ready, a Handler loop
 * requests the car's location every five seconds while a booking id is set and tracking is
 * enabled. Bus subscribers take car details, car locations and route responses, update the shared
 * LatLng fields, request a new route when the car is 50 m or more from its target, and redraw the
 * markers. When route plotting is off, a route response built from just the two end points is
 * posted to the bus a second later in place of the service call. A drag on the map turns
 * auto-following off, so later routes stop moving the camera.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.FrameLayoutTouchWrapper;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION_TIMEOUT;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_TIMEOUT;
import com.ralvirex.premiumapp3.events.EVENT_LAT_LONG_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MAP_MOVE;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.VehicleDetails;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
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

import java.util.concurrent.TimeUnit;

public class TrackingMapViewChildFragment extends MapViewBaseFragment implements View.OnTouchListener, Handler.Callback, OnMapReadyCallback {

    /**
     * Argument key whose value is combined with the translated setting in onCreate, so routes are
     * requested from the service only when both are true.
     */
    public static final String EXTRA_SHOULD_GET_GOOGLE_ROUTE = "EXTRA_SHOULD_GET_GOOGLE_ROUTE";

    /**
     * Message codes for mHandler; only PROCESS_VEHICLE_TRACKING does any work, and GET_CAR_DETAILS
     * is accepted and ignored.
     */
    private static final int PROCESS_VEHICLE_TRACKING = 543;
    private static final int GET_CAR_DETAILS = 600;

    /**
     * Delay in milliseconds between car location requests in the polling loop.
     */
    private static final int PROCESS_VEHICLE_TRACKING_REFRESH_INTERVAL = 5000;

    private static final String MAP_CENTRE_MARKER = "mapcentremarker";

    /**
     * The resource fields below are filled by the generated ViewBinder when ButterKnife.bind runs
     * in onCreateView, so they hold 0 or null before the view exists.
     */
    @BindColor(R.color.tracking_screen_car_route_colour)
    int mRouteColour;

    @BindColor(R.color.booking_list_job_connector_a_colour)
    int CONNECTOR_A_COLOUR;

    @BindColor(R.color.booking_list_job_connector_b_colour)
    int CONNECTOR_B_COLOUR;

    @BindDimen(R.dimen.tracking_screen_route_line_width)
    int mRouteLineWidth;

    @BindDimen(R.dimen.tracking_screen_map_centre_marker_width)
    int mMapCentreMarkerWidth;

    @BindDimen(R.dimen.tracking_screen_map_centre_marker_height)
    int mMapCentreMarkerHeight;

    @BindDimen(R.dimen.tracking_screen_map_centre_marker_textsize)
    int mMapCentreMarkerTextSize;

    @BindDimen(R.dimen.tracking_map_view_icon_padding)
    int ICON_PADDING;

    @BindDimen(R.dimen.tracking_icon_text_size)
    int ICON_TEXT_SIZE;

    @BindDimen(R.dimen.tracking_eta_text_size)
    int ETA_TEXT_SIZE;

    @BindDimen(R.dimen.tracking_screen_map_centre_marker_height)
    int MARKER_PADDING;

    @BindString(R.string.tracking_screen_eta_units)
    String mMapCentreMarkerEtaUnits;

    @BindString(R.string.textBoxFGColour)
    String mTextBoxFG;

    @BindString(R.string.icon_person)
    String mIconPerson;

    /**
     * Holds the vehicle data and draws the vehicle marker onto this fragment's map; it is created
     * with the fragment, so the event handlers can call it before any map exists.
     */
    private VehicleDetailsFragment mVehicleDetailsFragment = new VehicleDetailsFragment();

    private VehicleDetails mVehicleDetails;

    /**
     * Distances in metres, as Location.distanceBetween reports them: under 50 the camera just fits
     * both markers instead of requesting a route, and a car must move more than 1 m for a location
     * update to count.
     */
    private static final int MIN_DISTANCE_FOR_ROUTE = 50;
    private static final int MIN_DISTANCE_FOR_VEHICLE_MOVE = 1;
    /**
     * Starting camera target: the device location for a tracking record, the pickup address
     * otherwise; EVENT_LAT_LONG_UPDATE replaces it later.
     */
    private LatLng mCurrentLatLng = null;

    /**
     * Corners of the last route response's bounds, reused by onResume, setTrackDirections and
     * onMapReady to re-fit the camera.
     */
    private LatLng mNorthEast = null;
    private LatLng mSouthWest = null;

    private LatLng mOriginAddressLatLng;

    private LatLng mDestinationLatLng;

    private BookingStatus mBookingStatus;

    private LatLng mToAddressLatLng;

    private LatLng mCarLocationLatLng;

    /**
     * -1 means no booking; the polling loop then sends nothing and stops.
     */
    private int mTrackingBookingId = -1;

    /**
     * Route line currently on the map, replaced on each route response.
     */
    private Polyline mPolylinePrevious = null;

    /**
     * Centre marker image once downloaded; while it is null, redrawMarkers starts a download.
     */
    private Bitmap mBitmap = null;

    /**
     * Auto-follow flags: mTrackDirections makes the camera fit each new route, and onTouch clears
     * both flags on a drag.
     */
    private boolean mTrackDirections = true;
    private boolean mTrackUserLocation = false;

    /**
     * Lets only the first moveMapToLocation jump without animation.
     */
    boolean mInitialRun = true;

    /**
     * mMarker is the pickup or destination marker; mMarker2 is the drop-off marker, shown when
     * tracking is disabled.
     */
    private Marker mMarker;

    private Marker mMarker2;

    private FrameLayoutTouchWrapper mTouchView;

    private View mOriginalContentView;

    private Unbinder mUnbinder;

    private boolean mShouldGetGoogleRoute = false;

    @Nullable
    @Override
    public Object getBusContext() {
        return this;
    }

    /**
     * Handles its codes in dispatchMessage itself; unknown codes fall back to the default
     * dispatch.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_CAR_DETAILS:
                    break;

                case PROCESS_VEHICLE_TRACKING:
                    Debug.info("received internal request to send get vehicle markers");
                    // Each pass sends one location request and reschedules itself 5000 ms later.
                    // Removing queued copies first keeps a single pending message even when the
                    // timeout handler triggers an extra pass. Once the booking id is -1 or
                    // tracking is disabled, the loop ends.
                    if (mTrackingBookingId != -1 && ! mDisableTracking) {
                        Location currentLocation = LocationClient.getInstance().getRealLocation();
                        // Accuracy is cast to whole metres for the request, e.g. 12.7 becomes 12.
                        ServiceAPI.sendGetCarLocation(mTrackingBookingId, currentLocation.getLongitude(), currentLocation.getLatitude(), (int) currentLocation.getAccuracy());
                        removeMessages(PROCESS_VEHICLE_TRACKING);
                        sendMessageDelayed(
                                obtainMessage(PROCESS_VEHICLE_TRACKING),
                                PROCESS_VEHICLE_TRACKING_REFRESH_INTERVAL
                        );
                    }
                    break;
                default:
                    super.dispatchMessage(msg);
            }
        }
    };

    /**
     * -1 until set from the arguments or by a padding event; updateMapPadding applies these to the
     * map.
     */
    private int mMapFrameTopPadding = -1;
    private int mMapFrameBottomPadding = -1;

    /**
     * "??" marks an unknown ETA; drawBitMap then shows the person icon instead of minutes.
     */
    private String mVehicleETA = "??";

    /**
     * Set by the DISABLE_TRACKING argument: no car requests are sent, and the drop-off marker and
     * the pickup-to-drop-off route are shown instead.
     */
    private boolean mDisableTracking = false;

    /**
     * Set when bounds could not be applied because the map was missing or threw; onMapReady
     * re-applies them.
     */
    private boolean mUpdateMapPosition = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Debug.info();
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);

        Bundle parameters = getArguments();
        // Requires arguments holding either TRACKING_RECORD or BOOKING_RECORD; the optional route
        // flag is read first.
        if(getArguments().containsKey(EXTRA_SHOULD_GET_GOOGLE_ROUTE)) {
            //specify if google routes should be plotted or not
            mShouldGetGoogleRoute = getArguments().getBoolean(EXTRA_SHOULD_GET_GOOGLE_ROUTE) && Settings.getInstance().getTranslatedSettings().shouldGetGoogleRoute();
        }

        if (parameters.containsKey("TRACKING_RECORD")) {

            BookingContent mTrackingRecord = getArguments().getParcelable("TRACKING_RECORD");
            mBookingStatus = mTrackingRecord.getBookingStatus();

            mTrackingBookingId = mTrackingRecord.getBookingId();
            mOriginAddressLatLng = mTrackingRecord.getFromAddressLatLng();
            mCurrentLatLng = new LatLng(LocationClient.getInstance().getRealLocation().getLatitude(), LocationClient.getInstance().getRealLocation().getLongitude());
            // Only a passenger-on-board booking gets a destination, so other statuses target the
            // pickup address.
            switch (mBookingStatus)
            {
                case PassengerOnBoard:
                    mDestinationLatLng = mTrackingRecord.getToAddressLatLng();
                    break;
            }

        } else {
            if (parameters.containsKey("DISABLE_TRACKING")) {
                mDisableTracking = true;
            }

            BookingContent mBookingRecord = getArguments().getParcelable("BOOKING_RECORD");
            mTrackingBookingId = mBookingRecord.getBookingId();
            mOriginAddressLatLng = mBookingRecord.getFromAddressLatLng();
            // Without a tracking record the map starts at the pickup address rather than at the
            // device location.
            mCurrentLatLng = mOriginAddressLatLng;

            mMapFrameTopPadding = getArguments().getInt("MAP_PADDING_TOP");
            mMapFrameBottomPadding = getArguments().getInt("MAP_PADDING_BOTTOM");
            mToAddressLatLng = mBookingRecord.getToAddressLatLng();
            // With tracking disabled there is no car, so the route drawn runs from pickup to
            // drop-off and is requested once, here.
            if(mToAddressLatLng != null && mDisableTracking) {
                if (mShouldGetGoogleRoute) {
                    ServiceAPI.sendGetGoogleRoute(mOriginAddressLatLng, mToAddressLatLng, false);
                } else {
                    // The delayed response reaches handleGoogleMapTracking through the bus after
                    // 1000 ms.
                    ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(mOriginAddressLatLng, mToAddressLatLng), 1000);
                }
            }
        }

        // Does nothing when tracking is disabled; otherwise the reply reaches handleGetCarDetails.
        getCarDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fits the camera to the last route only while auto-following and only once a route
        // line exists.
        if (mTrackDirections && mPolylinePrevious != null && mNorthEast != null && mSouthWest != null) {
            setVisibleBounds(mNorthEast, mSouthWest);
        }
    }

    private void getCarDetails() {
        if (! mDisableTracking) {
            ServiceAPI.sendGetCarDetails(mTrackingBookingId);
        }
    }

    private void handleLoadedBitmap() {
        Debug.info();
    }

    /**
     * Returns a mutable ARGB_8888 copy of the marker image with text and a dot drawn on it,
     * leaving the input bitmap unchanged, so the cached mBitmap can be reused for every redraw.
     */
    private Bitmap drawBitMap(Bitmap bitmap, int m_connector_colour) {
        Bitmap tempBitmap;

        tempBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(tempBitmap);
        Paint paint = new Paint();
        paint.setColor(Settings.getInstance().getTextBoxFGColour());
        paint.setTextSize(mMapCentreMarkerTextSize);

        // The icon font is loaded from assets on each call and is used for both the icon and the
        // ETA text.
        Typeface mFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/material_design_icons.ttf");
        paint.setTypeface(mFont);
        int startY = canvas.getHeight() / 2;
        int middle = canvas.getWidth() / 2;

        Rect bounds = new Rect();

        // ETA text is shown only after a route has set a value, and never when the parent is
        // BookingDetailsFragment.
        boolean hasVehicleETA = (mVehicleETA != null && ! mVehicleETA.equals("??") && ! (getParentFragment() instanceof BookingDetailsFragment));

        String markerValue = hasVehicleETA ? mVehicleETA : mIconPerson;
        int fontSize = hasVehicleETA ? ETA_TEXT_SIZE : ICON_TEXT_SIZE;

        paint.setTextSize(fontSize);

        paint.setFakeBoldText(true);

        paint.getTextBounds(markerValue, 0, markerValue.length(), bounds);

        int offset = getResources().getDimensionPixelSize(R.dimen.tracking_icon_text_padding);

        // ETA layout: minutes on a row above the centre and the unit word on a row below, each
        // centred by its own text width plus half of ICON_PADDING. For example, a width of 40 and
        // a padding of 8 place the text at middle - 22.
        if (hasVehicleETA) {

            //1st row
            canvas.drawText(
                    markerValue,
                    middle - ((bounds.width() + ICON_PADDING /2) / 2),
                    startY - (bounds.height() /4) - offset,
                    paint
            );

            Rect etaBounds = new Rect();

            //2nd row
            int valueToConvert = Integer.parseInt(markerValue);
            // mVehicleETA only ever holds "??" or whole minutes, so this parse gets digits. A
            // value of 1 picks the singular unit string and 0 or 2+ pick the plural; e.g. a 119 s
            // duration gives "1".
            String etaString = getResources().getString((valueToConvert == 1) ? R.string.tracking_screen_eta_unit : R.string.tracking_screen_eta_units);

            paint.getTextBounds(etaString, 0, etaString.length(), etaBounds);

            canvas.drawText(
                    etaString,
                    middle - ((etaBounds.width() + ICON_PADDING / 2) / 2),
                    startY + etaBounds.height() - offset,
                    paint
            );
        } else {

            //no ETA - draw icon
            canvas.drawText(
                    markerValue,
                    middle - ((bounds.width() + (ICON_PADDING * 2)) /2),
                    startY + (bounds.height() / 2) - offset,
                    paint
            );
        }

        paint.setFakeBoldText(false);

        //draw connector circle
        paint.setColor(m_connector_colour);
        // Dot of radius tracking_dot_size, centred horizontally, with its centre one radius above
        // startY + offset, drawn in the caller's connector colour.
        canvas.drawCircle(middle, startY + offset - getResources().getDimensionPixelSize(R.dimen.tracking_dot_size), getResources().getDimensionPixelSize(R.dimen.tracking_dot_size), paint);

        return tempBitmap;
    }

    private void addMapMarkerABBitmap(Bitmap bitmap) {
        Debug.info();

        // Draws nothing unless the map exists and the fragment is resumed, attached and not being
        // removed.
        if(mMap != null && isResumed() && ! isDetached() && ! isRemoving()) {
            // While the passenger is on board, the main marker sits on the destination in colour
            // B; otherwise it sits on the pickup in colour A.
            boolean showAB = ! mDisableTracking && mBookingStatus == BookingStatus.PassengerOnBoard;
            int m_connector_colour = showAB ? CONNECTOR_B_COLOUR : CONNECTOR_A_COLOUR;

            LatLng iconA = showAB ? mDestinationLatLng : mOriginAddressLatLng;
            LatLng iconB = mDisableTracking ? mToAddressLatLng : null;

            Bitmap iconBitmap = drawBitMap(bitmap, m_connector_colour);

            // Creates the marker once, then moves it and swaps its icon on later calls; a null
            // position removes it.
            if (mMarker == null) {
                if (iconA != null) {
                    mMarker = mMap.addMarker(new MarkerOptions().position(iconA).icon(BitmapDescriptorFactory.fromBitmap(iconBitmap)));
                }
            } else {
                if (iconA == null) {
                    mMarker.remove();
                    mMarker = null;
                } else {
                    mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                    mMarker.setPosition(iconA);
                }
            }

            // The drop-off marker is only created, never moved or redrawn, and only when tracking
            // is disabled.
            if (mMarker2 == null && iconB != null) {

                iconBitmap = drawBitMap(bitmap, CONNECTOR_B_COLOUR);
                mMarker2 = mMap.addMarker(new MarkerOptions().position(iconB).icon(BitmapDescriptorFactory.fromBitmap(iconBitmap)));
            }
        }
    }

    private void getBitmap() {
        if(getContext() != null) {
            // Asynchronous load: success caches the image and redraws, while failure leaves
            // mBitmap null so the next redrawMarkers retries.
            Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getTranslatedSettings().getMapCentreMarker(), mMapCentreMarkerWidth, mMapCentreMarkerHeight, Settings.getInstance().getEmphasisBGColour(), Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {
                @Override
                public void onSuccess(Bitmap bitmapProcessed){
                    mBitmap = bitmapProcessed;
                    redrawMarkers();
                }

                @Override
                public void onFailure() {
                }
            }
            );
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Debug.info();
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
        // Wrapping the map view routes touches to onTouch, and the wrapper is returned as the
        // fragment's view.
        mTouchView = new FrameLayoutTouchWrapper(inflater.getContext());
        mTouchView.setOnTouchListener(this);
        mTouchView.setEnableZoom(true);
        mTouchView.addView(mOriginalContentView);


        // Fills the resource fields; onDestroyView releases the binding.
        mUnbinder = ButterKnife.bind(this, mOriginalContentView);

        // When the map is ready: store it, zoom out, jump to mCurrentLatLng, reset the follow
        // flags and start the location polling loop. Gesture limits and the marker image wait
        // until the map has loaded.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                setZoomLevel(1);

                moveMapToLocation(mCurrentLatLng);
                mTrackUserLocation = false;
                mTrackDirections = true;
                mHandler.sendMessage(Message.obtain(mHandler, PROCESS_VEHICLE_TRACKING));

                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                    @Override
                    public void onMapLoaded() {
                        Debug.info();
                        getBitmap();
                        // All gestures are turned off, then only zoom and scroll are turned back
                        // on; the toolbar is hidden.
                        mMap.getUiSettings().setAllGesturesEnabled(false);
                        mMap.getUiSettings().setZoomGesturesEnabled(true);
                        mMap.getUiSettings().setScrollGesturesEnabled(true);
                        mMap.getUiSettings().setMapToolbarEnabled(false);
                    }
                });
            }
        });

        return mTouchView;
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        super.onDestroyView();

        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        Debug.info();
        super.onDestroy();
        // Stops the polling loop so no further location requests are sent.
        mHandler.removeMessages(PROCESS_VEHICLE_TRACKING);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Always returns false; mHandler handles its own messages in dispatchMessage.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer-index bits from the action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_MOVE:
                // Any drag turns both follow modes off, so later route responses leave the camera
                // alone until setTrackDirections or setTrackUserLocation turns them back on. Every
                // event returns true.
                if (mTrackDirections || mTrackUserLocation) {
                    mTrackUserLocation = false;
                    mTrackDirections = false;
                    EVENT_TRACKING_MAP_MOVE tracking_map_move = new EVENT_TRACKING_MAP_MOVE();
                }
        }
        return true;
    }

    /**
     * Redraws the place markers from the cached image, or starts the download whose success calls
     * back here; the vehicle marker is redrawn in both cases at the current zoom.
     */
    private void redrawMarkers() {
        if (mBitmap != null) {
            addMapMarkerABBitmap(mBitmap);
        } else {
            getBitmap();
        }

        if (mVehicleDetailsFragment != null) {
            mVehicleDetailsFragment.redrawTrackingMarker(mMap, getZoomLevelCurrent());
        }
    }

    /**
     * The details reply supplies a car position. Within 50 m of the target, or with no target
     * (distance 0), the camera fits the car and the target. Otherwise the camera fits them only
     * before any route exists, and a route from the car to the target is then requested.
     */
    @Subscribe
    public void handleGetCarDetails(EVENT_GET_CAR_DETAILS_RESPONSE get_car_details_response) {
        Debug.info();

        mVehicleDetailsFragment.set(get_car_details_response);
        mCarLocationLatLng = get_car_details_response.getVehicleLatLng();

        redrawMarkers();

        float[] distanceBetween = new float[1];
        LatLng destination = (mBookingStatus == BookingStatus.PassengerOnBoard) ? mDestinationLatLng : mOriginAddressLatLng;
        if (destination != null) {
            Location.distanceBetween(destination.latitude, destination.longitude, mCarLocationLatLng.latitude, mCarLocationLatLng.longitude, distanceBetween);
        } else {
            distanceBetween[0] = 0;
        }

        if (distanceBetween[0] < (float) MIN_DISTANCE_FOR_ROUTE) {
            zoomToMarkers();
        } else {
            if (mPolylinePrevious == null) {
                zoomToMarkers();
            }


            destination = (mBookingStatus == BookingStatus.PassengerOnBoard) ? mDestinationLatLng : mOriginAddressLatLng;

            // Clears the route line when there is no target or no booking status.
            if (destination == null || mBookingStatus == null) {
                if (mPolylinePrevious != null) {
                    mPolylinePrevious.remove();
                    mPolylinePrevious = null;
                }
            } else {
                if (mShouldGetGoogleRoute) {
                    ServiceAPI.sendGetGoogleRoute(mCarLocationLatLng, destination, false);
                } else {
                    ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(mCarLocationLatLng, destination), 1000);
                }
            }
        }
    }

    /**
     * Location poll reply. The vehicle data is always updated, but the position, markers and route
     * change only when the car moved more than 1 m, so e.g. 0.8 m of jitter is ignored. With no
     * earlier position the distance stays 0, so the first position has to come from the details or
     * vehicle-details handlers.
     */
    @Subscribe
    public void handleGetCarLocation(EVENT_GET_CAR_LOCATION get_car_location) {
        Debug.info();

        mVehicleDetailsFragment.set(get_car_location);
        float[] distanceBetweenCars = new float[1];

        LatLng  newLocation = get_car_location.getCarLocation().getVehicleLatLng();
        if (mCarLocationLatLng != null) {
            Location.distanceBetween(newLocation.latitude, newLocation.longitude, mCarLocationLatLng.latitude, mCarLocationLatLng.longitude, distanceBetweenCars);
        }

        //only move marker & generate route request if car has moved at least MIN_DISTANCE_FOR_VEHICLE_MOVE
        if (distanceBetweenCars[0] > (float) MIN_DISTANCE_FOR_VEHICLE_MOVE) {

            mCarLocationLatLng = get_car_location.getCarLocation().getVehicleLatLng();

            redrawMarkers();

            float[] distanceBetween = new float[1];
            LatLng target = (mBookingStatus == BookingStatus.PassengerOnBoard) ? mDestinationLatLng : mOriginAddressLatLng;
            // A null target leaves the distance at 0, which takes the zoom branch below.
            if (target != null) {
                Location.distanceBetween(target.latitude, target.longitude, mCarLocationLatLng.latitude, mCarLocationLatLng.longitude, distanceBetween);
            }

            if (distanceBetween[0] < (float) MIN_DISTANCE_FOR_ROUTE) {
                zoomToMarkers();
            } else {
                if (mPolylinePrevious == null) {
                    zoomToMarkers();
                }

                LatLng destination = (mBookingStatus == BookingStatus.PassengerOnBoard) ? mDestinationLatLng : mOriginAddressLatLng;
                if (destination != null) {
                    if (mShouldGetGoogleRoute) {
                        ServiceAPI.sendGetGoogleRoute(mCarLocationLatLng, destination, false);
                    } else {
                        ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(mCarLocationLatLng, destination), 1000);
                    }
                } else if (mPolylinePrevious != null) {
                    mPolylinePrevious.remove();
                    mPolylinePrevious = null;
                }
            }
        }
    }

    /**
     * A location timeout triggers an immediate extra poll; the handler's removeMessages keeps the
     * loop to one pending message.
     */
    @Subscribe
    public void handleGetCarLocationTimeout(EVENT_GET_CAR_LOCATION_TIMEOUT getCarLocationTimeout) {
        Debug.info();
        mHandler.sendMessage(Message.obtain(mHandler, PROCESS_VEHICLE_TRACKING));
    }

    /**
     * Only stores the position, which becomes the camera target when the map is ready.
     */
    @Subscribe
    public void onLocationChanged(EVENT_LAT_LONG_UPDATE incomingLocation) {
        Debug.info();
        mCurrentLatLng = incomingLocation.getLatLng();
    }

    /**
     * Same route logic as the details reply but without the distance check or zoom: a route is
     * requested whenever a target exists, otherwise the line is cleared.
     */
    @Subscribe
    public void handleGetVehicleDetails(VehicleDetails _vehicleDetails) {
        mCarLocationLatLng = _vehicleDetails.getVehicleLatLng();
        LatLng destination = (mBookingStatus == BookingStatus.PassengerOnBoard) ? mDestinationLatLng : mOriginAddressLatLng;
        if (destination == null) {
            if (mPolylinePrevious != null) {
                mPolylinePrevious.remove();
                mPolylinePrevious = null;
            }
        } else {
            if (mShouldGetGoogleRoute) {
                ServiceAPI.sendGetGoogleRoute(mCarLocationLatLng, destination, false);
            } else {
                ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(mCarLocationLatLng, destination), 1000);
            }
        }
    }

    /**
     * Does nothing until the map is ready or when the target is null; the current zoom level is
     * kept.
     */
    private void moveMapToLocation(LatLng moveToLatLng) {
        Debug.info();
        if (mMap != null && moveToLatLng != null) {
            Debug.info("moving camera...lat/lng = " + moveToLatLng.toString());
            if (mInitialRun) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(moveToLatLng, getZoomLevelCurrent()));
                mInitialRun = false;
            } else {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(moveToLatLng, getZoomLevelCurrent()), 300, null);
            }
        } else {
            Debug.info("Not moving camera...");
        }
    }

    /**
     * Fits the camera to the car and the destination, or the pickup when no destination is set,
     * with MARKER_PADDING pixels of margin. Exceptions, e.g. from a null map, are logged and
     * dropped. The route line is taken off the map, but the field still refers to it.
     */
    private void zoomToMarkers() {

        try {
            LatLngBounds.Builder b = LatLngBounds.builder();
            b.include(mDestinationLatLng == null ? mOriginAddressLatLng : mDestinationLatLng);
            b.include(mCarLocationLatLng);

            LatLngBounds bounds = b.build();
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, MARKER_PADDING));

            if (mPolylinePrevious != null) {
                mPolylinePrevious.remove();
            }
        } catch (Exception exc) {
            Debug.error(exc.getLocalizedMessage());
        }
    }

    /**
     * Applies the frame padding, then fits the two corners. If the map is missing or throws,
     * mUpdateMapPosition asks onMapReady to retry. updateZoomLevel receives the zoom read straight
     * after the animation starts.
     */
    private void setVisibleBounds(LatLng NorthEast, LatLng SouthWest) {
        try {
            if (mMap != null) {
                updateMapPadding();
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(NorthEast).include(SouthWest).build(), MARKER_PADDING));
                updateZoomLevel(mMap.getCameraPosition().zoom);
            } else {
                mUpdateMapPosition = true;
            }
        } catch (Exception exc) {
            Debug.error(exc.getLocalizedMessage());
            mUpdateMapPosition = true;
        }
    }

    /**
     * Any exception from the map, including a null map, is swallowed.
     */
    private void updateMapPadding() {
        try {
            mMap.setPadding(0, mMapFrameTopPadding, 0, mMapFrameBottomPadding);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Turning tracking on centres the map on the auto location when one is known; turning it off
     * only clears the flag.
     */
    public void setTrackUserLocation(boolean track) {
        mTrackUserLocation = track;
        if (mTrackUserLocation) {
            LatLng currentLocation = LocationClient.getInstance().getAutoLocationLatLng();
            if (currentLocation != null) {
                moveMapToLocation(currentLocation);
            }
        }
    }

    public boolean isTrackUserLocation() {
        return mTrackUserLocation;
    }

    /**
     * Turning it on re-fits the camera to the last route's bounds, or to the car and target when
     * no route has arrived yet.
     */
    public void setTrackDirections(boolean track) {
        mTrackDirections = track;
        if (mTrackDirections) {
            if (mNorthEast != null && mSouthWest != null) {
                setVisibleBounds(mNorthEast, mSouthWest);
            } else {
                zoomToMarkers();
            }
        }
    }

    public boolean isTrackDirections() {
        return mTrackDirections;
    }

    public LatLng getDestinationLatLng() {
        return mDestinationLatLng;
    }

    /**
     * Updates status and destination, then, once the car position is known, re-requests the route
     * and resets the ETA so the marker shows the icon until the new route arrives. The route
     * target is the new destination while the passenger is on board, with or without tracking, and
     * the pickup otherwise.
     */
    public void setDestinationLatLngAndStatus(LatLng destinationLatLng, BookingStatus bookingStatus) {

        mBookingStatus = bookingStatus;
        mDestinationLatLng = destinationLatLng;

        if (mBookingStatus == BookingStatus.PassengerOnBoard && ! mDisableTracking) {
            mToAddressLatLng = destinationLatLng;
        }

        if (mCarLocationLatLng != null) {

            LatLng destinationLatLng1 = (mDisableTracking && bookingStatus == BookingStatus.PassengerOnBoard) ? mDestinationLatLng : mOriginAddressLatLng;

            if (mBookingStatus == BookingStatus.PassengerOnBoard && ! mDisableTracking) {
                destinationLatLng1 = destinationLatLng;
            }

            if (destinationLatLng1 != null) {
                if (mShouldGetGoogleRoute) {
                    ServiceAPI.sendGetGoogleRoute(mCarLocationLatLng, destinationLatLng1, false);
                } else {
                    ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(mCarLocationLatLng, destinationLatLng1), 1000);
                }

                mVehicleETA = "??";
            } else if (mPolylinePrevious != null) {
                mPolylinePrevious.remove();
                mPolylinePrevious = null;

                mVehicleETA = "??";
            }
        }

        redrawMarkers();
    }

    /**
     * Smallest bounds holding both points; e.g. (1, 2) and (3, 0) give north-east (3, 2) and
     * south-west (1, 0).
     */
    public LatLng getVisibleBoundsNorthEast(LatLng originAddressLatLng, LatLng destinationLatLng) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(originAddressLatLng);
        b.include(destinationLatLng);

        return b.build().northeast;
    }

    /**
     * Same bounds as getVisibleBoundsNorthEast, returning the opposite corner.
     */
    public LatLng getVisibleBoundsSouthWest(LatLng originAddressLatLng, LatLng destinationLatLng) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(originAddressLatLng);
        b.include(destinationLatLng);

        return b.build().southwest;
    }

    /**
     * When called as the map callback, this sets the same gesture limits and applies bounds that
     * setVisibleBounds had deferred.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        if (mUpdateMapPosition) {
            mUpdateMapPosition = false;
            if (mNorthEast != null && mSouthWest != null) {
                setVisibleBounds(mNorthEast, mSouthWest);
            }
        }
    }

    /**
     * The ETA is in whole minutes rounded down, e.g. 179 s gives "2". The old line is removed
     * before the new one is added, and with a null map no new line is drawn. Bounds are stored
     * even without a route, and the camera follows them only while mTrackDirections is set;
     * markers are then redrawn to show the new ETA.
     */
    @Subscribe
    public void handleGoogleMapTracking(EVENT_GET_GOOGLE_ROUTE_RESPONSE route_response) {
        Debug.info();

        if (route_response.hasRoute()) {

            mVehicleETA = "" + TimeUnit.SECONDS.toMinutes(route_response.getDuration());

            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.color(mRouteColour);
            lineOptions.width(mRouteLineWidth);

            lineOptions.addAll(route_response.getRoute());

            if (mPolylinePrevious != null) {
                mPolylinePrevious.remove();
            }
            if (mMap != null) {
                mPolylinePrevious = mMap.addPolyline(lineOptions);
            }
        }

        mNorthEast = route_response.getVisibleBoundsNorthEast();
        mSouthWest = route_response.getVisibleBoundsSouthWest();

        if (mTrackDirections) {
            setVisibleBounds(mNorthEast, mSouthWest);
        }

        redrawMarkers();
    }

    /**
     * Route timeouts are only logged; the previous line and ETA stay as they were.
     */
    @Subscribe
    public void handleGoogleMapRouteTimeout(EVENT_GET_GOOGLE_ROUTE_TIMEOUT route_timeout) {
        Debug.info();
    }

    /**
     * Stores the padding for later fits and applies it now if the map exists.
     */
    @Subscribe
    public void handleMapPaddingUpdate(EVENT_UI_UPDATE_MAP_PADDING map_padding) {
        mMapFrameTopPadding = map_padding.getTop();
        mMapFrameBottomPadding = map_padding.getBottom();

        if (mMap != null) {
            updateMapPadding();
        }
    }
}
