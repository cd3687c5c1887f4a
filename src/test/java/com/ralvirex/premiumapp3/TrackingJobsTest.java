/*
 * Exercises the tracking screen and the call buttons on a booking the stub server already holds
 * when the app starts. startTracking seeds that booking through the startup callback, waits for
 * the drawer's Track row and opens the tracking screen. The tests then read the map through its
 * child fragment, the driver's details from the visible texts, and started intents from
 * Robolectric's activity shadow. Share and dial checks inspect the intent the app starts rather
 * than following it.
 */
package com.ralvirex.premiumapp3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.datatype.MenuItem;
import com.ralvirex.premiumapp3.ui.fragments.TrackingMapViewChildFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Track the car, share the trip-tracking link, call the driver, the operator or the office. */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    /**
     * The car marker is told apart from the pickup marker by this exact position.
     */
    private static final LatLng PICKUP = new LatLng(53.7963, -1.5466);
    private static final LatLng DESTINATION = new LatLng(53.8008, -1.5491);

    private AppHost host;

    @After
    public void endProcess() {
        host.end();
    }

    @Test
    public void trackTheCar() {
        int id = openTracking(false);
        // Set after tracking opens; each later location poll moves the car this many metres.
        host.server.bookings.carStepMetres = 100;
        host.runUntil("the driver and car", () -> host.shows("Sam Patel"));
        assertTrue(host.visibleTexts().containsAll(List.of("YA19 CCB", "Toyota", "Prius")));
        assertEquals(id, host.server.lastRequest("GetCarDetails").get("bookingId").getAsInt());

        host.runUntil("the car on the map", () -> carMarker() != null);
        // Distance and poll count are taken as a baseline, so the next wait measures progress from
        // here.
        double startMetres = metresToPickup(carMarker());
        int polls = host.server.requestCount("GetCarLocation");
        // each location poll moves the car 100 m towards the pickup; the marker glides after it
        host.runUntil("the car moving towards the pickup", () -> host.server.requestCount("GetCarLocation") >= polls + 2
                && metresToPickup(carMarker()) < startMetres - 100);
        assertEquals(id, host.server.lastRequest("GetCarLocation").get("bookingId").getAsInt());
        host.runUntil("the route from the car to the pickup", () -> !map().getPolylines().isEmpty());
        List<LatLng> route = map().getPolylines().get(0).getPoints();
        // The route ends at the pickup, within assertNear's tolerance.
        assertNear(PICKUP, route.get(route.size() - 1));
    }

    @Test
    public void shareMyTripLink() {
        // An activity registered with the package manager so a plain-text share intent resolves to
        // it.
        ComponentName messages = new ComponentName("com.example.messages", "com.example.messages.ShareActivity");
        IntentFilter sharing = new IntentFilter(Intent.ACTION_SEND);
        sharing.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            sharing.addDataType("text/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(ApplicationInstance.getContext().getPackageManager()).addActivityIfNotPresent(messages);
        shadowOf(ApplicationInstance.getContext().getPackageManager()).addIntentFilterForActivity(messages, sharing);
        int id = openTracking(false);

        // the share button in the toolbar offers the one sharing app at once
        Toolbar toolbar = host.activity().findViewById(R.id.my_awesome_toolbar);
        // With one app able to share, the toolbar's share control shows it as a direct button.
        View shareWithMessages = toolbar.findViewById(android.support.v7.appcompat.R.id.default_activity_button);
        assertEquals(View.VISIBLE, shareWithMessages.getVisibility());
        shareWithMessages.performClick();

        Intent share = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(messages, share.getComponent());
        // the fleet 71392 and the booking's reference number, in the link's 65-digit alphabet
        assertEquals("Track my taxi: http://tracking.example/gWm/" + base65(id), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void callTheDriverWhileTheCarIsOnItsWay() {
        openTracking(false);
        host.runUntil("the driver's details", () -> host.shows("Sam Patel"));
        // Before pickup, the button dials the driver.
        assertEquals("tel:07700 900101", dial(R.id.bttCall));
    }

    @Test
    public void callTheOperatorOnceOnBoard() {
        openTracking(true);
        // Once on board the same button dials the operator's number set in startTracking.
        assertEquals("tel:0113 496 0999", dial(R.id.bttCall));
    }

    @Test
    public void callTheTaxiOfficeFromTheMenu() {
        host = AppHost.startLoggedIn();
        // The menu's call button dials the office number from the server's preferences.
        assertEquals("tel:" + host.server.preferences.value("Telephone"), dial(R.id.btnCallUs));
    }

    /** Taps the button and returns the number the dialler was opened with. */
    private String dial(int button) {
        // Clears intents started earlier, so the next one is this click's.
        shadowOf(host.activity()).clearNextStartedActivities();
        host.activity().findViewById(button).performClick();
        host.step();
        Intent dial = shadowOf(host.activity()).getNextStartedActivity();
        assertNotNull("nothing was started", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The intent's data is the whole tel: URI the tests compare.
        return dial.getData().toString();
    }

    private int openTracking(boolean onBoard) {
        host = startTracking(onBoard);
        // Only one booking exists, so the first key is its id.
        return host.server.bookings.byId.keySet().iterator().next();
    }

    /**
     * Starts the app logged in with a booking dispatched (or with the passenger on board) before,
     * and opens Track from the menu.
     */
    static AppHost startTracking(boolean onBoard) {
        AppHost host = AppHost.startLoggedIn(before -> {
            // the operator's own number, unlike the taxi office's
            before.server.bookings.vendorPhone = "0113 496 0999";
            // Created before the app starts, between the two fixed points.
            int id = before.book("From", new double[] {PICKUP.latitude, PICKUP.longitude}, "To", new double[] {DESTINATION.latitude, DESTINATION.longitude});
            if (onBoard) {
                before.server.bookings.passengerOnBoard(id);
            } else {
                before.server.bookings.dispatch(id);
            }
            // status updates were seen before: the app tracks from the booking list it loads
            before.server.bookings.events.clear();
        });
        // The longer timeout covers the first load of bookings and menu.
        host.runUntil("the pickup screen with Track in the menu", () -> host.fragment("CurrentLocationFragment") != null
                && drawerRow(host, MapViewActivity.SIDE_MENU_TRACK_YOUR_CAR) >= 0, 30000);
        ListView drawer = host.activity().findViewById(R.id.lstLeftDrawer);
        int row = drawerRow(host, MapViewActivity.SIDE_MENU_TRACK_YOUR_CAR);
        // A fresh row view is built from the adapter, since the row may not be a child view yet.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, drawer.getAdapter().getItemId(row));
        host.runUntil("the tracking screen", () -> host.fragment("TrackingMapViewFragment") != null);
        return host;
    }

    private static int drawerRow(AppHost host, int menuItemId) {
        ListView drawer = host.activity().findViewById(R.id.lstLeftDrawer);
        ListAdapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row's tag holds its MenuItem; -1 is returned when no row carries the id.
            if (((MenuItem) adapter.getView(i, null, drawer).getTag()).getMenuItemId() == menuItemId) {
                return i;
            }
        }
        return -1;
    }

    private GoogleMap map() {
        // The map lives in a child fragment; null comes back while it is not attached, so callers
        // poll.
        for (Fragment child : host.fragment("TrackingMapViewFragment").getChildFragmentManager().getFragments()) {
            if (child instanceof TrackingMapViewChildFragment) {
                return ((TrackingMapViewChildFragment) child).getMap();
            }
        }
        return null;
    }

    /** The car's marker: the one that is not the pickup's. */
    private Marker carMarker() {
        GoogleMap map = map();
        // No map means no marker; the first marker not at PICKUP is the car.
        for (Marker marker : map == null ? List.<Marker>of() : map.getMarkers()) {
            if (!marker.getPosition().equals(PICKUP)) {
                return marker;
            }
        }
        return null;
    }

    private static double metresToPickup(Marker marker) {
        // distanceBetween writes its result into the array's first element.
        float[] metres = new float[1];
        android.location.Location.distanceBetween(marker.getPosition().latitude, marker.getPosition().longitude,
                PICKUP.latitude, PICKUP.longitude, metres);
        return metres[0];
    }

    /**
     * Writes the value in base 65, most significant digit first, from the alphabet below; 66 is
     * 1×65+1 and gives "11", while 0 gives an empty string.
     */
    private static String base65(long value) {
        String digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.~";
        StringBuilder text = new StringBuilder();
        for (; value > 0; value /= 65) {
            text.insert(0, digits.charAt((int) (value % 65)));
        }
        return text.toString();
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        // 1e-4 degrees of latitude is about 11 metres.
        assertEquals(expected.latitude, actual.latitude, 1e-4);
        assertEquals(expected.longitude, actual.longitude, 1e-4);
    }
}
