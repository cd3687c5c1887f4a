/*
 * Rates a finished journey through the app's screens, starting from the tracking test's setup with
 * the passenger on board. It opens the trip-completed screen from the Rate button, picks four
 * stars and a comment, then checks what the stub server received and stored.
 */
package com.ralvirex.premiumapp3;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rate the journey: from the tracking screen once on board, through the trip-completed screen. */
@RunWith(RobolectricTestRunner.class)
public class RatingJobTest {

    private AppHost host;

    @After
    public void endProcess() {
        // Ends the host's process after each test; the field is set inside the test.
        host.end();
    }

    @Test
    public void rateTheJourneyOnceOnBoard() {
        host = TrackingJobsTest.startTracking(true);
        host.runUntil("the Rate button", () -> host.shows("Rate"));
        host.activity().findViewById(R.id.bttRate).performClick();
        host.runUntil("the trip-completed screen", () -> host.fragment("BookingCompletedFragment") != null);

        host.activity().findViewById(R.id.ratingText4).performClick();
        host.step();
        ((EditText) host.activity().findViewById(R.id.txtPassengerComments)).setText("Friendly driver");
        host.activity().findViewById(R.id.bttFinishBooking).performClick();
        host.runUntil("the rating at the server", () -> host.server.requestCount("RateJourney") == 1);

        // The stub holds only the booking made at start, so the first value is it.
        Bookings.Booking booking = host.server.bookings.byId.values().iterator().next();
        // The app sends the star choice as a name, which the stub stores as the number 4.
        assertEquals("FourStar", host.server.lastRequest("RateJourney").get("rating").getAsString());
        assertEquals(4, booking.rating);
        assertEquals("Friendly driver", booking.feedback);
        host.runUntil("back on the tracking screen", () -> host.fragment("BookingCompletedFragment") == null);
        assertTrue(host.fragment("TrackingMapViewFragment").isVisible());
    }
}
