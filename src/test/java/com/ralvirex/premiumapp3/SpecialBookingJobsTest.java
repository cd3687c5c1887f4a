/*
 * Books journeys through the app's screens against a stub server: a card payment that needs 3-D
 * Secure, and an airport pickup tied to a flight. The PostingWebView shadow records what the app
 * posts to the secure page; the test then posts that form itself with HttpURLConnection, reads the
 * redirect and reports the landing page to the WebView's client, in place of the load the shadow
 * does not do. Helpers share the host field set at the start of each test and follow the screens'
 * order: openBookingScreen, chooseDestination, then placeBooking.
 */
package com.ralvirex.premiumapp3;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import stubserver.Accounts;
import stubserver.Bookings;
import stubserver.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Book an airport (flight) pickup, pass the 3-D Secure card check for a booking. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpecialBookingJobsTest.PostingWebView.class)
public class SpecialBookingJobsTest {

    /** Robolectric's WebView loads no pages; this one also keeps what the app posts to a page. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Set by the last postUrl call and null until the app posts; tests read them after
         * clicking Continue.
         */
        String postedUrl;
        byte[] postedData;

        /**
         * Through the Config shadows, this replaces postUrl for every WebView in these tests, so
         * the view itself makes no request.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    private AppHost host;

    @After
    public void endProcess() {
        host.end();
    }

    @Test
    public void aCardBookingPassesThe3DSecureCheck() {
        host = AppHost.startLoggedIn();
        Payments.Method card = secureCard();
        openBookingScreen();
        chooseDestination("Leeds Railway Station");
        // The quote must carry the new card's id as its payment type, showing the default card
        // reached the search before booking.
        host.runUntil("a quote for the card", () -> host.shows("Book") && host.server.lastRequest("SearchBestOfferPapp3") != null
                && host.server.lastRequest("SearchBestOfferPapp3").getAsJsonObject("paymentType").get("Id").getAsInt() == card.id);

        // A secure card leads to the 3-D Secure screen instead of the confirmation.
        placeBooking(() -> host.fragment("ThreeDSecureFragment") != null
                && host.activity().findViewById(R.id.wv3DSecurePage) != null);
        WebView page = host.activity().findViewById(R.id.wv3DSecurePage);
        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();
        // Before the check the stub already holds the booking, with status UNKNOWN.
        assertEquals(Bookings.UNKNOWN, booking.status);

        host.click(R.id.bttContinue);
        // The WebView posts the app's form to the 3-D Secure page, which redirects; the client
        // hears of the page it lands on.
        PostingWebView shadow = Shadow.extract(page);
        // The stub answers the post with a redirect whose Location is where the page would land.
        String redirect = submit(shadow.postedUrl, shadow.postedData);
        finishPage(page, redirect);

        host.runUntil("the booking confirmation", () -> host.fragment("BookingConfirmationFragment") != null
                && host.fragment("ThreeDSecureFragment") == null);
        // Only after the landing page is reported is the booking confirmed and fetched again by
        // id.
        assertEquals(Bookings.CONFIRMED, booking.status);
        host.runUntil("the booking refreshed", () -> host.server.lastRequest("GetAppBookingById") != null);
        assertEquals(booking.id, host.server.lastRequest("GetAppBookingById").get("bookingId").getAsInt());
    }

    @Test
    public void aCardTheBankDoesNotAuthoriseIsNotBooked() {
        host = AppHost.startLoggedIn();
        secureCard();
        openBookingScreen();
        chooseDestination("Leeds Railway Station");
        placeBooking(() -> host.fragment("ThreeDSecureFragment") != null
                && host.activity().findViewById(R.id.wv3DSecurePage) != null);
        WebView page = host.activity().findViewById(R.id.wv3DSecurePage);
        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();

        host.click(R.id.bttContinue);
        // The bank knows no authentication for this card payment: its page sends the user back.
        host.server.payments.pendingThreeDSecure.clear();
        PostingWebView shadow = Shadow.extract(page);
        finishPage(page, submit(shadow.postedUrl, shadow.postedData));

        host.runUntil("the failure message", () -> host.fragment("ThreeDSecureFragment") == null
                && host.shows(host.activity().getString(R.string.three_d_secure_authorisation_failed_message)));
        // Without authentication the booking keeps its UNKNOWN status and no confirmation appears.
        assertEquals(Bookings.UNKNOWN, booking.status);
        assertNull(host.fragment("BookingConfirmationFragment"));
    }

    @Test
    public void anAirportPickupIsBookedForTheChosenFlight() {
        host = AppHost.startLoggedIn();
        // Today's timetable gets a flight from Amsterdam landing in two hours.
        host.server.maps.flights.add(arrivingFlight("NX", "777", LocalTime.now().plusHours(2)));
        host.fixAtCitySquare();
        host.click(R.id.bttSearchIcon);
        // Choosing an airport from the search opens the flight screen instead of setting an
        // address.
        pickRow("Leeds Bradford Airport");
        host.runUntil("the flight screen", () -> host.fragment("SelectFlightPickupFragment") != null
                && host.server.lastRequest("GetAirlines") != null);
        // The app asks for airlines by the airport's code.
        assertEquals("LBA", host.server.lastRequest("GetAirlines").get("searchText").getAsString());

        AutoCompleteTextView search = host.activity().findViewById(R.id.txtFlightSearch);
        // Typing part of the name filters the airline rows.
        choose(search, "Nor", "Northern Air");
        host.runUntil("the airline's flights", () -> host.server.lastRequest("GetFlightsByAirportAndAirline") != null);
        assertEquals("NX", host.server.lastRequest("GetFlightsByAirportAndAirline").get("airlineCode").getAsString());
        // Nothing typed: once the airline is chosen the same field lists its flights, and the
        // flight row is picked from them.
        choose(search, null, "NX777");

        // The flight's airport is the pickup and the booking screen opens by itself.
        host.runUntil("the booking screen", () -> host.fragment("BookingFragment") != null && host.shows("Book")
                && host.visibleTexts().stream().anyMatch(text -> text.startsWith("Leeds Bradford Airport")));
        chooseDestination("Leeds Railway Station");
        // No secure card here, so the booking goes straight to confirmation.
        placeBooking(() -> host.fragment("BookingConfirmationFragment") != null);

        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();
        assertEquals("777", booking.flight.get("FlightNumber").getAsString());
        assertEquals("LBA", booking.flight.get("ArrivalAirportCode").getAsString());
        // The pickup address is built from the flight's arrival airport and terminal.
        assertEquals("Leeds Bradford Airport Terminal Main", booking.offer.from.get("FirstLine").getAsString());
        assertEquals(Bookings.BOOKED_NOT_ACTIVE, booking.status);
    }

    // -------------------------------------------------------------------------------------------

    private static JsonObject arrivingFlight(String airline, String number, LocalTime arrives) {
        // Builds a timetable entry that departs 75 minutes before it lands; arriving at 14:30
        // gives Departs "13:15" and Arrives "14:30".
        JsonObject flight = new JsonObject();
        flight.addProperty("Airline", airline);
        flight.addProperty("Number", number);
        flight.addProperty("From", "AMS");
        flight.addProperty("To", "LBA");
        flight.addProperty("Departs", arrives.minusMinutes(75).format(DateTimeFormatter.ofPattern("HH:mm")));
        flight.addProperty("Arrives", arrives.format(DateTimeFormatter.ofPattern("HH:mm")));
        flight.addProperty("DepartureTerminal", "1");
        flight.addProperty("DepartureGate", "D1");
        flight.addProperty("ArrivalTerminal", "Main");
        flight.addProperty("ArrivalGate", "1");
        return flight;
    }

    /** A card that asks for 3-D Secure, made the account's default. */
    private Payments.Method secureCard() {
        Accounts.Account account = host.server.accounts.find(AppHost.EMAIL);
        Payments.Method card = host.server.payments.addCard(account, "4111111111111111", 12, 2030);
        // Set before the booking screen opens, so the quote and booking use this card.
        card.threeDSecure = true;
        account.defaultPaymentMethodId = card.id;
        return card;
    }

