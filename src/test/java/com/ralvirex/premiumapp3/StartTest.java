package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.utils.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: logged in, logged out (splash -> landing), and the splash's retries while the server is down. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @After
    public void endProcess() {
        host.end();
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
}
