/*
 * Drives the address screen through AppHost under Robolectric. Each test logs in, gets a location
 * fix at City Square, then types into the search field or picks a row. It then checks what the
 * stub server was asked and what the screen or the booking map shows. Rows are read by building
 * each adapter row again with getView and joining its TextView texts with '|', so checks match
 * substrings such as "12 Park Row|Leeds LS1 5HD". startAtCitySquare must set host before any
 * helper runs.
 */
package com.ralvirex.premiumapp3;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Search for an address (pickup or destination) and add a destination and see the route.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    /**
     * Null until startAtCitySquare runs, which is why leaveTheApp checks it before waiting and
     * ending.
     */
    private AppHost host;

    /**
     * The user leaves the app, as between two uses of it (the app's singletons live on). The
     * platform geocoder has no name look-up under Robolectric: each one the search makes holds
     * the serial task queue until its 15 s time-out, so the next test starts once they have ended.
     */
    @After
    public void leaveTheApp() {
        if (host != null) {
            // Both the active count and the queue are checked, because a task can sit queued while
            // none is running.
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // The 60 s limit leaves room for several 15 s geocoder time-outs run one after another
            // on the serial queue. AppHost.end waits only 3 s for the pools, so a look-up still
            // under way could otherwise answer into the next test.
            host.runUntil("the background tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 60000);
            host.end();
        }
    }

    /** Typed text asks the places autocomplete and the firm's address search; a looked-up autocomplete row becomes the pickup. */
    @Test
    public void searchedAddressBecomesThePickup() {
        startAtCitySquare();
        host.activity().findViewById(R.id.bttSearchIcon).performClick();
        // search returns only after at least two rows carry "12 Park Row", so both sources' rows
        // are already in the list.
        List<String> rows = search("Park Row", "12 Park Row");
        // one row from the autocomplete, one from the firm's search
        assertEquals(2, rows.stream().filter(row -> row.contains("12 Park Row|Leeds LS1 5HD")).count());
        JsonObject autocomplete = host.server.lastRequest("Autocomplete");
        assertEquals("Park Row", autocomplete.get("input").getAsString());
        // The autocomplete gets the fix from fixAtCitySquare as one "lat,lng" string, while the
        // firm's search gets latitude as a number, checked to within 1e-6.
        assertEquals("53.7963,-1.5466", autocomplete.get("location").getAsString());
        JsonObject query = host.server.lastRequest("AppGetAddressesByQuery");
        assertEquals("Park Row", query.get("query").getAsString());
        assertEquals(53.7963, query.get("latitude").getAsDouble(), 1e-6);

        // the autocomplete's row comes first: its place is looked up for its position
        pick(rows.indexOf(rows.stream().filter(row -> row.contains("12 Park Row")).findFirst().get()));
        // Both conditions are needed: the address screen must have closed, and the new pickup text
        // must be on screen.
        host.runUntil("the chosen pickup", () -> host.fragment("AddAddressFragment") == null && host.shows("12 Park Row"));
        // The placeid sent to AddressDetail is the autocomplete row's, so the pickup position came
        // from the look-up and not from the firm's row.
        assertEquals("park-row-12", host.server.lastRequest("AddressDetail").get("placeid").getAsString());
        // The earlier pickup text being gone shows the pick replaced the pickup rather than adding
        // to it.
        assertFalse(host.shows("1 City Square"));
    }

    /** For a destination, the chosen one shows and the route from the pickup is drawn on the booking map. */
    @Test
    public void chosenDestinationShowsItsRouteOnTheBookingMap() {
        startAtCitySquare();
        openDestinationSearch();
        List<String> rows = search("Briggate", "30 Briggate");
        // search already waited for two rows with "30 Briggate"; the last row of the list is the
        // one picked.
        pick(rows.size() - 1);
        // The route is drawn later than the screen closes, so the wait also needs a Route request
        // to latitude 53.7968 and a newest polyline that starts at the pickup's 53.7963. A
        // polyline alone could be an earlier one.
        host.runUntil("the route", () -> host.fragment("AddAddressFragment") == null && host.shows("30 Briggate")
                && routeAskedTo(53.7968) && bookingMapRoute() != null
                && Math.abs(bookingMapRoute().getPoints().get(0).latitude - 53.7963) < 1e-5);
        assertEquals(53.7963, host.server.lastRequest("Route").getAsJsonObject("origin").get("latitude").getAsDouble(), 1e-6);

        // The drawn line runs from the pickup longitude -1.5466 to the destination's -1.5418, each
        // within 1e-5 degrees.
        List<LatLng> line = bookingMapRoute().getPoints();
        assertEquals(-1.5466, line.get(0).longitude, 1e-5);
        assertEquals(-1.5418, line.get(line.size() - 1).longitude, 1e-5);
    }

    /**
     * When the popular addresses can't be fetched, the app books nothing by itself and the
     * destination screen still offers the popular addresses it fetched before.
     */
    @Test
    public void refusedPopularAddressesKeepTheEarlierOnes() {
        startAtCitySquare();
        // Counted before the refusal, so the wait below can tell a new request from the one made
        // at start-up.
        int fetched = host.server.requestCount("AppGetPopularAddresses");
        host.server.refuse("AppGetPopularAddresses");
        // The stored update stamp is changed before the pause and resume, and the next wait checks
        // that a new request was counted.
        host.server.preferences.set("PopularAddressesUpdated", "2024-06-01T09:00:00");
        host.controller.pause().resume();
        host.runUntil("the popular addresses asked again", () -> host.server.requestCount("AppGetPopularAddresses") > fetched);
        host.runUntil("the pickup address", () -> host.shows("1 City Square"));

        openDestinationSearch();
        host.runUntil("the popular addresses", () -> host.shows("Popular places") && host.shows("Leeds Town Hall"));
        // Zero quote searches shows the refusal started no booking.
        assertEquals(0, host.server.requestCount("SearchBestOfferPapp3"));
    }

    /** The rider's past destinations are offered again, nearest first, and one picked is the trip's destination. */
    @Test
    public void pastDestinationsAreOfferedAgain() {
        startAtCitySquare();
        // Both trips are booked straight on the server through host.book, Briggate first. Briggate
        // is about 0.3 km from the pickup and Otley Road about 3.2 km.
        host.book("1 City Square", new double[] {53.7963, -1.5466}, "30 Briggate", new double[] {53.7968, -1.5418});
        host.book("1 City Square", new double[] {53.7963, -1.5466}, "25 Otley Road", new double[] {53.819, -1.576});
        openDestinationSearch();
        // A row equal to "Recent places|" holds that one text alone, so it is the header and not
        // an address row.
        host.runUntil("the recent places", () -> rows().contains("Recent places|") && host.shows("25 Otley Road"));
        List<String> rows = rows();
        int header = rows.indexOf("Recent places|");
        // The two rows after the header must be Briggate then Otley Road, nearest first. The whole
        // row list is the failure message.
        assertTrue(rows.toString(), rows.get(header + 1).contains("|30 Briggate|") && rows.get(header + 2).contains("|25 Otley Road|"));

        // Counted before the pick, so the wait below sees the quote the pick itself asks for.
        int searches = host.server.requestCount("SearchBestOfferPapp3");
        host.pickAddress("25 Otley Road");
        host.runUntil("the quote", () -> host.server.requestCount("SearchBestOfferPapp3") > searches);
        assertEquals("25 Otley Road", host.server.lastRequest("SearchBestOfferPapp3").getAsJsonObject("destinationAddress").get("FirstLine").getAsString());
    }

    private void startAtCitySquare() {
        host = AppHost.startLoggedIn();
        host.fixAtCitySquare();
    }

    private void openDestinationSearch() {
        host.activity().findViewById(R.id.bttPickupButton).performClick();
        // findViewById can return the add button before the booking screen displays it, so isShown
        // is required too.
        host.runUntil("the booking screen", () -> {
            View add = host.activity().findViewById(R.id.bttAddButtonIcon);
            return host.fragment("BookingFragment") != null && add != null && add.isShown();
        });
        host.activity().findViewById(R.id.bttAddButtonIcon).performClick();
        host.runUntil("the destination screen", () -> host.fragment("AddAddressFragment") != null);
    }

    /** Types into the search field and returns the rows' texts once one holds the expected text. */
    private List<String> search(String text, String expected) {
        // searchView walks the window's views, so it stays null until the address screen has been
        // laid out.
        host.runUntil("the search field", () -> host.fragment("AddAddressFragment") != null && searchView() != null);
        // Passing false only changes the query text, with no submit, as typing does.
        searchView().setQuery(text, false);
        host.runUntil("the results", () -> rows().stream().anyMatch(row -> row.contains(expected))
                && host.server.lastRequest("AppGetAddressesByQuery") != null && host.server.lastRequest("Autocomplete") != null);
        // One source can answer before the other, so this second wait holds until two rows carry
        // the text.
        host.runUntil("both results", () -> rows().stream().filter(row -> row.contains(expected)).count() > 1);
        return rows();
    }

    /**
     * Rows are built fresh with getView(i, null, list) rather than read from the ListView's
     * children, so rows scrolled off screen are included.
     */
    private List<String> rows() {
        ListView list = host.activity().findViewById(R.id.lstParentListView);
        List<String> rows = new java.util.ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A row with "12 Park Row" then "Leeds LS1 5HD" becomes "12 Park Row|Leeds LS1 5HD|".
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    private void pick(int position) {
        ListView list = host.activity().findViewById(R.id.lstParentListView);
        View row = list.getAdapter().getView(position, null, list);
        // Headers are not address rows, so this fails the test rather than clicking a header by
        // mistake.
        assertEquals(R.id.addDestinationScreenRow, row.getId());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private boolean routeAskedTo(double latitude) {
        JsonObject route = host.server.lastRequest("Route");
        // Null until any Route request is recorded; the latitude is compared with ==, so it must
        // be sent as exactly the given value.
        return route != null && route.getAsJsonObject("destination").get("latitude").getAsDouble() == latitude;
    }

    private Polyline bookingMapRoute() {
        Fragment booking = host.fragment("BookingFragment");
        if (booking == null) {
            return null;
        }
        // Only a map fragment whose getMap is not null counts; the first one found decides, and
        // its newest (last) polyline is returned, or null while it has none.
        for (Fragment child : booking.getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment && ((SupportMapFragment) child).getMap() != null) {
                List<Polyline> lines = ((SupportMapFragment) child).getMap().getPolylines();
                return lines.isEmpty() ? null : lines.get(lines.size() - 1);
            }
        }
        return null;
    }

    private SearchView searchView() {
        return find(host.activity().getWindow().getDecorView());
    }

    /**
     * Depth-first in child order, returning the first SearchView met.
     */
    private static SearchView find(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike AppHost.texts, this separates texts with '|' and, unlike visibleTexts, includes views
     * that are not visible.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
