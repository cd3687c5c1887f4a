package com.ralvirex.premiumapp3;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;


import stubserver.Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A note for the driver, a promotion code, no car immediately available: the options
 * of the booking screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingOptionsTest {

    private AppHost host;

    /** The user leaves the app, as between two uses of it (the app's singletons live on). */
    @After
    public void leaveTheApp() {
        if (host != null) {
            host.controller.pause().stop().destroy();
            host.step();
        }
    }

    @Test
    public void theNoteForTheDriverGoesWithTheBooking() {
        host = AppHost.startLoggedIn();
        openBookingScreen();
        host.click(R.id.bttNotesButton);
        host.runUntil("the notes screen", () -> host.fragment("DriverNotesFragment") != null);
        ((EditText) host.activity().findViewById(R.id.txtDriverNote)).setText("Side door, please");
        host.click(R.id.bttSaveNote);
        host.runUntil("the booking screen", () -> host.fragment("DriverNotesFragment") == null && host.shows("Book"));

        host.click(R.id.bttPlaceBooking);
        host.runUntil("the booking confirmation", () -> host.fragment("BookingConfirmationFragment") != null);
        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();
        assertEquals("Side door, please", booking.offer.driverNote);
    }

    @Test
    public void aPromotionCodeLowersTheQuoteAndTheBookedPrice() {
        startWithoutLoyalty();
        openBookingScreen();
        chooseDestination("University of Leeds");
        double fullPrice = host.server.bookings.offers.values().iterator().next().price;

        enterPromotionCode("welcome10");
        host.runUntil("the second quote", () -> host.server.bookings.offers.size() == 2);
        Bookings.Offer offer = host.server.bookings.offers.values().stream().filter(o -> o.promotionCode != null).findFirst().get();
        assertEquals("WELCOME10", offer.promotionCode);
        assertEquals(fullPrice * 0.9, offer.price, 0.1);
        host.runUntil("the discounted quote", () -> host.shows(String.format(Locale.UK, "£%.2f fixed", offer.price)));
        assertEquals("welcome10", host.server.lastRequest("SearchBestOfferPapp3").get("loyaltyCardNumber").getAsString());

        host.click(R.id.bttPlaceBooking);
        host.runUntil("the booking confirmation", () -> host.fragment("BookingConfirmationFragment") != null);
        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();
        assertEquals("WELCOME10", booking.offer.promotionCode);
        assertEquals(offer.price, booking.offer.price, 0.001);
    }

    @Test
    public void anUnknownPromotionCodeIsRefused() {
        startWithoutLoyalty();
        openBookingScreen();
        chooseDestination("University of Leeds");

        enterPromotionCode("NOSUCHCODE");
        host.runUntil("the refusal", () -> host.shows("Invalid loyalty card"));
        assertEquals(1, host.server.bookings.offers.size());
    }

    /**
     * Err007 at confirm: the no-cars screen compares the average ETA with the one the booking
     * screen knew; no longer than 1.2 times that, it confirms for the user and the booking is
     * placed again as ASAP.
     */
    @Test
    public void noCarAtConfirmPlacesTheBookingAgainAsSoonAsPossible() {
        host = AppHost.startLoggedIn();
        openBookingScreen();
        chooseDestination("Leeds Railway Station");
        int offers = host.server.bookings.offers.size();

        host.click(R.id.bttPlaceBooking);
        // The search has made its offer; the last car goes before the app confirms it.
        host.runUntil("the booking's offer", () -> host.server.bookings.offers.size() > offers);
        host.server.bookings.carsAvailable = false;
        host.runUntil("the no-cars screen confirming", () -> host.shows("Confirming"));
        assertEquals(1, host.server.requestCount("AppConfirmOffer"));
        assertTrue(host.server.bookings.byId.isEmpty());
        host.server.bookings.carsAvailable = true;

        host.runUntil("the booking confirmation", () -> host.fragment("BookingConfirmationFragment") != null);
        assertEquals(1, host.server.lastRequest("SearchBestOfferPapp3").get("bookingType").getAsInt());
        assertEquals(2, host.server.requestCount("AppConfirmOffer"));
        assertEquals(1, host.server.bookings.byId.size());
        assertEquals(Bookings.CONFIRMED, host.server.bookings.byId.values().iterator().next().status);
    }

    @Test
    public void noCarAtAllEndsInTheNoCarsMessage() {
        host = AppHost.startLoggedIn();
        openBookingScreen();
        chooseDestination("Leeds Railway Station");
        int offers = host.server.bookings.offers.size();

        host.click(R.id.bttPlaceBooking);
        host.runUntil("the booking's offer", () -> host.server.bookings.offers.size() > offers);
        host.server.bookings.carsAvailable = false;

        host.runUntil("the no-cars message", () -> host.shows("No cars are available at the moment."));
        assertEquals(1, host.server.lastRequest("SearchBestOfferPapp3").get("bookingType").getAsInt());
        assertTrue(host.server.bookings.byId.isEmpty());
    }

    // ---------------------------------------------------------------------------------------

    /**
     * As AppHost.startLoggedIn, for a firm whose preferences have loyalty off: the booking
     * screen's promotions button then asks for a code.
     */
    private void startWithoutLoyalty() {
        host = AppHost.startLoggedIn(h -> h.server.preferences.set("LoyaltyEnabled", "false"));
        Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
        host.runUntil("the firm's preferences", () -> !prefs.useLoyalty());
    }

    private void enterPromotionCode(String code) {
        host.click(R.id.bttPromotions);
        host.runUntil("the promotion screen", () -> host.fragment("PromtionFragment") != null);
        ((EditText) host.activity().findViewById(R.id.txtPromotionCode)).setText(code);
        host.click(R.id.bttSavePromotion);
        host.runUntil("the booking screen", () -> host.fragment("PromtionFragment") == null && host.shows("Book"));
    }

    /** A location fix at 1 City Square, then the pickup screen's button. */
    private void openBookingScreen() {
        host.fixAtCitySquare();
        host.click(R.id.bttPickupButton);
        host.runUntil("the booking screen", () -> host.fragment("BookingFragment") != null && host.shows("Book"));
        // The booking screen shows the cached payment methods and fetches them anew: wait for this
        // account's (the cache may hold an earlier test's).
        int cash = host.server.accounts.find(AppHost.EMAIL).defaultPaymentMethodId;
        Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
        host.runUntil("the account's payment methods", () -> prefs.getPaymentMethodsResult() != null
                && prefs.getPaymentMethodsResult().content != null
                && prefs.getPaymentMethodsList().stream().anyMatch(method -> method.paymentMethod.id == cash));
        host.step();
    }

    /** Picks a popular place as the destination and waits for its quote. */
    private void chooseDestination(String name) {
        host.click(R.id.bttAddButtonIcon);
        host.pickAddress(name);
        host.runUntil("the quote", () -> host.visibleTexts().stream().anyMatch(text -> text.endsWith(" fixed")));
    }
}
