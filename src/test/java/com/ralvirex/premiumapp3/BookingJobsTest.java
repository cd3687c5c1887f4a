/*
 * Books taxis through the UI as a rider would. Each test opens the booking screen through
 * openBookingScreen, which logs in, gets a location fix, taps the pickup button and waits for this
 * account's payment methods. The test then picks a destination, and sometimes a date or a driver's
 * note, taps Book and compares the stub server's recorded requests, offers and bookings with what
 * the screen shows. In the loyalty test the instance registers on the app's Otto bus, so
 * seeBalance and seeBookingList count events delivered while the booking screen is visible.
 */
package com.ralvirex.premiumapp3;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Book now, pre-book for later, the price quote, the booking confirmation, and the
 * booking search's request and reply mapping: from the pickup screen through the booking screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /**
     * Set by openBookingScreen; the subscribers check it for null, because bus events can arrive
     * before it is assigned.
     */
    private AppHost host;
    /** Balances and booking lists delivered while the booking screen shows, so its handlers took them too. */
    private int balancesSeen, bookingListsSeen;

    /** The user leaves the app, as between two uses of it (the app's singletons live on). */
    @After
    public void leaveTheApp() {
        if (host != null) {
            // Only the activity is destroyed: Prefs and the other singletons keep the previous
            // test's data, which is why openBookingScreen waits for this account's payment
            // methods. The step lets posted main-looper work run.
            host.controller.pause().stop().destroy();
            host.step();
        }
    }

    @Test
    public void bookANowTaxiFromThePickupScreen() {
        openBookingScreen();
        chooseDestination("Leeds Railway Station");

        // click waits for the button to show before tapping it.
        host.click(R.id.bttPlaceBooking);
        host.runUntil("the booking confirmation", () -> host.fragment("BookingConfirmationFragment") != null);

        // startLoggedIn resets the server, so exactly one booking means this tap made it.
        assertEquals(1, host.server.bookings.byId.size());
        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();
        // A Now booking is confirmed at once; a pre-booking stays BOOKED_NOT_ACTIVE, as checked in
        // the next test.
        assertEquals(Bookings.CONFIRMED, booking.status);
        assertTrue(booking.offer.asap);
        assertEquals("1 City Square", booking.offer.from.get("FirstLine").getAsString());
        assertEquals("Leeds Railway Station", booking.offer.to.get("FirstLine").getAsString());
        // Now (ordinal 0): no date, a route ETA known from the cars on the map.
        assertEquals(0, host.server.lastRequest("SearchBestOfferPapp3").get("bookingType").getAsInt());
    }

    @Test
    public void preBookATaxiForTomorrow() {
        openBookingScreen();
        chooseDestination("Leeds Railway Station");
        // The date wheels are set to their second day row, hour row 10 and minute row 0.
        chooseTomorrowAt(10);

        host.click(R.id.bttPlaceBooking);
        host.runUntil("the booking confirmation", () -> host.fragment("BookingConfirmationFragment") != null);

        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();
        assertFalse(booking.offer.asap);
        assertEquals(Bookings.BOOKED_NOT_ACTIVE, booking.status);
        Calendar pickup = Calendar.getInstance();
        // The pickup instant is read into a local Calendar, so day, hour and minute compare in the
        // device's time zone.
        pickup.setTimeInMillis(booking.offer.pickupAt.toInstant().toEpochMilli());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Calendar.add rolls over month and year ends, so tomorrow's day of year matches the
        // pickup's on any date.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), pickup.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, pickup.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, pickup.get(Calendar.MINUTE));
        // The screen writes the date in US month/day/two-digit-year form followed by " at 10:00
        // AM".
        assertTrue(host.visibleTexts().toString(), host.shows(new SimpleDateFormat("M/d/yy", Locale.US).format(pickup.getTime()) + " at 10:00 AM"));
    }

    @Test
    public void aDestinationBringsThePriceQuote() {
        openBookingScreen();
        chooseDestination("University of Leeds");

        JsonObject search = host.server.lastRequest("SearchBestOfferPapp3");
        Bookings.Offer offer = host.server.bookings.offers.values().iterator().next();
        assertEquals("University of Leeds", search.getAsJsonObject("destinationAddress").get("FirstLine").getAsString());
        // Locale.UK keeps the decimal point, so a price of 7.5 must show as "£7.50 fixed".
        assertTrue(host.visibleTexts().toString(), host.shows(String.format(Locale.UK, "£%.2f fixed", offer.price)));
        assertTrue(offer.price > 5.0);
        // A quote is not booked.
        assertEquals(0, host.server.requestCount("AppConfirmOffer"));
        assertTrue(host.server.bookings.byId.isEmpty());
    }

    @Test
    public void aQuoteTheServerRefusesShowsItsReason() {
        openBookingScreen();
        // The failure is set before the pick, so the quote the pick triggers gets error Err070 and
        // its message.
        host.server.fail("SearchBestOfferPapp3", "Err070", "Bookings are closed for maintenance.");
        // chooseDestination is not used, because it waits for a " fixed" quote that never comes
        // here.
        host.click(R.id.bttAddButtonIcon);
        host.pickAddress("Leeds Railway Station");

        host.runUntil("the server's reason", () -> host.shows("Bookings are closed for maintenance."));
        assertEquals(0, host.server.requestCount("AppConfirmOffer"));
    }

    @Test
    public void theConfirmationShowsTheBookingAndDoneReturnsToThePickupScreen() {
        openBookingScreen();
        chooseDestination("Leeds Town Hall");
        host.click(R.id.bttPlaceBooking);
        host.runUntil("the booking confirmation", () -> host.shows("Booking confirmed"));

        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();
        // The reference shown is the server's booking id.
        assertTrue(host.visibleTexts().toString(), host.shows("Reference: " + booking.id));
        assertTrue(host.shows("1 City Square"));
        assertTrue(host.shows("Leeds Town Hall"));
        // The firm's own booking: no other operator's warning.
        assertFalse(host.shows("Changing the destination may change the price."));

        host.click(R.id.bttFinishBooking);
        // Done must both close the confirmation and bring back the pickup screen.
        host.runUntil("the pickup screen", () -> host.fragment("BookingConfirmationFragment") == null
                && host.fragment("CurrentLocationFragment") != null);
    }

    /** A rider who pays cash books with loyalty credit, not offered again while that booking is upcoming. */
    @Test
    public void aCashRiderPaysWithLoyaltyCreditOnce() {
        // Registered before the booking screen opens, so the first balance delivered there is
        // counted.
        ApplicationInstance.mBus.register(this);
        // The hook runs before the app starts, giving the account 50 in loyalty credit.
        openBookingScreen(h -> h.server.payments.credit(h.server.accounts.find(AppHost.EMAIL), 50, "Welcome bonus", "Bonus"));
        host.runUntil("the balance read", () -> balancesSeen > 0);
        chooseDestination("Leeds Railway Station");
        host.click(R.id.bttPlaceBooking);
        host.runUntil("the loyalty question", () -> host.shows("Do you want to pay with your loyalty credit?"));
        host.click(R.id.confirmButton);
        host.runUntil("the booking confirmation", () -> host.fragment("BookingConfirmationFragment") != null);

        assertTrue(host.server.lastRequest("SearchBestOfferPapp3").get("useLoyalty").getAsBoolean());
        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();
        assertTrue(booking.hasLoyalty);
        // The price comes off the credit: a 50 credit and an 8.20 fare leave 41.80, within 0.001.
        assertEquals(50 - booking.offer.price, host.server.accounts.find(AppHost.EMAIL).loyaltyBalance, 0.001);

        host.click(R.id.bttFinishBooking);
        host.runUntil("the pickup screen", () -> host.fragment("BookingConfirmationFragment") == null
                && host.fragment("CurrentLocationFragment") != null);
        // Snapshot taken so the wait below needs a list delivered after this point.
        int lists = bookingListsSeen;
        host.click(R.id.bttPickupButton);
        // With credit left, the booking screen looks in the booking list for an upcoming booking that used it.
        host.runUntil("the booking list read", () -> bookingListsSeen > lists);
        chooseDestination("Leeds Town Hall");
        host.click(R.id.bttPlaceBooking);
        host.runUntil("the second booking", () -> host.server.bookings.byId.size() == 2 && host.fragment("BookingConfirmationFragment") != null);
        // The first booking is still upcoming, so the second quote goes without loyalty.
        assertFalse(host.server.lastRequest("SearchBestOfferPapp3").get("useLoyalty").getAsBoolean());
        ApplicationInstance.mBus.unregister(this);
    }

    @Subscribe
    public void seeBalance(EVENT_GET_LOYALTY_CARD_TRANSACTIONS balance) {
        // Counts only while the booking screen is visible, so deliveries to other screens cannot
        // satisfy the waits.
        balancesSeen += onBookingScreen() ? 1 : 0;
    }

    @Subscribe
    public void seeBookingList(EVENT_BOOKING_LIST_FOR_USER_RESPONSE list) {
        bookingListsSeen += onBookingScreen() ? 1 : 0;
    }

    private boolean onBookingScreen() {
        // Both the fragment's presence and its visibility are required; a fragment kept in the
        // manager but hidden does not count.
        return host != null && host.fragment("BookingFragment") != null && host.fragment("BookingFragment").isVisible();
    }

    /** What the search sends for a booking with destination, date and note, and what the confirm sends back. */
    @Test
    public void theSearchRequestCarriesTheJourneyAndTheConfirmTheOffer() {
        openBookingScreen();
        chooseDestination("Trinity Leeds");
        chooseTomorrowAt(9);
        host.click(R.id.bttNotesButton);
        host.runUntil("the notes screen", () -> host.fragment("DriverNotesFragment") != null);
        ((EditText) host.activity().findViewById(R.id.txtDriverNote)).setText("Ring the bell");
        host.click(R.id.bttSaveNote);
        // "Book" showing again confirms the notes screen returned to the booking screen.
        host.runUntil("the booking screen", () -> host.fragment("DriverNotesFragment") == null && host.shows("Book"));

        host.click(R.id.bttPlaceBooking);
        host.runUntil("the booking confirmation", () -> host.fragment("BookingConfirmationFragment") != null);

        JsonObject search = host.server.lastRequest("SearchBestOfferPapp3");
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 1);
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 0);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(expected.getTime());
        // pickUpDate is local time as "yyyy-MM-dd HH:mm:ss"; only the prefix up to "09:00:" is
        // checked, so the seconds may vary.
        assertTrue(search.get("pickUpDate").getAsString(), search.get("pickUpDate").getAsString().startsWith(day + " 09:00:"));
        // Type 3 for this pre-booking, against 0 for a Now booking.
        assertEquals(3, search.get("bookingType").getAsInt());
        assertEquals("Ring the bell", search.get("driverNote").getAsString());
        JsonObject pickup = search.getAsJsonObject("pickupAddress");
        assertEquals("1 City Square", pickup.get("FirstLine").getAsString());
        assertEquals(53.7963, pickup.get("Latitude").getAsDouble(), 1e-6);
        JsonObject destination = search.getAsJsonObject("destinationAddress");
        assertEquals("Trinity Leeds", destination.get("FirstLine").getAsString());
        assertTrue(destination.has("Latitude") && destination.has("Longitude"));
        // The quote's payment method must be the account's default one, which the payment-method
        // wait already found.
        assertEquals(host.server.accounts.find(AppHost.EMAIL).defaultPaymentMethodId,
                search.getAsJsonObject("paymentType").get("Id").getAsInt());

        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();
        JsonObject confirm = host.server.lastRequest("AppConfirmOffer");
        // The confirm sends back the offer id and price the search produced, and the note stays
        // with the offer.
        assertEquals(booking.offer.id, confirm.get("offerId").getAsInt());
        assertEquals(booking.offer.price, confirm.get("price").getAsDouble(), 0.001);
        assertEquals("Ring the bell", booking.offer.driverNote);
        assertEquals("Ann Rider", confirm.get("fullName").getAsString());
    }

    // ---------------------------------------------------------------------------------------

    /** Logged in, a location fix at 1 City Square, then the pickup screen's button. */
    private void openBookingScreen() {
        // The empty hook sets up nothing beyond the account.
        openBookingScreen(h -> { });
    }

    private void openBookingScreen(java.util.function.Consumer<AppHost> before) {
        host = AppHost.startLoggedIn(before);
        host.fixAtCitySquare();
        host.click(R.id.bttPickupButton);
        host.runUntil("the booking screen", () -> host.fragment("BookingFragment") != null && host.shows("Book"));
        // The booking screen shows the cached payment methods and fetches them anew: wait for this
        // account's (the cache may hold an earlier test's).
        int cash = host.server.accounts.find(AppHost.EMAIL).defaultPaymentMethodId;
        Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
        // Each of the three checks guards the next from null, and the last one requires the
        // default method to be present.
        host.runUntil("the account's payment methods", () -> prefs.getPaymentMethodsResult() != null
                && prefs.getPaymentMethodsResult().content != null
                && prefs.getPaymentMethodsList().stream().anyMatch(method -> method.paymentMethod.id == cash));
        // One more step lets the booking screen use the fresh methods before the test goes on.
        host.step();
    }

    /** Picks a popular place as the destination and waits for its quote. */
    private void chooseDestination(String name) {
        // Counted before the pick, so only the quote for this destination ends the wait.
        int searches = host.server.requestCount("SearchBestOfferPapp3");
        host.click(R.id.bttAddButtonIcon);
        host.pickAddress(name);
        // A new search request alone is not enough; the price must also be on screen, shown as a
        // text ending in " fixed".
        host.runUntil("the quote", () -> host.server.requestCount("SearchBestOfferPapp3") > searches
                && host.visibleTexts().stream().anyMatch(text -> text.endsWith(" fixed")));
    }

    /** Scrolls the date wheels to tomorrow at the given hour (each wheel's value sits in its first visible row). */
    private void chooseTomorrowAt(int hour) {
        int searches = host.server.requestCount("SearchBestOfferPapp3");
        host.click(R.id.bttPickupDate);
        host.runUntil("the date screen", () -> host.fragment("SelectPickupDateFragment") != null && host.activity().findViewById(R.id.btnSetDate) != null);
        ((ListView) host.activity().findViewById(R.id.listDates)).setSelection(1);
        ((ListView) host.activity().findViewById(R.id.listHours)).setSelection(hour);
        ((ListView) host.activity().findViewById(R.id.listMinutes)).setSelection(0);
        // A step lets the wheels settle on their new selections before Set is tapped.
        host.step();
        host.click(R.id.btnSetDate);
        // Setting the date asks for a fresh quote, so the wait needs a new search and a shown
        // price, not only the closed date screen.
        host.runUntil("the new quote", () -> host.fragment("SelectPickupDateFragment") == null && host.shows("Book")
                && host.server.requestCount("SearchBestOfferPapp3") > searches
                && host.visibleTexts().stream().anyMatch(text -> text.endsWith(" fixed")));
    }
}
