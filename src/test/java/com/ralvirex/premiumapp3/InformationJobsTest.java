/*
 * Robolectric tests, each starting a logged-in AppHost against the stub server, for the about
 * screen's coverage map, the national app's list of cities, marketing pushes and booking status
 * updates. Status updates reach the screen through the periodic GetAppEventsForUser poll, through
 * a push that causes an immediate fetch, or through a system notification when the activity has
 * been stopped. push hands a Bundle straight to the listener service, the way Google Play services
 * delivers a message. The drawer and text helpers find views whose visible text equals a label
 * exactly, searching depth-first and skipping subtrees that are not VISIBLE.
 */
package com.ralvirex.premiumapp3;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.gson.JsonObject;
import com.ralvirex.premiumapp3.services.GCMPAPPListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About the service, list of cities, marketing messages, booking status updates.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationJobsTest {

    @Test
    public void aboutShowsTheCoverageTheServerReported() {
        AppHost host = AppHost.startLoggedIn();
        // The about screen is opened only after the coverage request has gone out, so the map has
        // data to draw.
        host.runUntil("the coverage download", () -> host.server.requestCount("GetCabXOperatorCoverage") > 0);
        openDrawer(host);
        // Not a national app: the drawer offers no list of cities.
        assertNull(row(host, "Cities"));
        clickRow(host, "About");
        host.runUntil("the about screen", () -> host.fragment("AboutFragment") != null
                && host.fragment("AboutFragment").isResumed());

        Fragment about = host.fragment("AboutFragment");
        GoogleMap map = ((SupportMapFragment) about.getChildFragmentManager().findFragmentById(R.id.about_map)).getMap();
        // The circles are added after the screen resumes, so the test waits for them before
        // reading the map.
        host.runUntil("the coverage circles", () -> !map.getCircles().isEmpty());
        // The firm's own operator (71392) is drawn as the local coverage polygon instead of a circle.
        assertEquals(1, map.getPolygons().size());
        List<Double> radii = new ArrayList<>();
        for (Circle circle : map.getCircles()) {
            radii.add(circle.getRadius());
        }
        // Radii are in metres and listed in the order the map holds the circles, so this checks
        // both the values and their order.
        assertEquals(List.of(12000.0, 10000.0), radii);
        assertEquals(53.869, map.getCircles().get(0).getCenter().latitude, 1e-9);
    }

    @Test
    public void aNationalAppListsTheCitiesItServes() {
        AppHost host = AppHost.startLoggedIn(h -> h.server.preferences.set("NationalApp", "true"));
        // The drawer's rows are set again when the user leaves the app and comes back.
        host.controller.pause().stop().restart().resume();
        openDrawer(host);
        host.runUntil("the drawer's Cities row", () -> row(host, "Cities") != null);
        clickRow(host, "Cities");

        host.runUntil("the list of cities", () -> host.shows("Leeds"));
        assertTrue(host.shows("Bradford"));
        assertTrue(host.shows("Wakefield"));
        assertTrue(host.shows("West Yorkshire"));
    }

    @Test
    public void aMarketingPushShowsItsMessageUntilClosed() {
        AppHost host = AppHost.startLoggedIn();
        Bundle data = new Bundle();
        data.putString("marketingMessage", "Half price rides tonight");
        push(data);

        host.runUntil("the marketing message", () -> host.shows("Half price rides tonight"));
        View bar = host.activity().findViewById(R.id.snackbar_fragment);
        clickText(host, "Close");
        // The bar is fully hidden once its top edge is at or below the bottom of its parent.
        host.runUntil("the bar to slide off the screen", () -> bar.getY() >= ((View) bar.getParent()).getHeight());
    }

    @Test
    public void theCyclicPollShowsThatTheCarIsOnItsWay() {
        AppHost host = AppHost.startLoggedIn();
        int booking = host.book("From", new double[] {53.7963, -1.5466}, "To", new double[] {53.8008, -1.5491});
        host.server.bookings.dispatch(booking);

        // This wait gets an explicit 60000 bound because the message comes from the periodic
        // events poll rather than from a push.
        host.runUntil("the dispatched message", () -> host.shows("Your car is on its way"), 60000);
        JsonObject polled = host.server.lastRequest("GetAppEventsForUser");
        assertNotNull(polled.get("token"));
        assertTrue(host.shows("Track"));
    }

    @Test
    public void aStatusPushFetchesTheEventsAtOnce() {
        AppHost host = AppHost.startLoggedIn();
        int booking = host.book("From", new double[] {53.7963, -1.5466}, "To", new double[] {53.8008, -1.5491});
        host.runUntil("the first poll", () -> host.server.requestCount("GetAppEventsForUser") > 0, 60000);
        // Counting the polls before the push shows that the next request was caused by the push.
        int polls = host.server.requestCount("GetAppEventsForUser");
        host.server.bookings.arrive(booking);

        push(statusPush(booking, 2));
        // Well before the next 30-second poll.
        for (int i = 0; i < 40 && host.server.requestCount("GetAppEventsForUser") == polls; i++) {
            host.step();
        }
        assertEquals(polls + 1, host.server.requestCount("GetAppEventsForUser"));
        host.runUntil("the arrival message", () -> host.shows("Your car has arrived"));
    }

    @Test
    public void aStatusPushWhileTheAppIsHiddenRaisesANotification() {
        AppHost host = AppHost.startLoggedIn();
        int booking = host.book("From", new double[] {53.7963, -1.5466}, "To", new double[] {53.8008, -1.5491});
        host.server.bookings.dispatch(booking);
        // Pausing and stopping the activity puts the app in the background, where a status push
        // raises a notification instead of updating the screen.
        host.controller.pause().stop();

        Bundle data = statusPush(booking, 0);
        // The notification text expected below is built from this list, and it shows the time
        // 14:30.
        data.putString("parameters", "[\"YX17 ABC\",\"300\",\"Toyota\",\"Prius\",\"Silver\",\"14:30\"]");
        push(data);

        NotificationManager manager = (NotificationManager) ApplicationInstance.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your car for 14:30 is on its way",
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // dismissing the notification of a later event reports that event's id
        data.putString("event_id", "2");
        push(data);
        shown = shadowOf(manager).getAllNotifications();
        // getIntExtra returns 0 when the extra is missing, so a delete intent without an event id
        // fails this check.
        assertEquals(2, shadowOf(shown.get(shown.size() - 1).deleteIntent).getSavedIntent().getIntExtra("event_id", 0));
    }

    /**
     * Each value is stored as a string, and event_id starts at 1 for the first event.
     */
    private static Bundle statusPush(int booking, int eventType) {
        Bundle data = new Bundle();
        data.putString("booking_id", String.valueOf(booking));
        data.putString("event_id", "1");
        data.putString("event_type", String.valueOf(eventType));
        return data;
    }

    /** Delivers a push as Google Play services does. */
    private static void push(Bundle data) {
        // Each call sets up a new service instance and calls onMessageReceived directly, so the
        // push is handled before push returns.
        Robolectric.setupService(GCMPAPPListenerService.class).onMessageReceived("gcm", data);
    }

    private static void openDrawer(AppHost host) {
        host.activity().mDrawerlayout.openDrawer(GravityCompat.START);
        host.step();
    }

    /** Clicks a row of the open drawer, as the user does. */
    private static void clickRow(AppHost host, String label) {
        // The drawer fills its rows after it opens, so the helper waits for the row first.
        host.runUntil("the drawer's " + label + " row", () -> row(host, label) != null);
        ListView list = host.activity().mDrawerList;
        View row = row(host, label);
        // performItemClick needs the row's adapter position and item id, and getPositionForView
        // derives them from the row as it is laid out.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.step();
    }

    private static View row(AppHost host, String label) {
        ListView list = host.activity().mDrawerList;
        // Only the laid-out children are searched, and null means no visible row carries exactly
        // this label, which the test for Cities relies on.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), label) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void clickText(AppHost host, String text) {
        View view = find(host.activity().getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // performClick returns true only when a click listener handled the click, so a label with
        // no listener fails here.
        assertTrue(view.performClick());
        host.step();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text, so a label that only contains the wanted text
        // does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
