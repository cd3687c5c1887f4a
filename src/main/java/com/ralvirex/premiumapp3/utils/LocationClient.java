package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_IN_PROGRESS_BOOKING;
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_AVERAGE_ETA;
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_MARKERS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_LAT_LONG_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MANUAL;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MY_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_REFRESH_BOOKING_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_REQUEST_VEHICLE_MARKERS_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ETA_UNAVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_SHUTDOWN_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_MARKERS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_VISIBLE_REGION;
import com.ralvirex.premiumapp3.feed.AgentCoverage;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.feed.VehicleMarker;
import com.ralvirex.premiumapp3.feed.VehicleMarkerList;
import com.ralvirex.premiumapp3.feed.VehicleSpecificationList;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * LocationClient Singleton - returns current location (based on fallbacks)
 * provides information on displayed map - lat/long and visible region of screen - referenced for address lookup
 * manages the updating of the location manager
 * and looks after the handling of the current location address and the notification of current address text change to main activity view
 *
 */

public class LocationClient implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final int VEHICLE_UPDATE_REQUEST_DELAY = 30000; // 30s delay if another one is requested before timeout
    private static final int REQUEST_VEHICLE_MARKERS_UPDATE = 34;
    private final static int MINIMUM_MAP_MOVE_FOR_MARKER_LOOKUP = 100; // 100m . Anything less won't trigger an update.
    private final static int REQUEST_CURRENT_ADDRESS = 12;
    private final static int REQUEST_CURRENT_ADDRESS_GUARD_TIME = 250; // 250ms
    private static final int POKE_MESSAGE = 99;
    private static final String LAT_LNG = "LAT_LNG";
    private static final String VISIBLE_REGION = "VISIBLE_REGION";
    private static final int DEFAULT_AGENT_RADIUS = 10000; //10km
    private static final int MINIMUM_GPS_UPDATE_PERIOD = 10000;
    private static LocationClient mLocationClient = null;
    private static boolean isActive = true;
    private LocationManager mLocationManager;
    private GoogleApiClient mGoogleApiClient = null;
    private Location mCurrentLocation = null;
    private Location mManualLocation = null;
    private VisibleRegion mCurrentVisibleRegion;
    private LatLng mNearestVehicle = null;
    private long duration = 0;
    private Context mContext = null;
    private boolean mRequestingLocationUpdates = false;
    // added separate dependent state which can be used by address selection
    boolean mSendLocationUpdates = true;
    // added for dragging / manual address updates
    boolean mLocationAddressUpdatedManually = false;
    private VehicleSpecificationList vehicleSpecificationMarkers = new VehicleSpecificationList();
    private int vehicleSpecificationId = 0; // all types initially
    private int mRouteSpecificationId = 0; // specification that requested the last route
    private float mProviderAccuracy = 0;
    private MainThreadBus mBus = ApplicationInstance.mBus;
    private LocationAddress mLocationAddressCurrent = null;
    private BookingContent mInProgressBooking;
    /**
     * Runs on the main looper. It handles the delayed marker refresh, the debounced address lookup
     * and poke requests; any other message code is reported as unhandled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = false;
            switch (msg.what) {
                case POKE_MESSAGE:
                    poke();
                    handled = true;
                    break;
                case REQUEST_VEHICLE_MARKERS_UPDATE:
                    getVehicleMarkersForCurrentLocation();
                    handled = true;
                    break;
                case REQUEST_CURRENT_ADDRESS:
                    Bundle data = msg.getData();
                    LatLng latLng = data.getParcelable(LAT_LNG);
                    VisibleRegion visibleRegion = data.getParcelable(VISIBLE_REGION);
                    ServiceAPI.sendRequestCurrentAddressByLatLong(latLng, visibleRegion);
                    handled = true;
                    break;
            }
            return handled;
        }
    });
    private Integer mEta = -1;

    private LocationClient() {
        // private constructor
        mContext = ApplicationInstance.getContext();
        mGoogleApiClient = new GoogleApiClient.Builder(mContext).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        // connect immediately
        mGoogleApiClient.connect();

        // start with last known location
        mCurrentLocation = Prefs.getInstance(mContext).getLastKnownLocation();
        // Dereferenced at once, so Prefs must return a non-null location here. Every getter that
        // reads mCurrentLocation also relies on this.
        Debug.info("current location known at : lat/long " + mCurrentLocation.getLatitude() + " " + mCurrentLocation.getLongitude());
        // location updates come through the android location manager

        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mBus.register(this); // register for bus events
    }

    public static LocationClient getInstance() {
        if (mLocationClient == null) {
            // Lazily created on first use. The constructor connects the Google API client and
            // registers on the bus, so each new instance also does both.
            mLocationClient = new LocationClient();
        }
        return mLocationClient;
    }

    public static void initialise() {
        getInstance();
    }

    public void handlePreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED downloaded) {
        Debug.info();
    }

    public Location getRealLocation() {
        Debug.info();
        // direct access to the device location
        return mCurrentLocation;
    }

    public LatLng getRealLocationLatLng() {
        Location loc = getRealLocation();
        return new LatLng(loc.getLatitude(), loc.getLongitude());
    }

    private Location createLocationFromLatLng(LatLng latLng) {
        // An empty provider name marks a location built from coordinates rather than from a device
        // provider.
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    public Location getAutoLocation() {

        Location location;
        // first determine where location is set manually
        if (mLocationAddressUpdatedManually && (mManualLocation != null)) {
            // get the last address location
            location = mManualLocation;
        } else {
            // return (device) location determined from gps
            location = mCurrentLocation;
            // A (0, 0) location is treated as no fix yet. Until app preferences have fully loaded,
            // that (0, 0) location is returned as it stands; after that the configured default
            // location is used.
            if ((mCurrentLocation.getLatitude() == 0) && (mCurrentLocation.getLongitude() == 0)) {
                //GPS hasn't fired yet.
                if ((Prefs.getInstance(mContext).getPreferenceState() == Settings.PreferencesState.PREFERENCES_ALL_LOADED)) {
                    //Use default location ONLY AFTER app prefs loaded.
                    location = createLocationFromLatLng(Settings.getInstance().getDefaultLocation());
                }
            }
        }
        return location;
    }

    public LatLng getAutoLocationLatLng() {
        Location loc = getAutoLocation();
        return new LatLng(loc.getLatitude(), loc.getLongitude());
    }

    private void notifyLocationChanged() {

        Debug.info();

        getLocationAddressUpdatedManually();
        ServiceAPI.sendCurrentLocationAcknowledgement();
        updateVehicleMarkerLocationIfRequired();
        // post the current (auto) location
        mBus.post(new EVENT_LAT_LONG_UPDATE(getAutoLocationLatLng()));
    }

    private void updateVehicleMarkerLocationIfRequired() {
        // refresh ETA if required
        Settings settings = Settings.getInstance();
        if (settings.hasLoaded()) {
            VehicleMarkerList vehicleMarkers = getVehicleMarkerListForSpecification(vehicleSpecificationId);
            int refRadius = settings.getTranslatedSettings().getGoogleRouteEtaRadius();

            if (vehicleMarkers != null) {
                // if the location has been manually moved, check if still within the radius
                if ((refRadius <= 0)
                        || (mManualLocation == null)
                        || (mManualLocation.distanceTo(mCurrentLocation) < refRadius)) {
                    //check if Route update already requested for this location
                    if (vehicleMarkers.getRouteEta(getAutoLocationLatLng()) < 0) {
                        // get route for this new location
                        doRouteETALookup();
                    }
                }
            }
        }
    }

    public void poke() {
        Debug.info();
        // notify any change in location


        if (mCurrentLocation != null) {
            // Does nothing but log until a location exists.
            notifyLocationChanged();
        } else {
            Debug.info("location is null");
        }
    }

    private void startLocationUpdates() {
        Debug.info();
        LocationProvider locationProvider;
        try {
            locationProvider = mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER);
            isActive = true;
            if (locationProvider != null) {
                // minTime is 10000 ms and minDistance is 0, so updates are limited only by time.
                mLocationManager.requestLocationUpdates(locationProvider.getName(), MINIMUM_GPS_UPDATE_PERIOD, 0, LocationClient.this);
                mProviderAccuracy = locationProvider.getAccuracy();
            }
        } catch (SecurityException sex) {
            Debug.info();
            sex.printStackTrace();
            // Without location permission the request throws. The permissions handler is asked to
            // resolve it, and handlePermissionActionRequest retries once the LocationClient module
            // is reported.
            PermissionsHandler.checkModulePermission(PermissionsHandler.Modules.LocationClient);
        }
    }

    @Subscribe
    public void handlePermissionActionRequest(EVENT_PERMISSION_ACTION_REQUEST evtPermAction) {
        Debug.info("permission action request received for: " + evtPermAction.getModuleId());
        if (evtPermAction.getModuleId() == PermissionsHandler.Modules.LocationClient) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnected(Bundle dataBundle) {

        Debug.info();
        // Updates start only once the API client has connected and the service is running.
        if ((!mRequestingLocationUpdates) && (ServiceAPI.isRunning())) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Debug.info();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Debug.info("");
    }

    public Integer getAverageETACached() {
        return mEta;
    }



    @Subscribe
    public void handleGetVehicleMarkersResponse(EVENT_GET_VEHICLE_MARKERS_RESPONSE vehicleMarkersReceived) {
        // this is received from the service api
        Debug.info();
        // set ETA for vehicle specification


        mEta = vehicleMarkersReceived.getETADetails() == null ? -3 : vehicleMarkersReceived.getETADetails().getAverageETAInSeconds();

        if (vehicleMarkersReceived.hasVehicles()) {
            // update nearest vehicle
            // if the vehicle has been manually moved, update any ETA not calculated to this location
            boolean useGoogleEtaInThisLocation = false;

            // Location.distanceBetween writes the distance in metres into results[0], so the array
            // needs at least one slot. The -1 stays in place when there is no manual location,
            // which makes the radius test below pass.
            float[] distanceBetweenRealAndReq = new float[]{ // distanceBetween need a float sized length 1 array
                    -1
            };
            if (mCurrentLocation != null) {
                if (mManualLocation != null) {
                    Location.distanceBetween(mCurrentLocation.getLatitude(),
                            mCurrentLocation.getLongitude(),
                            mManualLocation.getLatitude(),
                            mManualLocation.getLongitude(),
                            distanceBetweenRealAndReq
                    );

                    // if the vehicle has been manually moved, check if still within the radius to use google ETA
                }
                int routeRefRadius = Settings.getInstance().getTranslatedSettings().getGoogleRouteEtaRadius();
                // A radius of zero or less removes the limit. Otherwise the Google ETA is used
                // only while the shown position is within the radius of the real one.
                if ((routeRefRadius <= 0)
                        || (distanceBetweenRealAndReq[0] <= routeRefRadius)) {  // real and shown location are within the route ETA radius
                    useGoogleEtaInThisLocation = true;
                }
            } else {
                // new option - auto location changed to manual
                if (mCurrentLocation != null) {
                    useGoogleEtaInThisLocation = true;
                }
            }
            updateNearestVehicle(vehicleMarkersReceived.getVehicleMarkers().getVehicleMarkers());
            // auto lat lng just takes the real location if not set directly
            if (useGoogleEtaInThisLocation) {
                if (Settings.getInstance().getTranslatedSettings().getAndroidEtaSource() == TranslatedSettings.EtaSource.GOOGLE) {
                    doRouteETALookup();
                } else {
                    // if using the Ghost ETA, apply the average ETA at this location
                    if (Settings.getInstance().getTranslatedSettings().getAndroidEtaSource() == TranslatedSettings.EtaSource.GHOST) {
                        // With the Ghost source, the cached average ETA becomes the route ETA at
                        // the current position.
                        vehicleMarkersReceived.getVehicleMarkers().setRouteEta(mEta, getAutoLocationLatLng());
                    }
                }
            } else {
                // reset ETA for all vehicles at this position - no longer valid (uses manual location)
                vehicleMarkersReceived.getVehicleMarkers().setRouteEta(-1, getAutoLocationLatLng());
            }
        } else {
            mNearestVehicle = null;
        }
        // Stored under the specification id carried by the response, which may differ from the
        // currently selected one.
        vehicleSpecificationMarkers.put(vehicleMarkersReceived.getVehicleMarkers().getVehicleSpecificationId(), vehicleMarkersReceived.getVehicleMarkers());
        postMarkers();
    }

    private void updateNearestVehicle(List<VehicleMarker> markers) {
        // update the lat/lng reference for the nearest vehicle
        if (markers != null) {
            Location refLocation = getAutoLocation();
            float distance = -1;
            float[] dest = new float[1]; // for distance between function
            for (VehicleMarker marker : markers) {
                Location.distanceBetween(refLocation.getLatitude(),
                        refLocation.getLongitude(),
                        marker.getVehicleLatLng().latitude,
                        marker.getVehicleLatLng().longitude,
                        dest);
                // A negative distance marks that no marker has been measured yet, so the first
                // marker always becomes the nearest.
                if ((distance < 0) || (dest[0] < distance)) {
                    distance = dest[0];
                    // update nearest vehicle
                    mNearestVehicle = new LatLng(marker.getVehicleLatLng().latitude, marker.getVehicleLatLng().longitude);
                }
            }
        }
    }

    private void doRouteETALookup() {
        // get nearest vehicle - from current marker list
        if (mNearestVehicle == null) {
            // use current location and vehicle specification id
            updateNearestVehicle(getVehicleMarkerListForSpecification(vehicleSpecificationId).getVehicleMarkers());
        }
        if (Settings.getInstance().getTranslatedSettings().getAndroidEtaSource() == TranslatedSettings.EtaSource.GOOGLE) {
            if (mNearestVehicle != null) {
                if (!Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey().equals("")) {
                    mRouteSpecificationId = vehicleSpecificationId;
                    ServiceAPI.sendGetGoogleRoute(mNearestVehicle, getAutoLocationLatLng(), true);
                }
            }
        }
    }

    @Subscribe
    public void handleGoogleRouteResponse(EVENT_GET_GOOGLE_ROUTE_RESPONSE routeResponse) {
        LatLng sourceLatLng = routeResponse.getDestination();
        if (mCurrentLocation != null) {   // TODO may be using a manual location or setting when requesting google route
            // The route ETA is keyed to the device location whenever one exists; the route's end,
            // the location it was asked for, is used only as a fallback.
            sourceLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        }
        // Stored against the specification that requested the route, if its list exists.
        VehicleMarkerList routeMarkers = vehicleSpecificationMarkers.get(mRouteSpecificationId);
        if (routeMarkers != null) {
            routeMarkers.setRouteEta(routeResponse.getDuration(), sourceLatLng);
        }
        // post this update to all fragments in the activity
        postMarkers();
    }

    @Subscribe
    public void handleChangeShownCarType(EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP vehicleTypeChanged) {
        List<TranslatedSettings.VehicleSpecifications> specs = Settings.getInstance().getVehicleSpecifications();
        if (specs != null) {
            // An index past the end of the specification list keeps the previous specification id.
            if (vehicleTypeChanged.getVehicleIconIndex() < specs.size()) {
                vehicleSpecificationId = specs.get(vehicleTypeChanged.getVehicleIconIndex()).getVehicleSpecificationId();
            }
        }
        VehicleMarkerList vehicleMarkers = vehicleSpecificationMarkers.get(vehicleSpecificationId);
        if (vehicleMarkers == null && mLocationAddressCurrent != null) {
            // vehicle not retrieved - is there a current position set yet?
            // if so, request vehicle markers (will be sent when received)
            EVENT_SHOW_ETA_UNAVAILABLE eta_unavailable = new EVENT_SHOW_ETA_UNAVAILABLE();
            getVehicleMarkersForCurrentLocation();
        } else {
            EVENT_VEHICLE_MARKERS_AVAILABLE vehicleMarkersSet = produceVehicleMarkersSet();
            if (vehicleMarkersSet != null) {
                ApplicationInstance.mBus.post(vehicleMarkersSet);
            }
        }
    }

    @Subscribe
    public void handleVehicleMarkersUpdateRequest(EVENT_REQUEST_VEHICLE_MARKERS_UPDATE requestVehicleMarkerUpdate) {
        // if the markers are recent, delay the request until the update period has passed
        long now = Calendar.getInstance().getTimeInMillis();
        long markersTimeStamp = now; // preload with now - if not found
        long delayInMillis = 0;
        VehicleMarkerList markers = vehicleSpecificationMarkers.get(vehicleSpecificationId);
        if (markers != null) {
            markersTimeStamp = markers.getVehicleMarkersTimestamp();
            // Worked example with the 30 s window: markers stamped 10 s ago give 10000 ms back
            // from now, so the delay is -10000 + 30000 = 20000 ms; markers older than 30 s give a
            // negative delay, which is clamped to 0 below. With no list for this specification the
            // delay stays 0.
            delayInMillis = markersTimeStamp - now + VEHICLE_UPDATE_REQUEST_DELAY;
        }
        if (delayInMillis <= 0) {
            delayInMillis = 0;
        }
        // remove pending request messages
        mHandler.removeMessages(REQUEST_VEHICLE_MARKERS_UPDATE);
        mHandler.sendEmptyMessageDelayed(REQUEST_VEHICLE_MARKERS_UPDATE, delayInMillis);
    }

    private void postMarkers() {
        EVENT_VEHICLE_MARKERS_AVAILABLE vehicleMarkersSet = produceVehicleMarkersSet();
        if (vehicleMarkersSet != null) {
            ApplicationInstance.mBus.post(vehicleMarkersSet);
        }
    }

    // refactored to use vehicle specification class (not single set of markers)
    @Produce
    public EVENT_VEHICLE_MARKERS_AVAILABLE produceVehicleMarkersSet() {
        VehicleMarkerList markerList = vehicleSpecificationMarkers.get(vehicleSpecificationId);
        EVENT_VEHICLE_MARKERS_AVAILABLE event_markers_avail = null;
        // A missing or stale list yields null, and a new request is started. Callers in this class
        // post the event only when it is non-null.
        if ((markerList != null) && (!markerList.isListStale())) {
            event_markers_avail = new EVENT_VEHICLE_MARKERS_AVAILABLE(markerList);
        } else {
            // create an empty marker list for this specification if none exists
            if (markerList == null) {
                markerList = new VehicleMarkerList();
                vehicleSpecificationMarkers.put(vehicleSpecificationId, markerList);
            }
            if (!markerList.isRequesting()) {
                // send location request only if required
                EVENT_SHOW_ETA_UNAVAILABLE unavailable = new EVENT_SHOW_ETA_UNAVAILABLE();
                // The request flag is set before asking, so repeated produce calls while waiting
                // do not send duplicate requests.
                markerList.setRequestStart(); // to avoid multiple requests
                // send request only if a vehicle specification has been set
                if (vehicleSpecificationId > 0) {
                    getVehicleMarkersForCurrentLocation();
                }
            }
        }
        return event_markers_avail;
    }

    private VehicleMarkerList getVehicleMarkerListForSpecification(int vehicleSpecificationId) {
        return vehicleSpecificationMarkers.get(vehicleSpecificationId);
    }

    public void getVehicleMarkersForCurrentLocation() {
        // requests all vehicles within the radius of the current auto location

        // circular radius i.e. 10000m
        int radius = DEFAULT_AGENT_RADIUS; // 10km
        // The Address serves only as a carrier for the centre coordinates.
        Address centreAddress = new Address(Locale.getDefault());

        LatLng gmap_central_position = getAutoLocationLatLng();
        centreAddress.setLatitude(gmap_central_position.latitude);
        centreAddress.setLongitude(gmap_central_position.longitude);
        // The nearest vehicle belongs to the previous marker centre, so it is cleared until the
        // new markers arrive.
        mNearestVehicle = null;
        ServiceAPI.sendGetVehicleMarkers(centreAddress, vehicleSpecificationId, true, radius, false, Settings.getInstance().getTranslatedSettings().getNumberOfVehiclesOnMap());
    }

    @Produce
    public EVENT_GET_VEHICLE_AVERAGE_ETA produceVehicleAverageETA() {
        Debug.info();
        return new EVENT_GET_VEHICLE_AVERAGE_ETA(mEta);
    }

    public static boolean isLocationServicesEnabled() {
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager lm = (LocationManager) ApplicationInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        Debug.info("gps = " + gps_enabled + " network =" + network_enabled);
        // Location counts as enabled when either GPS or network is on. A provider whose check
        // throws is treated as disabled.
        return gps_enabled || network_enabled;
    }

    private static boolean checkLocationServices() {
        Debug.info();
        final Context context = ApplicationInstance.getContext();
        boolean found = isLocationServicesEnabled();
        if (!found) {
            final AlertDialog dlg = new AlertDialog.Builder(context).create();

            // The warning string is a format that takes the app name.
            dlg.setMessage(String.format(context.getString(R.string.warning_no_gps), context.getString(R.string.app_name)));
            dlg.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // put up the relevant settings screen.
                    Intent mIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(mIntent);
                    dlg.dismiss();
                }
            });
            dlg.show();
        }


        return found;
    }

    //*************LOCATION LISTENER INTERFACE**********************************

    @Override
    public void onLocationChanged(Location location) {
        if (isActive && ServiceAPI.isRunning()) {
            Debug.info();
            LocationProvider provider;
            float acc;
            List<String> providers = mLocationManager.getProviders(false);
            boolean updated = false;
            for (String providerName : providers) {
                provider = mLocationManager.getProvider(providerName);
                acc = provider.getAccuracy();
                Debug.info("provider = " + providerName + " accuracy=" + mProviderAccuracy);
                // Provider accuracy classes are the Criteria constants, where a lower value means
                // finer. A provider with a finer class than the one currently registered takes
                // over the listener; a fix that finds none is stored after the scan.
                if (acc < mProviderAccuracy) {
                    Debug.info("updating location to:  " + location.getLatitude() + " " + location.getLongitude());

                    // update to the most accurate position,
                    mCurrentLocation = location;
                    updated = true;
                    notifyLocationChanged();
                    //current location assumed good at this point
                    try {
                        // Moves the listener from the current provider to the finer one found,
                        // then stops scanning after the first match. isActive is checked again
                        // because a shutdown may have cleared it while providers were being
                        // scanned.
                        mLocationManager.removeUpdates(this);
                        Debug.info("trying to get fix from available provider: " + provider.getName());
                        //TODO accommodate circumstance where provider not available, but other providers are available.
                        if (isActive) { // double testing in case of removal during provider analysis
                            mLocationManager.requestLocationUpdates(provider.getName(), MINIMUM_GPS_UPDATE_PERIOD, 0, this);
                            mProviderAccuracy = acc;
                        }
                        break;
                    } catch (SecurityException sex) {
                        sex.printStackTrace();
                        break;
                    }
                }
            }
            if (!updated) {
                // fix from the registered provider
                mCurrentLocation = location;
                notifyLocationChanged();
            }
        } else {
            try {
                isActive = false;
                mLocationManager.removeUpdates(this);
            } catch (SecurityException sex) {
                sex.printStackTrace();
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Debug.info();
        if (!isActive) {
            try {
                mLocationManager.removeUpdates(this);
            } catch (SecurityException sex) {
                sex.printStackTrace();
            }
        }
    }

    @Override
    public void onProviderEnabled(String s) {
        Debug.info();
    }

    @Override
    public void onProviderDisabled(String s) {
        Debug.info();
    }

    //*************END LOCATION LISTENER INTERFACE**********************************
    private boolean getLocalAddresses(LatLng latLng, int resultLimit) {
        Debug.info();
        mLocationAddressCurrent = new LocationAddress(latLng, resultLimit);
        return true;
    }

    public void manuallyUpdateAddressLine(String firstLine) {
        Debug.info();
        // prevent address and its location overlapping
        mLocationAddressUpdatedManually = true;
        // disable auto update of address/location
        mSendLocationUpdates = false;// make sure address changes not auto updated;
        mLocationAddressCurrent = new LocationAddress(firstLine);
    }

    public void requestCurrentAddress(LatLng position) {
        // send a delayed message so only the latest request is processed
        Message msg = Message.obtain(mHandler, REQUEST_CURRENT_ADDRESS);
        Bundle data = new Bundle();
        data.putParcelable(LAT_LNG, position);
        data.putParcelable(VISIBLE_REGION, mCurrentVisibleRegion);
        msg.setData(data);
        // Debounce: each call cancels the pending lookup, so only a position held steady for 250
        // ms reaches the service. The visible region is captured now, at call time, not when the
        // message fires.
        mHandler.removeMessages(REQUEST_CURRENT_ADDRESS);
        mHandler.sendMessageDelayed(msg, REQUEST_CURRENT_ADDRESS_GUARD_TIME);
    }

    public void requestAddressListByName(String addressFirstLine, boolean isPickup, Address pickupAddress) {
        if (isPickup) { // on the pickup screen
            // Pickup searches are biased around the auto location, and destination searches around
            // the pickup coordinates. Nothing is sent for a destination search without a pickup
            // address.
            ServiceAPI.sendAutocompleteLookup(addressFirstLine, getAutoLocationLatLng());
            ServiceAPI.sendGetAddressByQuery(addressFirstLine, getAutoLocationLatLng());
        } else {
            // on the destination screen - destination address
            if (pickupAddress != null) {
                ServiceAPI.sendAutocompleteLookup(addressFirstLine, new LatLng(pickupAddress.getLatitude(), pickupAddress.getLongitude()));
                ServiceAPI.sendGetAddressByQuery(addressFirstLine, new LatLng(pickupAddress.getLatitude(), pickupAddress.getLongitude()));
            }
        }
    }

    public boolean getAutoLocationUpdateStatus() {
        return mSendLocationUpdates;
    }

    public void setAutoLocationUpdateStatus(boolean updateOn) {
        mSendLocationUpdates = updateOn;
    }

    public boolean getLocationAddressUpdatedManually() {
        return mLocationAddressUpdatedManually;
    }

    @Produce
    public LocationAddress produceCurrentAddress()
    {
        return mLocationAddressCurrent;
    }

    @Subscribe
    public void handleVisibleRegion(EVENT_VISIBLE_REGION visibleRegionSet) {
        Debug.info();
        if (visibleRegionSet.getVisibleRegion() == null) {
            Debug.info("visible region null!!!");
        } else {
            Debug.info("visible region not null!!");
        }
        mCurrentVisibleRegion = visibleRegionSet.getVisibleRegion(); // set here
    }

    @Subscribe
    public void receivedShutdownRequest(EVENT_SHUTDOWN_REQUEST shutdownRequest) {
        Debug.info();
        //close the updates.
        try {
            // isActive is cleared first so that any location callback still in flight unregisters
            // instead of storing a fix.
            isActive = false;
            mLocationManager.removeUpdates(this);
        } catch (SecurityException sex) {
            sex.printStackTrace();
        }

        // unregister from EventBus
        mBus.unregister(this);
        mGoogleApiClient.disconnect();
        // Clearing the singleton makes the next getInstance build a fresh client that connects and
        // registers again.
        mLocationClient = null;
    }

    @Subscribe
    public void handleMyLocationRequest(EVENT_MAP_MOVE_MY_LOCATION my_location) {
        Debug.info();
        // switch off the manual map move
        EVENT_MAP_MOVE_MANUAL move_manual = new EVENT_MAP_MOVE_MANUAL(false);
        // force the marker lookup to use the current position
        mManualLocation = mCurrentLocation;
        EVENT_SHOW_ETA_UNAVAILABLE eta_unavailable = new EVENT_SHOW_ETA_UNAVAILABLE();
        getVehicleMarkersForCurrentLocation();
        poke();
    }

    // notify that the map has moved on manual request
    @Subscribe
    public void handleMapMoveManual(EVENT_MAP_MOVE_MANUAL mapMoveManualMsg) {
        Debug.info();
        if (mapMoveManualMsg.getMapMoveManualEnabled()) {
            // need to set this now because the handler is called asynchronously
            mLocationAddressUpdatedManually = true;
            // store lat lng in dragged location
            mManualLocation = createLocationFromLatLng(mapMoveManualMsg.getLatLng());
            // is there vehicle data for this position now?
            VehicleMarkerList vehicleMarkerList = getVehicleMarkerListForSpecification(vehicleSpecificationId);
            if (vehicleMarkerList == null) {// attempt retrieval of vehicle data for this position
                EVENT_SHOW_ETA_UNAVAILABLE eta_unavailable = new EVENT_SHOW_ETA_UNAVAILABLE();
                getVehicleMarkersForCurrentLocation();
            }
            // vehicle marker data set - is the new position the same as the vehicle marker centre (usually the real location)?
            else if ((mapMoveManualMsg.getLatLng() != null) && (vehicleMarkerList.getVehicleCentrePoint() != null)) {
                float[] distance = new float[1];
                Location.distanceBetween(mapMoveManualMsg.getLatLng().latitude,
                        mapMoveManualMsg.getLatLng().longitude,
                        vehicleMarkerList.getVehicleCentrePoint().latitude,
                        vehicleMarkerList.getVehicleCentrePoint().longitude,
                        distance);
                // check the current position has moved sufficient distance
                if (distance[0] > MINIMUM_MAP_MOVE_FOR_MARKER_LOOKUP) {
                    // get updated vehicle markers for this position
                    EVENT_SHOW_ETA_UNAVAILABLE eta_unavailable = new EVENT_SHOW_ETA_UNAVAILABLE();
                    getVehicleMarkersForCurrentLocation();
                }
            }
        } else {
            mLocationAddressUpdatedManually = false;
        }

        // Always publishes the resulting auto location, whether the manual move was switched on or
        // off.
        poke();
    }

    // allow anchoring of booking that is currently being edited/in progress
    public void setInProgressBooking(BookingContent book) {
        // set booking
        mInProgressBooking = book;
    }

    public void clearInProgressBooking() {
        // removes the in progress booking
        mInProgressBooking = null;
    }

    public BookingContent getInProgressBooking() {
        return mInProgressBooking;
    }

    @Produce
    public EVENT_GET_IN_PROGRESS_BOOKING produceInProgressBooking() {
        // post to anyone who is interested
        return new EVENT_GET_IN_PROGRESS_BOOKING(mInProgressBooking);

    }

    @Subscribe
    public void handleRefreshBookingDetails(EVENT_REFRESH_BOOKING_DETAILS_RESPONSE bookingDetailsResponse) {
        mInProgressBooking = bookingDetailsResponse.getBooking();
        mBus.post(new EVENT_GET_IN_PROGRESS_BOOKING(mInProgressBooking));
    }

    public boolean isInLocalZone() {
        return isInLocalZone(getAutoLocationLatLng());
    }

    public boolean isInLocalZone(LatLng position) {
        AgentCoverage coverage = Settings.getInstance().getTranslatedSettings().getAgentCoverage();
        boolean value = true;
        // With no coverage configured, or no position given, every position counts as inside the
        // local zone.
        if ((coverage != null) && (position != null)) {
            LatLng focus = position;

            value = RaycastHelper.isLatLngInside((ArrayList) coverage.getRegion().toLatLngList(), focus);
        }
        return value;
    }

    public LatLng getNearestVehicle() {
        return mNearestVehicle;
    }
}