    /** Posts the form as the WebView would and returns where the page redirects to. */
    private static String submit(String url, byte[] form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed, so the 302 and its Location header stay readable.
            connection.setInstanceFollowRedirects(false);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form);
            }
            // Any other status, or an IOException turned into an AssertionError below, fails the
            // test.
            assertEquals(302, connection.getResponseCode());
            return connection.getHeaderField("Location");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The WebView's client hears of a page as the WebView tells it. */
    private void finishPage(WebView page, String url) {
        // The client the app installed on the WebView, read from the shadow.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Started, then finished, in the order a real page load reports them; the step lets the
        // app react.
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        host.step();
    }

    /** A location fix at 1 City Square, then the pickup screen's button. */
    private void openBookingScreen() {
        host.fixAtCitySquare();
        host.click(R.id.bttPickupButton);
        host.runUntil("the booking screen", () -> host.fragment("BookingFragment") != null && host.shows("Book"));
    }

    /** The Book button; "No" when asked whether to pay with loyalty credit; then waits for the next screen. */
    private void placeBooking(java.util.function.BooleanSupplier next) {
        host.click(R.id.bttPlaceBooking);
        host.runUntil("the loyalty question or the next screen", () -> host.shows("Do you want to pay with your loyalty credit?")
                || next.getAsBoolean());
        // If the next screen is not showing yet, the wait ended on the loyalty question, which is
        // answered No.
        if (!next.getAsBoolean()) {
            host.click(R.id.cancelButton);
        }
        // Waits again, since the next screen may appear only after the answer.
        host.runUntil("the next screen", next);
    }

    /** Types into the search field and picks the drop-down row showing this text. */
    private void choose(AutoCompleteTextView field, String typed, String row) {
        // A null typed skips typing and waits for the row among the field's current entries.
        if (typed != null) {
            // The app's window has the focus, as the foreground window does on a device.
            host.controller.windowFocusChanged(true);
            field.requestFocus();
            field.setText(typed);
        }
        host.runUntil("the row " + row, () -> position(field, row) >= 0);
        // Extra steps give the filter's results time to reach the adapter before the drop-down
        // opens.
        for (int i = 0; i < 10; i++) {
            host.step();
        }
        // The host's window reports itself GONE, where AutoCompleteTextView opens no drop-down by
        // itself once its rows are filtered: it is opened as it would open.
        field.showDropDown();
        host.step();
        // Selects the row by its adapter position and completes it, as a tap would.
        field.setListSelection(position(field, row));
        field.performCompletion();
        host.step();
    }

    /**
     * Builds each adapter row with a throwaway ListView parent and returns the first position
     * whose texts include the row text, or -1 when none does.
     */
    private int position(AutoCompleteTextView field, String row) {
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (AppHost.texts(adapter.getView(i, null, new ListView(field.getContext()))).contains(row)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Opens the add-address screen from the plus button, taps the named row and waits until the
     * booking screen is back showing that name.
     */
    private void chooseDestination(String name) {
        host.click(R.id.bttAddButtonIcon);
        pickRow(name);
        host.runUntil("the booking screen", () -> host.fragment("AddAddressFragment") == null && host.shows(name));
    }

    /** Taps the address screen's row showing this text. */
    private void pickRow(String name) {
        host.runUntil("the address screen", () -> host.fragment("AddAddressFragment") != null && host.shows(name));
        ListView list = host.activity().findViewById(R.id.lstParentListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Only destination rows have this id, so other rows showing the same text are skipped.
            if (row.getId() == R.id.addDestinationScreenRow && AppHost.texts(row).contains(name)) {
                // Clicks with the adapter's position and id, lets the app react, and stops at the
                // first match.
                list.performItemClick(row, i, adapter.getItemId(i));
                host.step();
                return;
            }
        }
        // Reached only when no destination row shows the name.
        throw new AssertionError("no row " + name);
    }
}
