/*
 * Keeps the CAB_X operator coverage in a Guava loading cache backed by saved preferences.
 * getInstance hands out one shared instance. getCabXOperatorCoverage reads the cache, whose loader
 * falls back to the copy in Prefs and also calls ServiceAPI.sendGetCabXOperatorCoverage.
 * saveAgentCoverageArea writes a new value to Prefs and then into the cache, so both hold the same
 * coverage.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class SystemProfile {
	/**
	 * Five minutes after a write, the next read triggers a reload; ten minutes without any read
	 * drops the entry.
	 */
	private final static int ELEMENT_REFRESH_REQUEST_INTERVAL_MINUTES = 5;
	private final static int ELEMENT_CLEANUP_AFTER_LAST_ACCESS_MINUTES = 10;

	private static final String CAB_X_OPERATOR_COVERAGE = "CAB_X_OPERATOR_COVERAGE";

	private LoadingCache<String, Object> mCache;

	private static SystemProfile mSystemProfile = null;


	public void saveAgentCoverageArea(GetCabXOperatorCoverage cabXOperatorCoverage) {
		Debug.info();
		Prefs.getInstance(ApplicationInstance.getContext()).saveCabXOperatorCoverage(cabXOperatorCoverage);
		setCabXOperatorCoverage(cabXOperatorCoverage);
	}

	private static GetCabXOperatorCoverage loadAgentCoverageArea() {
		Debug.info();
		return Prefs.getInstance(ApplicationInstance.getContext()).loadCabXOperatorCoverage();
	}

	public SystemProfile(){
		// On refresh the loader runs again; if it throws, Guava keeps serving the old value.
		mCache = CacheBuilder.newBuilder()
				.refreshAfterWrite(ELEMENT_REFRESH_REQUEST_INTERVAL_MINUTES, TimeUnit.MINUTES)
				.expireAfterAccess(ELEMENT_CLEANUP_AFTER_LAST_ACCESS_MINUTES, TimeUnit.MINUTES)
				.build(
						new CacheLoader<String, Object>() {
							@Override
							public Object load(String key) throws Exception {
								Debug.info("This key isnt in cache try and load... " + key);
								Object object = null;
								// Only the coverage key has a loader; any other key ends with a
								// null object and so fails.
								switch (key){
									case CAB_X_OPERATOR_COVERAGE:
										object = loadAgentCoverageArea();
										ServiceAPI.sendGetCabXOperatorCoverage();
										break;
									default:
										break;
								}

								// the cache cannot hold null, so a missing value is reported as a failure
								if(object==null) {
									throw new Exception("TEST");
								}

								return object;
							}
						});
	}

	public static SystemProfile getInstance(){
		if (mSystemProfile==null) {
			mSystemProfile = new SystemProfile();
		}
		return mSystemProfile;
	}

	public GetCabXOperatorCoverage getCabXOperatorCoverage(){
		Debug.info();
		GetCabXOperatorCoverage cabXOperatorCoverageCached = null;
		try {
			// A failed load arrives as ExecutionException; it is printed and the method returns
			// null, so callers must handle a missing coverage.
			cabXOperatorCoverageCached = (GetCabXOperatorCoverage) this.mCache.get(CAB_X_OPERATOR_COVERAGE);
		}
		catch (ExecutionException ex) {
			ex.printStackTrace();
		}
		return cabXOperatorCoverageCached;
	}

	public void setCabXOperatorCoverage(GetCabXOperatorCoverage cabXOperatorCoverage){
		Debug.info();
		this.mCache.put(CAB_X_OPERATOR_COVERAGE,cabXOperatorCoverage);
	}

}
