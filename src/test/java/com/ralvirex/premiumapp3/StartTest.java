package com.ralvirex.premiumapp3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loggedInStartShowsThePickupScreen() {
        AppHost host = AppHost.startLoggedIn();
        assertNotNull(host.fragment("CurrentLocationFragment"));
    }
}
