/*
 * Robolectric tests that drive the app through AppHost against the stub server: they open the
 * booking list from the drawer, open one booking's details, cancel or release a booking, and then
 * check both the screen and the server's stored bookings and requests. Each test creates its own
 * host, places bookings with host.book and ends the host afterwards. The private helpers find
 * widgets by their visible text. collect walks the view tree depth-first and skips any subtree
 * that is not VISIBLE, so texts, listRows and dialogShows only match what the user can see.
 */
package com.ralvirex.premiumapp3;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.datatype.MenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** See my bookings, one booking's details, cancel a booking, release a booking. */
@RunWith(RobolectricTestRunner.class)
public class BookingListJobsTest {

    // From 1 City Square to Leeds Railway Station; from Leeds Bradford Airport (a pickup the car
    // waits to be released for) to 1 City Square.
    private static final double[] CITY_SQUARE = {53.7963, -1.5466};
    /**
     * Each point is {latitude, longitude} and is passed to host.book next to its label.
     */
    private static final double[] STATION = {53.795, -1.5476};
    private static final double[] AIRPORT = {53.8659, -1.6606};

    /**
     * Each test assigns this in its first line, and endProcess ends it after every test.
     */
    private AppHost host;

    @After
    public void endProcess() {
        host.end();
    }

    @Test
    public void seeMyBookings() {
        host = AppHost.startLoggedIn();
        int old = host.book("1 City Square", CITY_SQUARE, "Leeds Railway Station", STATION);
        // Completing the first booking on the server moves it to the past list, while the second
        // booking becomes the next one shown above the list.
        host.server.bookings.complete(old);
        host.book("Leeds Railway Station", STATION, "1 City Square", CITY_SQUARE);

        openBookingList();

        // The next booking above the list, the finished one in the list below.
        assertTrue(host.visibleTexts().toString(), host.shows("Leeds Railway Station") && host.shows("1 City Square"));
        assertTrue(host.visibleTexts().toString(), host.shows("Past"));
        // listRows only searches the list's rows, so the next booking (which also mentions 1 City
        // Square) is not counted, and exactly one row means the finished booking is listed once.
        assertEquals(1, listRows("1 City Square").size());
        // The list request must carry the logged-in user's token.
        assertTrue(host.server.lastRequest("GetAppBookingListForUser").has("token"));
    }

    @Test
    public void seeOneBookingsDetails() {
        host = AppHost.startLoggedIn();
        int id = host.book("1 City Square", CITY_SQUARE, "Leeds Railway Station", STATION);
        openBookingList();

        // The next-booking panel above the list opens that booking's details.
        host.activity().findViewById(R.id.rlNextBooking).performClick();
        View details = openDetails();

        List<String> texts = texts(details);
        assertTrue(texts.toString(), texts.contains("1 City Square") && texts.contains("Leeds Railway Station"));
        Bookings.Booking booking = host.server.bookings.byId.get(id);
        // contains rather than equals, because the id may be part of a longer label.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(String.valueOf(booking.id))));
    }

    @Test
    public void cancelABooking() {
        host = AppHost.startLoggedIn();
        int id = host.book("1 City Square", CITY_SQUARE, "Leeds Railway Station", STATION);
        openBookingList();
        host.activity().findViewById(R.id.rlNextBooking).performClick();
        View details = openDetails();

        details.findViewById(R.id.bttCancelBooking).performClick();
        answerYes();
        // Back on the list, told of the cancellation.
        host.runUntil("the booking list", () -> host.fragment("BookingDetailsFragment") == null
                && host.fragment("BookingListFragment") != null && host.shows("Your booking was cancelled"));
        // Extra steps after the message let any pending screen change run, so the check below
        // shows the list stays open.
        for (int i = 0; i < 20; i++) {
            host.step();
        }
        assertTrue(host.visibleTexts().toString(), host.fragment("BookingListFragment") != null && host.shows("Bookings"));

        assertEquals(Bookings.CANCELLED, host.server.bookings.byId.get(id).status);
        // The cancel request must name the booking that was opened, not just any booking.
        assertEquals(id, host.server.lastRequest("AppCancelBooking").get("bookingId").getAsInt());
    }

    @Test
    public void refusedCancellationOffersACall() {
        host = AppHost.startLoggedIn();
        int id = host.book("1 City Square", CITY_SQUARE, "Leeds Railway Station", STATION);
        // The server now answers every AppCancelBooking with this error, so the app must show its
        // own fallback message instead.
        host.server.fail("AppCancelBooking", "Err080", "This booking can no longer be cancelled.");
        openBookingList();

        // This cancels from the list row's button, without opening the details.
        host.activity().findViewById(R.id.bttBookingListCancelBooking).performClick();
        answerYes();

        host.runUntil("the failure message", () -> dialogShows("The booking could not be cancelled. Please call us."));
        // The refused cancellation leaves the stored booking unchanged.
        assertEquals(Bookings.CONFIRMED, host.server.bookings.byId.get(id).status);
    }

