package com.ralvirex.premiumapp3;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feed.SystemProfile;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.squareup.otto.Bus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start (issue 7): logged in, logged out (splash -> landing), and the splash's retries while the server is down. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @After
    public void endProcess() {
        endProcess(host);
    }

    @Test
    public void loggedInStartShowsThePickupScreen() {
        host = AppHost.startLoggedIn();
        assertNotNull(host.fragment("CurrentLocationFragment"));
    }

    @Test
    public void loggedOutStartGoesFromTheSplashToTheLandingScreen() {
        host = AppHost.start();
        host.step();
        assertNotNull(host.fragment("SplashScreenFragment"));

        host.runUntil("the landing screen", () -> host.shows("Log in") && host.shows("Register"), 30000);
        assertNull(host.fragment("SplashScreenFragment"));
        assertNotNull(host.fragment("LandingPageFragment"));
        assertEquals("1", host.server.lastRequest("GetAppPreferences").get("maxStage").getAsString());
        assertEquals(Settings.PreferencesState.PREFERENCES_ALL_LOADED, Settings.getInstance().getPreferenceState());
    }

    @Test
    public void splashRetriesWhileTheServerIsDownAndGoesOnWhenItIsBack() {
        host = AppHost.start();
        host.server.down = true;

        // The first request and two retries, 2 s apart, all fail: the user still sees the splash.
        host.runUntil("the second retry", () -> host.server.requestCount("GetAppPreferences") == 3);
        for (int i = 0; i < 10; i++) {
            host.step();
        }
        assertEquals(3, host.server.requestCount("GetAppPreferences"));
        assertNotNull(host.fragment("SplashScreenFragment"));
        assertFalse(host.shows("Log in"));

        host.server.heal();
        host.runUntil("the landing screen", () -> host.shows("Log in") && host.shows("Register"), 30000);
        assertEquals(4, host.server.requestCount("GetAppPreferences"));

        // Back in the app during a later outage, the preferences refresh gets all five retries again.
        host.server.down = true;
        host.controller.pause().stop();
        host.step();
        host.controller.restart().resume();
        host.runUntil("five more retries", () -> host.server.requestCount("GetAppPreferences") == 10, 30000);
        for (int i = 0; i < 100; i++) {
            host.step();
        }
        assertEquals(10, host.server.requestCount("GetAppPreferences"));
        assertTrue(host.shows("Log in"));
    }

    @Test
    public void splashGivesUpAfterFiveRetries() {
        host = AppHost.start();
        host.server.down = true;

        host.runUntil("the fifth retry", () -> host.server.requestCount("GetAppPreferences") == 6, 30000);
        for (int i = 0; i < 100; i++) {
            host.step();
        }
        assertEquals(6, host.server.requestCount("GetAppPreferences"));
        assertNotNull(host.fragment("SplashScreenFragment"));
        assertFalse(host.shows("Log in"));

        // Nothing asks again once it has given up, not even leaving the app and coming back: the
        // splash stays until the app is started anew.
        host.server.heal();
        host.controller.pause().stop();
        host.step();
        host.controller.restart().resume();
        for (int i = 0; i < 100; i++) {
            host.step();
        }
        assertEquals(6, host.server.requestCount("GetAppPreferences"));
        assertNotNull(host.fragment("SplashScreenFragment"));
        assertFalse(host.shows("Log in"));
    }

    private static boolean busy(Executor executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /**
     * Ends the app as the end of its process would, so the next test in the class starts as a new
     * process does: the activity is destroyed, the bus holds no subscribers and the app's singletons
     * are made again from the new test's (empty) storage.
     */
    static void endProcess(AppHost host) {
        if (host != null && host.controller != null) {
            host.controller.pause().stop().destroy();
            // Lets the requests still under way finish, so none answers into the next test.
            long end = System.currentTimeMillis() + 3000;
            do {
                host.step();
            } while (System.currentTimeMillis() < end && (busy(AsyncTask.THREAD_POOL_EXECUTOR)
                    || busy(ThreadPoolManager.getInternetDownloadThreadPoolExecutor())));
            host.step();
        }
        try {
            for (String name : new String[]{"handlersByType", "producersByType"}) {
                Field field = Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(ApplicationInstance.mBus)).clear();
            }
            Class<?>[] singletons = {Prefs.class, Settings.class, DownloadQueue.class, LocationClient.class,
                    UserProfile.class, SystemProfile.class};
            for (Class<?> singleton : singletons) {
                for (Field field : singleton.getDeclaredFields()) {
                    if (field.getType() == singleton && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
