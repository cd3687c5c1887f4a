/*
 * Application subclass that sets up shared process state at startup. In onCreate it registers
 * itself on the static main-thread bus, stores itself for getContext, and turns on crash reporting
 * when CrashlyticsConfiguration allows it, tagging reports with build values and, if signed in,
 * the user. It then calls several singleton getters so those objects exist before any screen runs.
 * Afterwards it only reacts to UI state events on the bus and calls Utility.talroNoInitialise once
 * a state other than BOOTSTRAP arrives.
 */
package com.ralvirex.premiumapp3;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.utils.CrashlyticsConfiguration;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import io.fabric.sdk.android.Fabric;

public class ApplicationInstance
extends MultiDexApplication
{
    private Settings mSettings;
    private DownloadQueue mDownloadQueue;

    /**
     * Static so any class can post to or register on the bus without a reference to the
     * application; ThreadEnforcer.MAIN makes Otto reject register and post calls made off the main
     * thread.
     */
    public static MainThreadBus mBus = new MainThreadBus(ThreadEnforcer.MAIN);
    /**
     * Null until onCreate assigns it, so callers of getContext that run earlier get null.
     */
    public static Context mInstance;

    @Override
    public void onCreate()
    {
        Debug.info();
        long startTime = Debug.StopWatchStart();
        super.onCreate();

        // Registering here is what lets handleUIStateResponse receive events; it happens before
        // any singleton below is created.
        mBus.register(this);

        {
            // Assigned before the singletons below are created, so getContext returns non-null
            // from this point on.
            mInstance = this;

            CrashlyticsConfiguration crashlyticsConfig = new CrashlyticsConfiguration(getApplicationContext());

            boolean crashlyticsEnabled = crashlyticsConfig.getIsEnabled();

            if (crashlyticsEnabled)
            {
                // Fabric must be started before the Crashlytics setters below, which otherwise
                // have no running kit to record into.
                Fabric.with(this, new Answers(), new Crashlytics());

                Crashlytics.setString("AGENT_ID", BuildConfig.AGENT_ID);
                Crashlytics.setString("FLAVOR", BuildConfig.FLAVOR);

                // A user id of zero or below counts as not signed in, so reports then carry no
                // user identity.
                UserProfile profile = UserProfile.getInstance();
                // attach the signed-in user's details to crash reports
                if(profile.getUserId() > 0)
                {
                    Crashlytics.setUserIdentifier(String.valueOf(profile.getUserId()));
                    Crashlytics.setUserEmail(profile.getUserName());
                    Crashlytics.setUserName(profile.getFullName());
                }
                Debug.info("userId = " + UserProfile.getInstance().getUserName());
            }

            // Called only to create the singleton at startup; the returned instance is discarded.
            LocationClient.getInstance();

            Prefs.getInstance(this);
            mSettings = Settings.getInstance();

            mDownloadQueue = DownloadQueue.getInstance();

            Debug.StopWatchStop("application init took ", startTime);
        }
    }

    /**
     * Before onCreate this logs a warning and still returns null rather than throwing.
     */
    public static Context getContext()
    {
        if (mInstance == null)
        {
            Debug.info("bad context");
        }

        return mInstance;
    }

    /**
     * initialises TalroNo once the UI has left the bootstrap state
     */
    @Subscribe
    public void handleUIStateResponse(EVENT_UI_STATE_RESPONSE uiState)
    {
        // Every event with a state other than BOOTSTRAP triggers the call, so it can run more than
        // once.
        if(uiState.getUIState() != BusinessLogic.UI_STATE.BOOTSTRAP)
        {
            Utility.talroNoInitialise();
        }
    }
}