    @Test
    public void releaseABooking() {
        host = AppHost.startLoggedIn();
        int id = host.book("Leeds Bradford Airport", AIRPORT, "1 City Square", CITY_SQUARE);
        openBookingList();
        host.activity().findViewById(R.id.rlNextBooking).performClick();
        View details = openDetails();

        View release = details.findViewById(R.id.bttReleaseBooking);
        // The release button must be visible for this airport pickup before it is clicked.
        assertEquals(View.VISIBLE, release.getVisibility());
        release.performClick();

        host.runUntil("the car notified message", () -> dialogShows("The driver has been notified."));
        assertTrue(host.server.bookings.byId.get(id).released);
    }

    @Test
    public void aReleaseThatTimesOutCancelsNothing() {
        host = AppHost.startLoggedIn();
        int cancelled = host.book("1 City Square", CITY_SQUARE, "Leeds Railway Station", STATION);
        openBookingList();
        host.activity().findViewById(R.id.bttBookingListCancelBooking).performClick();
        answerYes();
        // Waiting until the server has stored the cancellation makes that request the only
        // AppCancelBooking before the release is tried.
        host.runUntil("the cancellation", () -> Bookings.CANCELLED.equals(host.server.bookings.byId.get(cancelled).status));
        int airport = host.book("Leeds Bradford Airport", AIRPORT, "1 City Square", CITY_SQUARE);
        // The refresh menu item reloads the list so that the new airport booking appears as the
        // next booking.
        shadowOf(host.activity()).clickMenuItem(R.id.mnuRefresh);
        host.runUntil("the airport booking", () -> host.shows("Leeds Bradford Airport"));
        host.activity().findViewById(R.id.rlNextBooking).performClick();
        View details = openDetails();

        // The server's HTTP 500 reaches the release as a timeout (408).
        host.server.refuse("ReleaseBooking");
        details.findViewById(R.id.bttReleaseBooking).performClick();
        // Once the server has seen the release, the 40 steps below give the app time to handle the
        // failed answer.
        host.runUntil("the release attempt", () -> host.server.requestCount("ReleaseBooking") > 0);
        for (int i = 0; i < 40; i++) {
            host.step();
        }

        // A second cancel request would mean the failed release had cancelled a booking.
        assertEquals(1, host.server.requestCount("AppCancelBooking"));
        assertFalse(host.server.bookings.byId.get(airport).released);
    }

    // -------------------------------------------------------------------------------------------

    /** Drawer row "bookings" (menu item 0), then waits for the list to load. */
    private void openBookingList() {
        // The drawer's adapter builds a new row view for each position, and its tag holds the
        // MenuItem, whose id 0 selects the bookings entry.
        ListView drawer = host.activity().findViewById(R.id.lstLeftDrawer);
        ListAdapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, drawer);
            if (((MenuItem) row.getTag()).getMenuItemId() == 0) {
                // The loop does not stop at the first match, so every row with id 0 gets clicked.
                drawer.performItemClick(row, i, adapter.getItemId(i));
            }
        }
        // The list counts as ready once its loading spinner is hidden and a Cancel booking button
        // is showing, so the wait only ends when at least one booking is listed.
        host.runUntil("the booking list", () -> host.fragment("BookingListFragment") != null
                && host.fragment("BookingListFragment").getView().findViewById(R.id.prgLoadingBookingList).getVisibility() != View.VISIBLE
                && host.shows("Cancel booking"));
    }

    private View openDetails() {
        host.runUntil("the booking details", () -> host.fragment("BookingDetailsFragment") != null
                && host.fragment("BookingDetailsFragment").getView() != null);
        // The fragment's view exists before its booking data is filled in, so ten more steps let
        // the details appear before the caller reads them.
        for (int i = 0; i < 10; i++) {
            host.step();
        }
        return host.fragment("BookingDetailsFragment").getView();
    }

    /** The rows of the booking list showing this text. */
    private List<View> listRows(String text) {
        ListView list = host.activity().findViewById(R.id.bookingList);
        List<View> rows = new ArrayList<>();
        // getChildCount covers only the rows the ListView has laid out, so rows that are scrolled
        // off are not checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The app's message box (a fragment of the main layout) while it shows this text. */
    private boolean dialogShows(String text) {
        for (Fragment fragment : host.activity().getSupportFragmentManager().getFragments()) {
            // Only a whole visible text equal to the given one matches, since the test is
            // List.contains on exact strings.
            if (fragment instanceof DialogFragment && fragment.getView() != null && texts(fragment.getView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void answerYes() {
        host.runUntil("the question", () -> dialogShows("Do you want to cancel this booking?"));
        // confirmButton is looked up in the activity, because the question dialog is part of the
        // main layout.
        host.activity().findViewById(R.id.confirmButton).performClick();
        // One step lets the confirmed action start before the caller waits on its result.
        host.step();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view ends the walk, so none of its children are read either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so listRows and texts(...).contains never match on an empty
        // string.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
