/*
 * Keeps the app's locally persisted state (last location, payment methods, loyalty entries,
 * addresses, downloaded settings, SVG blobs, user profile and autologin credentials) in private
 * SharedPreferences. Most values are Gson JSON strings written through one shared editor and
 * committed on each write. A single instance from getInstance registers itself on the main-thread
 * bus at construction. Its @Subscribe methods store incoming API responses, and its @Produce
 * methods hand the stored values to each new subscriber, some of them also sending a fresh
 * request. The preference download moves through bootstrap stages driven by
 * handleAppPreferencesDownloaded and the cached download event.
 */
package com.ralvirex.premiumapp3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.PictureDrawable;
import android.location.Location;
import android.location.LocationManager;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_AIRPORTS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOAD_STATE;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_READY;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_DELETE_PAYMENT_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYMENT_METHODS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_POPULAR_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_LAT_LONG_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_LOYALTY_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_PICKUP_ADDRESS;
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_RECENT_DESTINATION_ADDRESSES;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CONFIRM;
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppGetPopularAddressesResult;
import com.ralvirex.premiumapp3.feed.AppPreferenceByName;
import com.ralvirex.premiumapp3.feed.AppPreferences;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.GetAppEventsForUser;
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;
import com.ralvirex.premiumapp3.feed.GetRecentDestinationAddresses;
import com.ralvirex.premiumapp3.feed.LoyaltyEntry;
import com.ralvirex.premiumapp3.feed.LoyaltyList;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Prefs {

    /**
     * Name of the main preferences file; the autologin values live in a separate file named by
     * AUTOLOGIN_SHARED_PREFERENCES.
     */
    private final static String NAME = "preferences";

    private final static String RECENT_ADDRESSES = "RECENT_ADDRESSES";
    private final static String POPULAR_ADDRESSES = "POPULAR_ADDRESSES";
    private final static String APP_PREFERENCES = "APP_PREFERENCES";
    private final static String LAST_KNOWN_LOCATION = "LAST_KNOWN_LOCATION";

    private final static String LAST_KNOWN_LATITUDE = "LAST_KNOWN_LATITUDE";
    private final static String LAST_KNOWN_LONGITUDE = "LAST_KNOWN_LONGITUDE";
    private final static String DEFAULT_SETTINGS_LAST_MODIFIED = "";
    private final static String SETTINGS_LAST_MODIFIED = "LAST_MODIFIED";
    private final static String LAST_PAYMENT_METHOD = "LAST_PAYMENT_METHOD";
    private final static String PAYMENT_METHODS = "PAYMENT_METHODS";
    private final static String LOYALTY_ENTRIES = "LOYALTY_ENTRIES";
    private final static String USE_LOYALTY = "USE_LOYALTY";
    private final static String USER_PROFILE = "USER_PROFILE";
    private static final String SESSION_TOKEN = "SESSION_TOKEN";
    private static final String SESSION_TOKEN_DEFAULT = null;
    private static final String AUTOLOGIN_SHARED_PREFERENCES = "AUTOLOGIN_SHARED_PREFERENCES";
    private static final String AUTOLOGIN_USERNAME_KEY = "AUTOLOGIN_USERNAME_KEY";
    private static final String AUTOLOGIN_PASSWORD_KEY = "AUTOLOGIN_PASSWORD_KEY";
    private static final String PREFERENCE_STATE = "PREFERENCE_STATE";
    /**
     * A missing preference state reads as the first bootstrap stage, so a fresh install starts the
     * download sequence at stage 1.
     */
    private static final String PREFERENCE_STATE_DEFAULT = Settings.PreferencesState.PREFERENCES_STAGE_1_BOOTSTRAP.name();
    private static final String DOWNLOAD_LIST_BYNAME = "DOWNLOAD_LIST_BYNAME";
    private static final String DOWNLOAD_QUEUE = "DOWNLOAD_QUEUE";
    private static final String SETTINGS = "SETTINGS";

    private static final String CAB_X_OPERATOR_COVERAGE = "CAB_X_OPERATOR_COVERAGE";

    /**
     * Set once by getInstance and never cleared, so every caller shares the same stores, editor
     * and cached bus state.
     */
    private static Prefs mInstance = null;
    private SharedPreferences mPrefs;
    /**
     * Shared editor used by every writer in the class; each write calls commit, which writes
     * synchronously, so the value is on disk before the method returns.
     */
    private SharedPreferences.Editor mEdit;
    private Context mContext = null;
    /**
     * Taken from the application at field initialisation, before the constructor runs, so
     * ApplicationInstance.mBus must already exist when the first instance is built.
     */
    private MainThreadBus mBus = ApplicationInstance.mBus;

    private SharedPreferences mAutoLoginPrefs;
    private SharedPreferences.Editor mAutoLoginPrefs_edit;

    /**
     * Held only in memory: filled by handleGetVZeroClientTokenResponse, cleared by resetVZeroToken
     * and lost with the process; while it is null, setPaymentMethods may request a new one.
     */
    private String mVZeroToken = null;
    private String mVZeroDeviceData = null;
    private PrefsAPICallTimers mPrefsAPICallTimers = new PrefsAPICallTimers();

    /**
     * Last valid preferences-download event, or the placeholder made by
     * produceAppPreferencesDownloaded; handleAppPreferencesDownloaded() reads its progress counts
     * in stage 2.
     */
    EVENT_APP_PREFERENCES_DOWNLOADED event = null;

    AppPreferenceByName mPreference = null;

    private Prefs(Context context) {

        mContext = context;

        mPrefs = mContext.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);

        mEdit = mPrefs.edit();

        mAutoLoginPrefs = mContext.getSharedPreferences(
                AUTOLOGIN_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        mAutoLoginPrefs_edit = mAutoLoginPrefs.edit();

        // register for any bus messages
        mBus.register(this);
    }

    /**
     * @param context any context from which
     *                {@link Context#getSharedPreferences(String, int)} can be called.
     * @return a singleton object.
     */
    public static Prefs getInstance(Context context) {

        // Only the first call's context is used; contexts passed to later calls are ignored.
        if (mInstance == null) {
            mInstance = new Prefs(context);
        }

        return mInstance;
    }

    /**
     * Storage class for each of the last known times that a particular command took
     * to process over the API
     */
    private PrefsAPICallTimers readAPICallTimes() {
        // A missing key reads as the default, which Gson turns into null, so callers must handle a
        // null result as updateAPICallTimes does.
        String jsonStorageValues = mPrefs.getString("API_STORAGE_VALUES", "");
        return new Gson().fromJson(jsonStorageValues, PrefsAPICallTimers.class);
    }

    private void writeAPICallTimes(PrefsAPICallTimers prefsAPICallTimers) {
        String jsonStorageValues = new Gson().toJson(prefsAPICallTimers);
        mEdit.putString("API_STORAGE_VALUES", jsonStorageValues);
        mEdit.commit();
    }

    /**
     * Keeps a rolling total for the map-marker call: the first ten samples are summed, then each
     * new sample replaces one average-sized sample, so total divided by mapMarkersNumberOfSamples
     * gives the running average.
     */
    private void updateAPICallTimes(PrefsAPICallTimers.API_STORAGE_CMD command, long newValue) {
        PrefsAPICallTimers prefsAPICallTimers = getInstance(ApplicationInstance.getContext()).readAPICallTimes();

        if (prefsAPICallTimers == null) {
            prefsAPICallTimers = new PrefsAPICallTimers();
        }

        switch (command) {
            case GET_MAP_MARKERS:
                long totalTime = 0;
                if (prefsAPICallTimers.GET_MAP_MARKERS != null) {
                    // The total is stored as a decimal string and must parse as a long; null means
                    // no sample yet and starts the total at 0.
                    totalTime = Long.parseLong(prefsAPICallTimers.GET_MAP_MARKERS);
                }
                if (prefsAPICallTimers.mapMarkersNumberOfSamples < 10) {
                    totalTime += newValue;
                    prefsAPICallTimers.mapMarkersNumberOfSamples++;
                } else {
                    // Example: total 1000 over 10 samples gives average 100; a new value 250
                    // yields 1000 - 100 + 250 = 1150 and the count stays 10. The count is at least
                    // 10 here, so the division never sees zero.
                    long averageTime = totalTime / prefsAPICallTimers.mapMarkersNumberOfSamples;
                    totalTime = totalTime - averageTime + newValue;
                }

                prefsAPICallTimers.GET_MAP_MARKERS = String.valueOf(totalTime);
                break;
        }
        // Read, update and write all go through the singleton and its shared editor; the whole
        // timer object is committed again under API_STORAGE_VALUES.
        getInstance(ApplicationInstance.getContext()).writeAPICallTimes(prefsAPICallTimers);
    }

    /**
     * newValue is added to the rolling total kept by updateAPICallTimes, in whatever unit the
     * caller measured.
     */
    public void updateGetMapMarkers(long newValue) {
        getInstance(ApplicationInstance.getContext()).updateAPICallTimes(
                PrefsAPICallTimers.API_STORAGE_CMD.GET_MAP_MARKERS,
                newValue);
    }

    /**
     * True only when both coordinates have been stored by updateLastKnownLocation; use it before
     * getLastKnownLocation to tell a real fix from the default.
     */
    public boolean hasKnownLocation() {
        return (mPrefs.contains(LAST_KNOWN_LATITUDE) && mPrefs.contains(LAST_KNOWN_LONGITUDE));

    }

    /**
     * Stores each coordinate as a string built by Double.toString, so getLastKnownLocation can
     * parse it back exactly.
     */
    @Subscribe
    public void updateLastKnownLocation(EVENT_LAT_LONG_UPDATE evtNow) {

        LatLng loc = evtNow.getLatLng();

        Debug.info();
        Debug.info("loc = " + loc.latitude + " " + loc.longitude);

        mEdit.putString(LAST_KNOWN_LATITUDE, Double.toString(loc.latitude));
        mEdit.putString(LAST_KNOWN_LONGITUDE, Double.toString(loc.longitude));

        mEdit.commit();
    }

    public Location getLastKnownLocation() {

        Debug.info();

        // With no stored value both default strings parse to 0.0, so the result is then a location
        // at latitude 0, longitude 0 rather than null.
        Double lat = new Double(mPrefs.getString(LAST_KNOWN_LATITUDE, "0"));
        Double lon = new Double(mPrefs.getString(LAST_KNOWN_LONGITUDE, "0"));

        // The passive provider only labels the returned object; no location request is made here.
        Location retLocation = new Location(LocationManager.PASSIVE_PROVIDER);
        retLocation.setLatitude(lat);
        retLocation.setLongitude(lon);

        return retLocation;
    }


    /**
     * Generic JSON store used by most setters here; the object is written whole under objectId,
     * replacing any earlier value.
     */
    private void serialiseObject(String objectId, Object serialiseObject) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(serialiseObject);
        mEdit.putString(objectId, jsonString);
        mEdit.commit();
    }

    /**
     * Returns null when nothing is stored under objectId or the stored string is empty, so every
     * loader built on it can return null.
     */
    private <T> T deserialiseObject(String objectId, Class<T> deserialiseObject) {
        T tmp = null;

        String jsonString = mPrefs.getString(objectId, null);
        if (jsonString != null
                && !jsonString.equals("")) {

            Gson gson = new Gson();
            tmp = gson.fromJson(jsonString, deserialiseObject);
        }
        return tmp;
    }

    /**
     * Marks the new method as default before comparing, so equals sees the flag set. It is stored
     * only when nothing is stored yet or the stored method differs; when they are equal nothing is
     * written, and the flag cleared on the old object stays in that local copy.
     */
    public void setLastPaymentMethod(GetPaymentMethodsContent newPaymentMethod) {
        GetPaymentMethodsContent oldPaymentMethod = getLastPaymentMethodType();

        newPaymentMethod.isDefault = true;

        if (oldPaymentMethod != null) {
            if (oldPaymentMethod.equals(newPaymentMethod)) {
                oldPaymentMethod.isDefault = false;
            } else {
                Debug.info("payment methods updated....");
                serialiseObject(LAST_PAYMENT_METHOD, newPaymentMethod);
            }
        } else {
            Debug.info("payment methods updated....");
            serialiseObject(LAST_PAYMENT_METHOD, newPaymentMethod);
        }
    }

    public GetPaymentMethodsContent getLastPaymentMethodType() {
        return deserialiseObject(LAST_PAYMENT_METHOD, GetPaymentMethodsContent.class);
    }

    public void resetVZeroToken() {
        mVZeroToken = null;
    }

    /*
     * Used to get the PAYPAL vzero key
     *
     */
    public String getVZeroToken() {
        return mVZeroToken;
    }

    @Subscribe
    public void handleGetVZeroClientTokenResponse(EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE resp) {
        mVZeroToken = resp.getToken();
    }

    /**
     * Stores the whole result; then, only when no VZero token is held, scans the methods and sends
     * one token request if any is of PAYPAL type, the reply arriving through
     * handleGetVZeroClientTokenResponse. paymentMethods and its content list must be non-null, as
     * both are dereferenced.
     */
    public void setPaymentMethods(GetPaymentMethodsResult paymentMethods) {
        new EVENT_PAYMENT_METHODS_UPDATED(paymentMethods, useLoyalty());
        serialiseObject(PAYMENT_METHODS, paymentMethods);

        if (mVZeroToken == null) {
            boolean bGetVZeroToken = false;
            for (GetPaymentMethodsContent content : paymentMethods.content) {
                if (content.getPaymentType() == GetPaymentMethods.PaymentType.PAYPAL) {
                    bGetVZeroToken = true;
                    break;
                }
            }

            if (bGetVZeroToken) {
                ServiceAPI.sendGetVZeroTokenRequest();
            }
        }
    }

    /**
     * Null when no payment methods have been stored; getPaymentMethodsList and
     * handlePaymentMethodDeleted read through this call.
     */
    public GetPaymentMethodsResult getPaymentMethodsResult() {
        return deserialiseObject(PAYMENT_METHODS, GetPaymentMethodsResult.class);
    }

    /**
     * Read from the translated settings, not from the value written by setUseLoyalty under
     * USE_LOYALTY.
     */
    public boolean useLoyalty() {
        return Settings.getInstance().getTranslatedSettings().isLoyaltyEnabled();
    }

	public boolean isLoyaltyGiftingEnabled(){
		return Settings.getInstance().getTranslatedSettings().isLoyaltyGiftingEnabled();
	}

    public void setUseLoyalty(boolean useLoyalty) {
        mEdit.putBoolean(USE_LOYALTY, useLoyalty);
        mEdit.commit();
    }

    public void setLoyalty(List<LoyaltyEntry> loyaltyEntries) {
        new EVENT_LOYALTY_UPDATED(loyaltyEntries);
        // Entries are wrapped in a LoyaltyList before storing, and getLoyalty unwraps them again.
        LoyaltyList loyaltyList = new LoyaltyList(loyaltyEntries);
        serialiseObject(LOYALTY_ENTRIES, loyaltyList);
    }

    /**
     * Returns null when no list has been stored, otherwise the entries from the stored wrapper.
     */
    public List<LoyaltyEntry> getLoyalty() {
        LoyaltyList loyaltyList = deserialiseObject(LOYALTY_ENTRIES, LoyaltyList.class);
        return (loyaltyList == null) ? null : loyaltyList.getLoyaltyEntries();
    }


    /**
     * Each call deserialises a fresh copy, so changes to the returned list are stored only when
     * passed back through setPaymentMethods; payment methods must already be stored.
     */
    public List<GetPaymentMethodsContent> getPaymentMethodsList() {
        return getPaymentMethodsResult().content;
    }

    /**
     * Appends the name to the stored JSON list, creating the list when none exists; there is no
     * duplicate check, so a name completed twice appears twice.
     */
    public void downloadPreferenceByNameCompleted(String preferenceName) {
        Gson gson = new Gson();
        List<String> completedDownloads = gson.fromJson(mPrefs.getString(DOWNLOAD_LIST_BYNAME, null),
                                                        new TypeToken<List<String>>() {
                                                        }.getType());
        if (completedDownloads == null) {
            completedDownloads = new ArrayList<>();
        }
        completedDownloads.add(preferenceName);

        serialiseObject(DOWNLOAD_LIST_BYNAME, completedDownloads);
    }

    /**
     * Never returns null: a missing key yields an empty list.
     */
    public List<String> getCompletedDownloads() {
        Gson gson = new Gson();
        List<String> completedDownloads = gson.fromJson(mPrefs.getString(DOWNLOAD_LIST_BYNAME, null),
                                                        new TypeToken<List<String>>() {
                                                        }.getType());
        if (completedDownloads == null) {
            completedDownloads = new ArrayList<>();
        }

        return completedDownloads;
    }

    /**
     * The download queue, settings and coverage are each stored whole as JSON and read back as new
     * objects, or null when absent.
     */
    public void saveDownloadQueue(DownloadQueue theDownloadQueue) {
        serialiseObject(DOWNLOAD_QUEUE, theDownloadQueue);
    }

    public DownloadQueue loadDownloadQueue() {
        return deserialiseObject(DOWNLOAD_QUEUE, DownloadQueue.class);
    }

    public void saveSettings(Settings settings) {
        serialiseObject(SETTINGS, settings);
    }

    public Settings loadSettings() {
        return deserialiseObject(SETTINGS, Settings.class);
    }

    public void saveCabXOperatorCoverage(GetCabXOperatorCoverage cabXOperatorCoverage) {
        serialiseObject(CAB_X_OPERATOR_COVERAGE, cabXOperatorCoverage);
    }

    public GetCabXOperatorCoverage loadCabXOperatorCoverage() {
        return deserialiseObject(CAB_X_OPERATOR_COVERAGE, GetCabXOperatorCoverage.class);
    }

    @Subscribe
    public void handleGetPaymentMethodsResponse(EVENT_GET_PAYMENT_METHODS_RESPONSE evt) {
        Debug.info();
        // Every payment-methods response passes through setPaymentMethods, so storing and the
        // PayPal token check happen in one place.
        setPaymentMethods(evt.getPaymentMethods());
    }

    @Subscribe
    public void handlePaymentMethodDeleted(EVENT_DELETE_PAYMENT_RESPONSE evt) {
        Debug.info();
        int paymentToDelete = evt.getPaymentMethodId();
        int paymentMethodType= evt.getPaymentMethodType();

        Debug.info("paymentMethod = " + paymentToDelete);
        Debug.info("paymentMethodType = " + paymentMethodType);

        GetPaymentMethodsContent removeContent = null;
        GetPaymentMethodsResult result = getPaymentMethodsResult();

        List<GetPaymentMethodsContent> paymentMethodsList = getPaymentMethodsList();
        for (GetPaymentMethodsContent content : paymentMethodsList) {
            if (content.paymentMethod.id == paymentToDelete) {
                removeContent = content;
                break;
            }
        }

        if (removeContent != null) {
            paymentMethodsList.remove(removeContent);
        }

        result.updatePaymentMethods(paymentMethodsList);
        setPaymentMethods(result);
    }

    /**
     * Otto calls this for each new subscriber to EVENT_PAYMENT_METHODS_AVAILABLE; it answers with
     * the stored result, which may be null, and sends a new request so a fresher list arrives
     * later through handleGetPaymentMethodsResponse.
     */
    @Produce
    public EVENT_PAYMENT_METHODS_AVAILABLE producePaymentMethodsUpdated() {
        Debug.info();

        // request an update regardless
        GetPaymentMethodsResult result = getPaymentMethodsResult();

        GetPaymentMethods.sendGetPaymentMethods();
        return new EVENT_PAYMENT_METHODS_AVAILABLE(result, useLoyalty());
    }


    public void setRecentLocations(EVENT_RECENT_ADDRESSES_RESPONSE resp) {
        // Stores only the address list carried by the response.
        serialiseObject(RECENT_ADDRESSES, resp.getRecentAddresses());
    }

    @Subscribe
    public void handleRecentLocationsUpdate(EVENT_RECENT_ADDRESSES_RESPONSE resp) {
        Debug.info();
        // Storing is delegated to the response's own save method.
        resp.save();
    }

    @Produce
    public EVENT_RECENT_DESTINATION_ADDRESSES produceRecentLocations() {
        Debug.info();
        GetRecentDestinationAddresses.sendGetRecentDestinationAddresses();
        return new EVENT_RECENT_DESTINATION_ADDRESSES(GetRecentDestinationAddresses.getRecentLocations());
    }

    public GetRecentDestinationAddresses.GetRecentDestinationAddressesResult getRecentLocations() {
        Debug.info();
        return deserialiseObject(RECENT_ADDRESSES, GetRecentDestinationAddresses.GetRecentDestinationAddressesResult.class);
    }

    public void setPopularAddresses(EVENT_GET_POPULAR_ADDRESSES_RESPONSE resp) {
        serialiseObject(POPULAR_ADDRESSES, resp.getPopularAddresses());
    }

    public AppGetPopularAddressesResult getPopularAddresses() {
        Debug.info();
        return deserialiseObject(POPULAR_ADDRESSES, AppGetPopularAddressesResult.class);
    }

    /**
     * Every popular-addresses response is stored, and producePopularAddresses answers later
     * subscribers with that stored copy, which may be null.
     */
    @Subscribe
    public void updatePopularAddresses(EVENT_GET_POPULAR_ADDRESSES_RESPONSE resp) {
        setPopularAddresses(resp);
    }

    @Produce
    public EVENT_GET_POPULAR_ADDRESSES_RESPONSE producePopularAddresses() {
        return new EVENT_GET_POPULAR_ADDRESSES_RESPONSE(getPopularAddresses());
    }

    @Produce
    public EVENT_AIRPORTS_UPDATED produceAirportsUpdated() {
        // Built from the current translated settings on each call; nothing is stored here.
        return new EVENT_AIRPORTS_UPDATED(Settings.getInstance().getTranslatedSettings().getAirportPickups());
    }

    @Produce
    public EVENT_PICKUP_ADDRESS producePickupAddressUpdated() {
        return new EVENT_PICKUP_ADDRESS(EVENT_PICKUP_ADDRESS.getPickupAddress());
    }

    @Subscribe
    public void handleGetAppPreferencesUpdated(EVENT_APP_PREFERENCES_UPDATED evt) {

        Debug.info();

        long start = Debug.StopWatchStart();
        serialiseObject(APP_PREFERENCES, evt.getAppPreferences().payload.content);

        Debug.StopWatchStop("Took time to save preferences: ", start);

        new EVENT_APP_PREFERENCES_READY(evt.getAppPreferences());
    }

    @Produce
    public EVENT_APP_PREFERENCES_DOWNLOAD_STATE produceAppPreferencesDownloadState() {

        EVENT_APP_PREFERENCES_DOWNLOAD_STATE retVal
                = new EVENT_APP_PREFERENCES_DOWNLOAD_STATE(PREFERENCE_DOWNLOAD_STATE.NOT_READY);

        if (mPrefs.contains(APP_PREFERENCES)) {
            retVal = new EVENT_APP_PREFERENCES_DOWNLOAD_STATE(PREFERENCE_DOWNLOAD_STATE.READY);
        }

        return retVal;
    }

    public AppPreferences.Content getDynamicSettingsPreferences() {
        return deserialiseObject(APP_PREFERENCES, AppPreferences.Content.class);
    }

    public void setSettingsLastModified(String settingsLastModified) {
        mEdit.putString(SETTINGS_LAST_MODIFIED, settingsLastModified);
        mEdit.commit();
    }

    /**
     * Returns the version stored before this call, and writes the current build, 15, when they
     * differ. So the first call after a change returns the old number and later calls return 15;
     * for example, stored 14 gives 14 once, then 15.
     */
    public int getPrefsVersion() {
        int currentBuild = 15;
        int returnedBuild = mPrefs.getInt("SETTINGS_VERSION", 0);
        if (returnedBuild != currentBuild) {
            mEdit.putInt("SETTINGS_VERSION", currentBuild);
            mEdit.commit();
        }
        return returnedBuild;
    }

    public String getSettingsLastModified() {
        // Because getPrefsVersion updates the stored version, only the first call after a version
        // change returns the default; later calls return the stored last-modified value.
        return (getPrefsVersion() != 15) ? DEFAULT_SETTINGS_LAST_MODIFIED : mPrefs.getString(SETTINGS_LAST_MODIFIED, DEFAULT_SETTINGS_LAST_MODIFIED);
    }

    public void setPreferenceState(Settings.PreferencesState prefState) {
        Debug.info("PREFERENCE STATE : " + prefState.toString());
        mEdit.putString(PREFERENCE_STATE, prefState.name());
        mEdit.commit();
    }

    public Settings.PreferencesState getPreferenceState() {
        // Stored as the enum name by setPreferenceState, so valueOf round-trips it; a string
        // naming no constant makes valueOf throw IllegalArgumentException.
        return Settings.PreferencesState.valueOf(mPrefs.getString(PREFERENCE_STATE, PREFERENCE_STATE_DEFAULT));
    }

    @Produce
    public EVENT_APP_PREFERENCES_DOWNLOADED produceAppPreferencesDownloaded() {
        Debug.info();

        if (event == null) {
            event = new EVENT_APP_PREFERENCES_DOWNLOADED(null);
        }

        return event;
    }

    @Subscribe
    public void handleAppPreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED evt) {

        Debug.info();

        if (!evt.isEventValid()) {
            Debug.info("preferences not valid");
        } else {
            Debug.info("preferences valid");

            event = evt;

            Debug.info("total downloaded items = " + event.getTotalDownloadItems());
            Debug.info("progress = " + event.getDownloadProgress());

        }
    }

    /**
     * Advances the bootstrap state: stage 1 always moves to stage 2. Stage 2 moves to all-loaded
     * only when the cached event's progress equals its total, e.g. 7 of 7 but not 6 of 7. Every
     * other state is left as is. In stage 2 the cached event must be non-null.
     */
    public void handleAppPreferencesDownloaded() {
        Debug.info();

        switch (getPreferenceState()) {
            case PREFERENCES_STAGE_1_BOOTSTRAP:
                setPreferenceState(Settings.PreferencesState.PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES);
                break;

            case PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES:
                if (event.getDownloadProgress() == event.getTotalDownloadItems()) {
                    setPreferenceState(Settings.PreferencesState.PREFERENCES_ALL_LOADED);
                }

                break;
            default:
                break;
        }
    }

    @Produce
    public EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS producePreferenceByNameDownloadProgress() {
        Debug.info();
        return new EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS();
    }

    /*
        Save the given blob under the given name.
     */
    public void saveSVG(String theBlobName, String theBlobData) {
        // Blobs share the main preference file with every other key, so a blob name must not equal
        // any key constant of this class.
        mEdit.putString(theBlobName, theBlobData);
        mEdit.commit();
    }

    /**
     * Parses the stored SVG text again on every call; nothing is cached, and a missing blob is
     * passed to the parser as the default string.
     */
    public PictureDrawable loadSVG(String theBlobName) {
        String blob = mPrefs.getString(theBlobName, "");
        SVG svg = SVGParser.getSVGFromString(blob);
        PictureDrawable pictureDrawable = svg.createPictureDrawable();

        return pictureDrawable;
    }

    /**
     * Reported by produceAppPreferencesDownloadState.
     */
    public enum PREFERENCE_DOWNLOAD_STATE {READY, NOT_READY}

    public void saveUserProfile(UserProfile theUserProfile) {
        serialiseObject(USER_PROFILE, theUserProfile);
    }

    public UserProfile loadUserProfile() {
        return deserialiseObject(USER_PROFILE, UserProfile.class);
    }

    @Subscribe
    public void saveUserCredentialsFromRegistraton(EVENT_REGISTER_RESPONSE event) {
        if (event.isSuccess()) {
            UserProfile userProfile = event.getUserProfile();

            userProfile.saveUserProfile();

            Crashlytics.setUserIdentifier(String.valueOf(userProfile.getUserId()));
            Crashlytics.setUserEmail(userProfile.getUserName());
            Crashlytics.setUserName(userProfile.getFullName());

            Answers.getInstance().logLogin(new LoginEvent()
                                                   .putMethod("REGISTER")
                                                   .putSuccess(true));
        } else {
            Answers.getInstance().logLogin(new LoginEvent()
                                                   .putMethod("REGISTER")
                                                   .putSuccess(false));
        }
    }

    /**
     * Logged in means a profile instance exists and carries a token; the SESSION_TOKEN key of this
     * class is not consulted.
     */
    public boolean isLoggedIn() {
        UserProfile userProfile = UserProfile.getInstance();
        return (userProfile != null
                && userProfile.getToken() != null);
    }

    /**
     * Both values come from the separate autologin file; true only when both were stored with
     * non-default values.
     */
    public boolean hasAutoLoginCredentials() {
        return (!getAutoLoginUserName().equals("") &&
                !getAutoLoginPassword().equals(""));
    }

    public String getAutoLoginUserName() {
        return mAutoLoginPrefs.getString(AUTOLOGIN_USERNAME_KEY, "");
    }

    public void setAutoLoginUserName(String theUserName) {
        mAutoLoginPrefs_edit.putString(AUTOLOGIN_USERNAME_KEY, theUserName);
        mAutoLoginPrefs_edit.commit();
    }

    public String getAutoLoginPassword() {
        return mAutoLoginPrefs.getString(AUTOLOGIN_PASSWORD_KEY, "");
    }

    public void setAutoLoginPassword(String thePassword) {
        mAutoLoginPrefs_edit.putString(AUTOLOGIN_PASSWORD_KEY, thePassword);
        mAutoLoginPrefs_edit.commit();
    }

    /**
     * Returns true when the downloaded list differs from the profile's, and different sizes skip
     * the loop and leave matched false. With equal sizes, each downloaded booking is looked up by
     * id in the local list and compared with equals, and the first one missing or unequal stops
     * the loop. Example: local [1,2] and downloaded [1,2] with booking 2 changed gives true, while
     * identical lists give false. Two empty lists also leave matched false and return true.
     */
    private boolean isUpdateOfBookingListRequired(List<BookingContent> theBookingList) {
        boolean matched = false;
        int size;

        List<BookingContent> fromProfile = UserProfile.getInstance().getBookingList();

        if (fromProfile.size() !=
                theBookingList.size()) {
            // size counts the downloaded bookings still to check; 0 means none are checked.
            size = 0;
        } else {
            size = theBookingList.size();
        }

        Iterator<BookingContent> downloaded = theBookingList.iterator();

        while (size > 0) {
            BookingContent downloadedBookingContent = downloaded.next();
            int downloadedBookingId = downloadedBookingContent.getBookingId();
            matched = false;

            // search the whole local list for each downloaded booking
            Iterator<BookingContent> current = fromProfile.iterator();
            while (current.hasNext()) {
                BookingContent localContent = current.next();
                int localBookingId = localContent.getBookingId();

                if (downloadedBookingId == localBookingId) {
                    matched = localContent.equals(downloadedBookingContent);
                    break;
                }
            }

            if (!matched) {
                break;
            } else {
                size--;
            }
        }

        return !matched;
    }

    public void saveLastUpdateEvent(long lastEvt) {
        // Sets the last event on the shared profile and saves the profile at once.
        UserProfile.getInstance().setLastEventUpdate(lastEvt).saveUserProfile();
    }

    /**
     * Applies each event to the profile's booking list in place, saves the last-event marker when
     * a result was given, then creates the UI update event with that same list. A null argument or
     * missing payload skips the events, and a null argument also skips the save.
     */
    public void handleEventResult(GetAppEventsForUser evtsForUser) {

        UserProfile userProfile = UserProfile.getInstance();

        List<BookingContent> bookingList = userProfile.getBookingList();

        if (evtsForUser != null
                && evtsForUser.payload != null
                && evtsForUser.payload.appEventsForUser != null) {

            for (AppEvent event : evtsForUser.payload.appEventsForUser.getEvents()) {
                updateBookingWithEvent(bookingList, event);
            }
        }

        if (evtsForUser != null) {
            saveLastUpdateEvent(evtsForUser.getLastEvent());
        }

        new EVENT_UI_BOOKING_LIST_UPDATED(bookingList);
    }

    /**
     * Every booking with the event's id is updated, not only the first. NoFare, Stopped and
     * BookingCancelled all mark the booking cancelled, and types not listed leave it unchanged.
     */
    private void updateBookingWithEvent(List<BookingContent> bookingList, AppEvent event) {

        int bookingId = event.getBookingId();

        for (BookingContent booking : bookingList) {
            if (booking.getBookingId() == bookingId) {
                switch (event.getEventType()) {

                    case NoFare:
                    case Stopped:
                    case BookingCancelled:
                        booking.setBookingCancelled();
                        break;

                    case BookingDispatched:
                        booking.setBookingDispatched();
                        break;

                    case BookingCompleted:
                        booking.setBookingCompleted();
                        break;

                    case PassengerOnBoard:
                        booking.setBookingPassengerOnBoard();
                        break;

                    case VehicleArrived:
                        booking.setBookingVehicleArrived();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Subscribe
    public void handleBookingListDownload(EVENT_BOOKING_LIST_FOR_USER_RESPONSE evt) {
        Debug.info();

        if (isUpdateOfBookingListRequired(evt.getBookingList())) {
            Debug.info("difference perform update...");

            UserProfile.getInstance()
                    .updateBookingList(evt.getBookingList())
                    .saveUserProfile();

            new EVENT_UI_BOOKING_LIST_UPDATED(evt.getBookingList());
        }
    }

    @Produce
    public EVENT_UI_BOOKING_LIST_UPDATED event_ui_booking_list_updated() {
        UserProfile userProfile = UserProfile.getInstance();
        return (userProfile == null ?
                null :
                new EVENT_UI_BOOKING_LIST_UPDATED(userProfile.getBookingList()));
    }

    @Subscribe
    public void handleConfirmOffer(EVENT_SEARCH_BEST_OFFER_CONFIRM theBestOfferConfirm) {

        if (theBestOfferConfirm.getBestOfferConfirm().isSuccess()
                && theBestOfferConfirm.getBestOfferConfirm().payload.content != null) {
            UserProfile userProfile = UserProfile.getInstance();

            userProfile.saveUserProfile();

            new EVENT_UI_BOOKING_LIST_UPDATED(userProfile.getBookingList());
        }
    }
}
