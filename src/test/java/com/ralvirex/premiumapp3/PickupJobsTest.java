package com.ralvirex.premiumapp3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.Maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set the pickup location and see nearby cars, choose the vehicle type, see the ETA.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupJobsTest {

    private AppHost host;

    /** The user leaves the app, as between two uses of it (the app's singletons live on). */
    @After
    public void leaveTheApp() {
        if (host != null) {
            host.controller.pause().stop().destroy();
            host.step();
        }
    }

    /** The GPS fix, a pan of the map, "my location" and an edited house number set the pickup shown. */
    @Test
    public void pickupFollowsTheFixThePanMyLocationAndTheEditedLine() {
        startAtCitySquare();
        assertEquals(53.7963, host.server.lastRequest("Geocode").getAsJsonObject("latlng").get("latitude").getAsDouble(), 1e-6);

        // drag the map 100 px to the left: the centre moves east and the address there becomes the pickup
        GoogleMap map = mainMap(host);
        drag(mapFragment(host).getView(), -100);
        LatLng centre = map.getCameraPosition().target;
        assertTrue(centre.longitude > -1.5466);
        String there = host.server.maps.nearest(centre.latitude, centre.longitude, 1000).get(0).firstLine;
        assertNotEquals("1 City Square", there);
        host.runUntil("the panned-to address", () -> host.shows(there));
        assertEquals(centre.longitude, host.server.lastRequest("Geocode").getAsJsonObject("latlng").get("longitude").getAsDouble(), 1e-9);

        host.activity().findViewById(R.id.bttMyLocation).performClick();
        host.runUntil("the address at the fix again", () -> host.shows("1 City Square") && !host.shows(there));
        assertEquals(-1.5466, map.getCameraPosition().target.longitude, 1e-9);

        // tapping the address opens the line editor; the edited house number becomes the pickup
        host.activity().findViewById(R.id.txtPickupAddress).performClick();
        host.runUntil("the address editor", () -> host.fragment("EditAddressFragment2") != null);
        TextView line = host.fragment("EditAddressFragment2").getView().findViewById(R.id.txtPickupAddress);
        assertEquals("1 City Square", line.getText().toString());
        line.setText("3 City Square, Leeds");
        line.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.runUntil("the edited pickup", () -> host.fragment("EditAddressFragment2") == null && host.shows("3 City Square"));
    }

    /** The slider's vehicle type is asked for, its cars are drawn and the pin shows the ETA from the nearest. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void choosingAVehicleTypeShowsItsCarsAndTheirEta() {
        startAtCitySquare();
        // drivers take ten minutes to set off, so the route time of the nearest car is below the average
        host.server.bookings.setOffSeconds = 600;
        View slider = host.activity().findViewById(R.id.slVehicleSelector);
        tap(slider, slider.getWidth() - 1);

        host.runUntil("the MPV cars and the route from the nearest", () -> vehicleType(host) == 3
                && mainMap(host).getMarkers().size() == 2 && routeFromNearestCar(host) != null);
        assertTrue(host.shows("6"));
        assertEquals(53.7963, host.server.lastRequest("GetVehicleMarkers").get("latitude").getAsDouble(), 1e-6);

        // after a layout pass the thumb sits whole inside the slider at the last stop, and the bar is drawn (in grey1)
        slider.requestLayout();
        host.step();
        View thumb = ((ViewGroup) slider).getChildAt(0);
        assertEquals(slider.getWidth(), thumb.getX() + thumb.getWidth(), 2);
        assertTrue(thumb.getTop() >= 0 && thumb.getBottom() <= slider.getHeight());
        View panel = (View) slider.getParent();
        Bitmap drawn = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(drawn));
        int barColour = host.activity().getColor(R.color.grey1);
        int barPixels = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                barPixels += drawn.getPixel(x, y) == barColour ? 1 : 0;
            }
        }
        assertTrue(barPixels > 0);

        double[] pickup = {53.7963, -1.5466};
        double[] car = routeFromNearestCar(host);
        long routeSeconds = Math.round(host.server.maps.drivingSeconds(Maps.drivingMetres(car, pickup)) * host.server.maps.trafficFactor);
        String minutes = String.valueOf(Math.max(1, Math.round(routeSeconds / 60f)));
        host.runUntil("the ETA on the pin", () -> minutes.equals(pinEta(host)));
    }

    /** The origin of the last route asked for, when it is the car on the map nearest the pickup. */
    private static double[] routeFromNearestCar(AppHost host) {
        JsonObject route = host.server.lastRequest("Route");
        Marker nearest = null;
        for (Marker marker : mainMap(host).getMarkers()) {
            if (nearest == null || Maps.distance(53.7963, -1.5466, marker.getPosition().latitude, marker.getPosition().longitude)
                    < Maps.distance(53.7963, -1.5466, nearest.getPosition().latitude, nearest.getPosition().longitude)) {
                nearest = marker;
            }
        }
        if (route == null || nearest == null) {
            return null;
        }
        JsonObject origin = route.getAsJsonObject("origin");
        double[] car = {origin.get("latitude").getAsDouble(), origin.get("longitude").getAsDouble()};
        return car[0] == nearest.getPosition().latitude && car[1] == nearest.getPosition().longitude ? car : null;
    }

    /** The pickup screen asks for the cars again every 20 s, so cars that have gone leave the map. */
    @Test
    public void carsThatHaveGoneLeaveTheMapAtTheNextRefresh() {
        startAtCitySquare();
        host.runUntil("the saloon cars", () -> mainMap(host).getMarkers().size() == 4);
        int asked = host.server.requestCount("GetVehicleMarkers");
        host.server.bookings.carsAvailable = false;

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        host.runUntil("the empty map and the no-car pin", () -> mainMap(host).getMarkers().isEmpty() && "???".equals(pinEta(host)));
        assertTrue(host.server.requestCount("GetVehicleMarkers") > asked);
    }

    private AppHost startAtCitySquare() {
        host = AppHost.startLoggedIn();
        host.fixAtCitySquare();
        return host;
    }

    private static int vehicleType(AppHost host) {
        JsonObject request = host.server.lastRequest("GetVehicleMarkers");
        return request == null ? 0 : request.get("vehicleSpecification").getAsInt();
    }

    private static SupportMapFragment mapFragment(AppHost host) {
        for (Fragment fragment : host.activity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupportMapFragment) {
                return (SupportMapFragment) fragment;
            }
        }
        throw new AssertionError("no map");
    }

    private static GoogleMap mainMap(AppHost host) {
        return mapFragment(host).getMap();
    }

    /** The ETA text the pin over the map centre draws into its image ("???" with no cars). */
    private static String pinEta(AppHost host) {
        for (Fragment fragment : host.activity().getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals("CurrentLocationIdentifier")) {
                try {
                    Field eta = fragment.getClass().getDeclaredField("mVehicleETA");
                    eta.setAccessible(true);
                    return (String) eta.get(fragment);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no pin");
    }

    /** Taps the view at x through its window, as a finger's touch arrives. */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, y, 0));
    }

    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}
