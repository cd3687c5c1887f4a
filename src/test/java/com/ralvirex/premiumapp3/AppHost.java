package com.ralvirex.premiumapp3;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvirex.premiumapp3.feed.SystemProfile;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Bus;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

import stubserver.Accounts;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric, for the launcher and the tests: starts the
 * server replacement, creates the application and the launcher activity from the manifest, and
 * hands each intent passed to startService to the one ProcessingService, creating it again after
 * it stops itself, as Android would (Robolectric only records startService calls).
 */
public class AppHost {

    public final StubServer server = StubServer.start();
    public ActivityController<MapViewActivity> controller;
    private ServiceController<ProcessingService> service;
    private int startId;

    /** A fresh server state and the app started from its launcher, logged out. */
    public static AppHost start() {
        AppHost host = new AppHost();
        host.server.reset();
        host.controller = Robolectric.buildActivity(MapViewActivity.class).setup();
        return host;
    }

    /**
     * Gives the server an account and the app its stored log-in, as an earlier log-in leaves them,
     * then starts the app, which logs in by itself; returns once the pickup screen shows.
     */
    public static AppHost startLoggedIn() {
        return startLoggedIn(host -> { });
    }

    /** As startLoggedIn(), with the server set up further before the app starts. */
    public static AppHost startLoggedIn(Consumer<AppHost> before) {
        AppHost host = new AppHost();
        host.server.reset();
        host.server.accounts.create(EMAIL, PASSWORD, "Ann Rider", "07700900123");
        before.accept(host);
        Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
        prefs.setAutoLoginUserName(EMAIL);
        prefs.setAutoLoginPassword(Utility.getMD5String(PASSWORD));
        host.controller = Robolectric.buildActivity(MapViewActivity.class).setup();
        host.runUntil("the pickup screen", () -> host.fragment("CurrentLocationFragment") != null, 30000);
        return host;
    }

    public static final String EMAIL = "ann@example.com";
    public static final String PASSWORD = "secret12";

    /** Books a trip for the app's account as the app does: a search, then the offer confirmed. */
    public int book(String from, double[] pickup, String to, double[] destination) {
        Accounts.Account account = server.accounts.find(EMAIL);
        String token = server.accounts.newToken(account);
        JsonObject offer = post("SearchBestOfferPapp3", "{\"token\":\"" + token + "\",\"bookingType\":1,"
                + "\"pickupAddress\":" + address(from, pickup) + ",\"destinationAddress\":" + address(to, destination) + "}");
        JsonObject booking = post("AppConfirmOffer", "{\"token\":\"" + token + "\",\"offerId\":" + offer.get("OfferId")
                + ",\"price\":" + offer.get("Price") + "}");
        return booking.get("BookingId").getAsInt();
    }

    private static String address(String firstLine, double[] point) {
        return "{\"FirstLine\":\"" + firstLine + "\",\"Latitude\":" + point[0] + ",\"Longitude\":" + point[1] + "}";
    }

    /** The reply's Content. */
    private static JsonObject post(String endpoint, String body) {
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://api.example/TaxiProApi.svc/" + endpoint).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject(endpoint + "Result").getAsJsonObject("Content");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A location fix at 1 City Square, Leeds; returns once the pickup screen shows its address. */
    public void fixAtCitySquare() {
        LocationManager manager = (LocationManager) ApplicationInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(53.7963);
        fix.setLongitude(-1.5466);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        runUntil("the pickup address", () -> shows("1 City Square"), 30000);
    }

    /**
     * Ends the app as the end of its process would, so the next test in the class starts as a new
     * process does: the activity is destroyed, the bus holds no subscribers and the app's singletons
     * are made again from the new test's (empty) storage.
     */
    public void end() {
        if (controller != null) {
            controller.pause().stop().destroy();
            // Lets the requests still under way finish, so none answers into the next test.
            long end = System.currentTimeMillis() + 3000;
            do {
                step();
            } while (System.currentTimeMillis() < end && (busy(AsyncTask.THREAD_POOL_EXECUTOR)
                    || busy(ThreadPoolManager.getInternetDownloadThreadPoolExecutor())));
            step();
        }
        try {
            for (String name : new String[]{"handlersByType", "producersByType"}) {
                Field field = Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(ApplicationInstance.mBus)).clear();
            }
            Class<?>[] singletons = {Prefs.class, Settings.class, DownloadQueue.class, LocationClient.class,
                    UserProfile.class, SystemProfile.class};
            for (Class<?> singleton : singletons) {
                for (Field field : singleton.getDeclaredFields()) {
                    if (field.getType() == singleton && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean busy(Executor executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    public android.support.v4.app.Fragment fragment(String tag) {
        return activity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    public MapViewActivity activity() {
        return controller.get();
    }

    /** Delivers the started service intents, runs the main looper 50 ms ahead, lets the network threads work. */
    public void step() {
        Application app = (Application) ApplicationInstance.getContext();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!ProcessingService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(ProcessingService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Steps until the condition holds; fails after the given wall-clock time. */
    public void runUntil(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen shows " + visibleTexts());
            }
            step();
        }
    }

    public void runUntil(String what, BooleanSupplier condition) {
        runUntil(what, condition, 20000);
    }

    /** The texts of the shown views of the window, in layout order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(activity().getWindow().getDecorView(), texts);
        return texts;
    }

    /** Clicks the view with the given id once it shows, as a user's tap. */
    public void click(int id) {
        runUntil("view " + activity().getResources().getResourceEntryName(id), () -> {
            View view = activity().findViewById(id);
            return view != null && view.isShown();
        });
        activity().findViewById(id).performClick();
        step();
    }

    /** Picks the named row on the address screen and waits for the booking screen to show it. */
    public void pickAddress(String name) {
        runUntil("the address screen", () -> fragment("AddAddressFragment") != null && shows(name));
        ListView list = activity().findViewById(R.id.lstParentListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.getId() == R.id.addDestinationScreenRow && texts(row).contains(name)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                runUntil("the booking screen", () -> fragment("AddAddressFragment") == null && shows(name));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The texts of a view and its children, a line each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public boolean shows(String text) {
        return visibleTexts().contains(text);
    }

    /** Whether the app's progress spinner (its dimmer panel) shows. */
    public boolean spinnerShows() {
        return activity().getDimmerPanelStatus() == com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
