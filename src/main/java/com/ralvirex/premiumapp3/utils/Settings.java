/*
 * Keeps the app's server-sent preferences for the whole process. When a preferences response
 * arrives on the event bus, loadDynamicPreferences turns each entry into a typed object in
 * mDynamicSettings, generateJsonFromTreeMap rebuilds mTranslatedSettings from that map through a
 * Gson round trip, and the result is saved through Prefs. Most typed getters read
 * mTranslatedSettings directly, so they need hasLoaded() to be true first. The reflective read and
 * write methods reach TranslatedSettings fields by name, and a by-name update writes a single
 * string field that way. getInstance builds one instance, registering it on the bus, then swaps in
 * the one Prefs.loadSettings returns whenever that is not null.
 */
package com.ralvirex.premiumapp3.utils;

import android.util.LruCache;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_GET_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE;
import com.ralvirex.premiumapp3.feed.AppGetPopularAddresses;
import com.ralvirex.premiumapp3.feed.AppPreferenceByName;
import com.ralvirex.premiumapp3.feed.AppPreferences;
import com.ralvirex.premiumapp3.feed.Icon;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Settings {

	public enum PreferencesState {
		PREFERENCES_NOT_INITIALISED, 
		PREFERENCES_STAGE_1_BOOTSTRAP, 
		PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES, 
		PREFERENCES_ALL_LOADED,
	}

		
	/**
	 * The stage is stored by Prefs, not in this object.
	 */
	public PreferencesState getPreferenceState () {
		return Prefs.getInstance(ApplicationInstance.getContext()).getPreferenceState();
	}
	
	public TranslatedSettings getTranslatedSettings() {
		return mTranslatedSettings;
	}

	private static final String POPULARS_UPDATED_PREFERENCE = "PopularAddressesUpdated";
	private static Settings mSettings = null;
			
	/**
	 * A TreeMap keyed by preference name; Gson serialises it as one JSON object whose keys are
	 * matched against TranslatedSettings fields.
	 */
	private Map<String, Object> mDynamicSettings = new TreeMap<String, Object>();
	/**
	 * Holds up to 20 recent lookups in front of mDynamicSettings for getDynamicPreference.
	 */
	private LruCache<String, Object> mDynamicSettingsCache = new LruCache<String, Object>(20);
	private TranslatedSettings mTranslatedSettings;

	/**
	 * Collects the names of stage-2 image preferences; in this class it is only appended to.
	 */
	private List<String> mDownloadQueue = new ArrayList<String>();
	
	/**
	 * Expected lengths of a hex colour string: 8 characters with alpha, 6 without.
	 */
	private static final int ARGB = 8;
	private static final int RGB = 6;
	
	private Settings() {
		Debug.info();
		ApplicationInstance.mBus.register(this);
	}
	
	/**
	 * Converts each received preference into an object of its value type and stores it by name.
	 * @param appPreferences the received preferences
	 */
	private void loadDynamicPreferences(AppPreferences appPreferences) {
		
		Debug.info();
		
		long loadTimer = Debug.StopWatchStart();
		
		//flush old stuff
		mDynamicSettingsCache.evictAll();
				
		// With no content, nothing is loaded, but the stopwatch is still stopped.
		AppPreferences.Content content = appPreferences.payload.content;
		if (content != null) {
		
		for (AppPreferences.Preference preference : content.preferences) {
			
			Object dynamicObject = null;
			
			// A valueType that matches no case leaves dynamicObject null, and that null is still
			// stored under the preference name.
			switch (preference.valueType) {
			
				case "String":
					dynamicObject = new String(preference.value);
				break;
				
				case "Boolean":
					// new Boolean(String) is true only for "true" in any letter case; any other
					// text gives false.
					dynamicObject = new Boolean(preference.value);
				break;
				
				case "Int":
					// "Int" values are parsed as Long, so "42" is stored as 42L, not as an
					// Integer.
					dynamicObject = new Long(preference.value);
				break;
					
				case "Float":
					dynamicObject = new Float(preference.value);
				break;
				
				case "List":
					// Passing the raw ArrayList class makes Gson pick element types from the JSON
					// itself, for example numbers come back as Double.
					Class<?> collectionType = new ArrayList<String>().getClass();
					Gson gson = new Gson();			
					dynamicObject = gson.fromJson(preference.value, collectionType);
				break;

				case "Icon":
					Gson gsonIcon = new Gson();								
					dynamicObject = gsonIcon.fromJson(preference.value, Icon.class);
				break;
				
				case "Object":
					
					Gson gsonObject = new Gson();								
					dynamicObject = gsonObject.fromJson(preference.value, Object.class);
				break;
				
				case "Image":
					
					// Stages 2 and 3 are both handed to DownloadQueue, only stage 2 is also
					// recorded in mDownloadQueue, and other stages start no download at all.
					if (preference.stage == 2 || preference.stage == 3) {					
						//queue up the image download
						if (preference.stage == 2) {
							mDownloadQueue.add(preference.name);
						}
						DownloadQueue.getInstance().addDownload(preference);
					}
					
					ImagePreference temp = new ImagePreference();
					temp.name = preference.name;
					// The stored object only names the image; the signature is the load time, so
					// it changes on every load.
					temp.signature = System.currentTimeMillis();
					dynamicObject = temp;
				break;
				
				case "Colour":
					//should be argb or rgb
					
					if (preference.value.length() == ARGB) {
						dynamicObject = Utility.getIntFromHexValue(preference.value);
					} else {
						//it is just RGB - so add to ff to put it into ARGB
						preference.value = "ff" + preference.value;
						// Any length other than 8 gets the prefix, so "1a2b3c" becomes "ff1a2b3c",
						// fully opaque; the preference's value itself is overwritten.
						dynamicObject = Utility.getIntFromHexValue(preference.value);
					}
				break;
			}
									
			// The name is matched ignoring case, and the refresh runs whatever the value is.
			if (preference.name.equalsIgnoreCase(POPULARS_UPDATED_PREFERENCE)) {
				AppGetPopularAddresses.updatePopularAddresses();
			}
			
			// A repeated name replaces the earlier value; entries from earlier loads stay in the
			// map, since only the cache was cleared.
			mDynamicSettings.put(preference.name, dynamicObject);
		}
		}
		Debug.StopWatchStop("took ms to load prefs: ", loadTimer);
	}
	
	public static Settings getInstance() {

		Debug.info();
		
		if (mSettings == null) {
			mSettings = new Settings();
			Settings loaded = Prefs.getInstance(ApplicationInstance.getContext()).loadSettings();
			if (loaded != null)
				mSettings = loaded;
		}
				
		return mSettings;
	}
	
	public List<TranslatedSettings.VehicleSpecifications> getVehicleSpecifications() {
		return mTranslatedSettings.getVehicleSpecifications();
	}
	
	public String getTaxiServiceTelephoneNumber() {
		return mTranslatedSettings.getTaxiServiceTelephoneNumber();
	}
	
	/**
	 * Always returns five entries in marker order; any of them can be null because nothing is
	 * checked.
	 */
	public List<ImagePreference> getVehicleMarkers() {
		
		List<ImagePreference> retVal = new ArrayList<ImagePreference>();
		
		retVal.add(mTranslatedSettings.getVehicleMarker_0());
		retVal.add(mTranslatedSettings.getVehicleMarker_1());
		retVal.add(mTranslatedSettings.getVehicleMarker_2());
		retVal.add(mTranslatedSettings.getVehicleMarker_3());
		retVal.add(mTranslatedSettings.getVehicleMarker_4());
		
		return retVal;
	}
	
	public List<String> getVehicleMarkerIconNames() {
		
		List<String> retVal = new ArrayList<String>();
				
		retVal.add("VehicleMarker_0");
		retVal.add("VehicleMarker_1");
		retVal.add("VehicleMarker_2");
		retVal.add("VehicleMarker_3");
		retVal.add("VehicleMarker_4");
		retVal.add("VehicleMarker_5");
		
		return retVal;
	}

	public List<String> getVehicleIconNames() {
		
		List<String> retVal = new ArrayList<String>();
				
		retVal.add("VehicleIcon_0");
		retVal.add("VehicleIcon_1");
		retVal.add("VehicleIcon_2");
		retVal.add("VehicleIcon_3");
		retVal.add("VehicleIcon_4");
		
		return retVal;
	}
	
	public String getBusinessAddress() {
		return mTranslatedSettings.getBusinessAddress();
	}
	
	/**
	 * Falls back to (0, 0) when settings have not loaded or carry no default location.
	 */
	public LatLng getDefaultLocation() {
		
		LatLng retVal = new LatLng (0,0);
		if (mTranslatedSettings != null && mTranslatedSettings.getDefaultLocation() != null) {
			retVal = mTranslatedSettings.getDefaultLocation();
			Debug.info("got default location: " + retVal.latitude + " " + retVal.longitude);
		} else {
			Debug.info("mTranslatedSettings is null or getDefaultLocation is null");
		}
		return retVal;
	}
	
	/**
	 * All or nothing: the list stays empty unless all five icons exist, and each missing one is
	 * logged.
	 */
	public List<ImagePreference> getVehicleIcons() {
			
			List<ImagePreference> retVal = new ArrayList<ImagePreference>();
			if (mTranslatedSettings != null) {
				
				if ((mTranslatedSettings.getVehicleIcon_0() == null)) 
					Debug.info("vehicle icon 0 is null");
				if ((mTranslatedSettings.getVehicleIcon_1() == null)) 
					Debug.info("vehicle icon 1 is null");
				if ((mTranslatedSettings.getVehicleIcon_2() == null)) 
					Debug.info("vehicle icon 2 is null");
				if ((mTranslatedSettings.getVehicleIcon_3() == null)) 
					Debug.info("vehicle icon 3 is null");
				if ((mTranslatedSettings.getVehicleIcon_4() == null)) 
					Debug.info("vehicle icon 4 is null");
					
				if ((mTranslatedSettings.getVehicleIcon_0() != null) &&
					(mTranslatedSettings.getVehicleIcon_1() != null) &&
					(mTranslatedSettings.getVehicleIcon_2() != null) &&
					(mTranslatedSettings.getVehicleIcon_3() != null) &&
					(mTranslatedSettings.getVehicleIcon_4() != null)) {
					
					retVal.add(mTranslatedSettings.getVehicleIcon_0());
					retVal.add(mTranslatedSettings.getVehicleIcon_1());
					retVal.add(mTranslatedSettings.getVehicleIcon_2());
					retVal.add(mTranslatedSettings.getVehicleIcon_3());
					retVal.add(mTranslatedSettings.getVehicleIcon_4());
				}
			}
			
			
			return retVal;
		}
	
	public int getEmphasisBGColour() {
		return mTranslatedSettings.getEmphasisBGColour();
	}
	
	public ImagePreference getPrimaryBGImage() {
		return mTranslatedSettings.getPrimaryBGImage();
	}
	
	public int getTextBoxFGColour() {
		return mTranslatedSettings.getTextboxFGColour();
	}

		
	/**
	 * Misses are not cached, so a name with no value reaches the TreeMap on every call.
	 */
	public Object getDynamicPreference(String name) {

		Debug.info();
		
		Object retVal = mDynamicSettingsCache.get(name);
		if (retVal == null) {
			retVal = mDynamicSettings.get(name);
			if (retVal != null)
				mDynamicSettingsCache.put(name, retVal);
		}
		return retVal;
 	}
		
	/**
	 * Looks up a field declared on TranslatedSettings by its exact name and returns -1 if settings
	 * are not loaded or there is no such field; a field that cannot widen to int makes getInt
	 * throw IllegalArgumentException, which is not caught.
	 */
	public int getDynamicIntValue (String key) {
		int retVal = -1;
		if (mTranslatedSettings == null) {
			return retVal;
		}
		
		try {
			Class<?> c = mTranslatedSettings.getClass();
			Field field = c.getDeclaredField(key);
			field.setAccessible(true);
			retVal = field.getInt(mTranslatedSettings);
		} catch (NoSuchFieldException ex) {
				ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
		
		return retVal;
	}

	public String getDynamicStringValue (String key) {
		String retVal = null;
		if (mTranslatedSettings == null) {
			return retVal;
		}
		
		try {
			Class<?> c = mTranslatedSettings.getClass();
			Field field = c.getDeclaredField(key);
			field.setAccessible(true);
			// A field that is not a String makes this cast throw ClassCastException, which is not
			// caught.
			retVal = (String) field.get(mTranslatedSettings);
		} catch (NoSuchFieldException ex) {
				ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
		
		return retVal;
	}
	
	public Icon getDynamicIconValue (String key) {
		Icon retVal = null;
		if (mTranslatedSettings == null) {
			return retVal;
		}
		
		try {
			Class<?> c = mTranslatedSettings.getClass();
			Field field = c.getDeclaredField(key);
			field.setAccessible(true);
			retVal = (Icon) field.get(mTranslatedSettings);
		} catch (NoSuchFieldException ex) {
				ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
		
		return retVal;
	}

	
	/**
	 * Only fields declared on TranslatedSettings itself are found, and field.set throws
	 * IllegalArgumentException if the field cannot hold a String.
	 */
	public void writeDynamicStringValue (String key, String value) {

		if (mTranslatedSettings == null) {
			Debug.info("problem writing to " + key);
			return;
		}
		
		try {
			Class<?> c = mTranslatedSettings.getClass();
			Field field = c.getDeclaredField(key);
			field.setAccessible(true);
			field.set(mTranslatedSettings, value);
			
		} catch (NoSuchFieldException ex) {
				ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Serialising the map and parsing it back fills each TranslatedSettings field whose Gson name
	 * matches a map key; unmatched keys are dropped and mTranslatedSettings is replaced as a
	 * whole.
	 */
	public void generateJsonFromTreeMap() {
		
		Gson gson = new Gson();
		String gsonString =  gson.toJson(mDynamicSettings);
		gson = new Gson();
		mTranslatedSettings = gson.fromJson(gsonString, TranslatedSettings.class);
	}
	
	/**
	 * Runs the same steps as generateJsonFromTreeMap.
	 */
	public void generateJsonFromTreeMapByName() {
		
		Gson gson = new Gson();
		String gsonString =  gson.toJson(mDynamicSettings);
		gson = new Gson();					
		mTranslatedSettings = gson.fromJson(gsonString, TranslatedSettings.class);
	}
			
	/**
	 * Only saveSettingsObject takes this lock; the save in handleGetAppPreferencesResponse does
	 * not.
	 */
	Object lock = new Object();
	
	public void saveSettingsObject() 
	{
		long stopWatch = Debug.StopWatchStart();
		Debug.info("save started..");
		
		synchronized (lock) {
			Prefs.getInstance(ApplicationInstance.getContext()).saveSettings(this);
			Debug.StopWatchStop("save finished...", stopWatch);
		}
		
	}	
	
	@Subscribe
	public void handleGetAppPreferencesResponse(EVENT_APP_PREFERENCES_GET_RESPONSE event_get_app_preferences_response) {
		
		Debug.info();
		
		// Order matters: the map must be filled before it is translated, and translated before it
		// is saved, so the saved state includes the new values.
		loadDynamicPreferences(event_get_app_preferences_response.getAppPreferences());

		generateJsonFromTreeMap();
		Prefs.getInstance(ApplicationInstance.getContext()).saveSettings(this);
	}

	@Subscribe
	public void handleAppPreferencesByNameGetResponse(EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE event_app_preference_byname_response)  {
		
		Debug.info();

		AppPreferenceByName preference = event_app_preference_byname_response.getDownload();
		String preferenceName = preference.payload.content.name;
		String preferenceValue = preference.payload.content.value;
		
		// Dropping the name from both the map and the cache makes getDynamicPreference return null
		// for it; the new value lives only in mTranslatedSettings, and a later
		// generateJsonFromTreeMap would rebuild that without it.
		if (mDynamicSettings.containsKey(preferenceName))
			mDynamicSettings.remove(preferenceName);
		mDynamicSettingsCache.remove(preferenceName);
		
		writeDynamicStringValue(preferenceName, preferenceValue);
	}
		
	
	public boolean hasLoaded() {
		
		if (mTranslatedSettings != null)
			return true;
		else
			return false;
	}
	
	public boolean isJudoAVSEnabled() {
		return mTranslatedSettings.isJudoAVSEnabled();
	}
	
	public boolean isTalroNoEnabled() {
		return mTranslatedSettings.isTalroNoEnabled();
	}
	
	public boolean isJudoSandbox() {
		return mTranslatedSettings.isJudoSandbox();
	}
	
	public String getJudoSecret() {
		return mTranslatedSettings.getJudoSecret();
	}
	
	public String getJudoToken() {
		return mTranslatedSettings.getJudoToken();
	}
	
	public String getJudoId() {
		return mTranslatedSettings.getJudoId();
	}
	
	public String getAppTitle() {
        return mTranslatedSettings.getAppTitle();
	}

	public boolean isForceDestination() {
		return mTranslatedSettings.isForceDestination();
	}

	public boolean isForceDestinationForCreditCard() {
		return mTranslatedSettings.isForceDestinationForCreditCard();
	}

	public String getPrivacyURL() {
		return  mTranslatedSettings.getPrivacyURL();
	}

	public String getTermsURL() {
		return  mTranslatedSettings.getTermsURL();
	}
	}
