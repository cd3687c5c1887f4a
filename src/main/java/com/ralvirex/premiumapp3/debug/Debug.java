/*
 * Offers static debug-logging and diagnostic entry points for the app. Nearly all have empty
 * bodies, and the value-returning ones give fixed results such as false, null or 0, so calling
 * them has no side effects. The code with a body formats data into strings: PrettyPrintingMap
 * renders a map as key="value" pairs that dumpMap hands to lwinfo, dumpExpression builds a
 * labelled True/False string, and getDeviceConfiguration reads display density and size into a
 * DeviceConfiguration. BaseActivity calls reducedLevelInfo(2) from each lifecycle callback.
 */
package com.ralvirex.premiumapp3.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralvirex.premiumapp3.ApplicationInstance;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class Debug {
    public static final String TAG = "predebug";

    /**
     * Pre build Debug Flag
     */
    private static final boolean DEBUG_OFF_OVERRIDE = false;


    public static void enter() {
    }

    public static void leave() {
    }

    @SuppressLint("TTNonMonotonicTime")
    public static void reducedLevelInfo(final int nLevel) {
    }

    @SuppressLint("TTNonMonotonicTime")
    public static void infoHighRes() {
    }

    @SuppressLint("TTNonMonotonicTime")
    public static void info() {
    }

    @SuppressLint("TTNonMonotonicTime")
    public static void info(final String message) {
    }

    @SuppressLint("TTNonMonotonicTime")
    public static void dumpResourceId(int resourceId) {
    }

    public static boolean alwaysTrue() {
        return true;
    }

    public static boolean alwaysFalse() {
        return false;
    }


    public static void dumpIntent(Intent intent) {
    }


    public static boolean dumpBundleContentsByKey(Bundle bundle) {
        return false;
    }

    @SuppressLint("TTNonMonotonicTime")
    public static void dumpAllResourceIds(Context context, ViewGroup vg) {
    }

    /**
     * This is a structure which describes the current device resolution.
     */
    private static class DeviceConfiguration {
        /**
         * All three fields hold strings: width and height are the default display's size, and
         * resolution is a density label.
         */
        String height;
        String width;
        String resolution;
    }

    /**
     * This is the main function which will pull the device configuration from
     * the latest android resources information.
     *
     * @param context
     * @return DeviceConfiguration structure.
     */
    private static DeviceConfiguration getDeviceConfiguration(Context context) {
        // Fills a fresh DeviceConfiguration on each call; nothing is cached between calls.
        DeviceConfiguration currentDeviceConfiguration = new DeviceConfiguration();

        // Density is read through the WindowManager of the context passed in.
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);

        // Only the listed density constants and the literal 480 get a named label; any other
        // densityDpi falls to DENSITY UNKNOWN.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                currentDeviceConfiguration.resolution = "DENSITY_LOW";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                currentDeviceConfiguration.resolution = "DENSITY_MEDIUM";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                currentDeviceConfiguration.resolution = "DENSITY_HIGH";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                currentDeviceConfiguration.resolution = "DENSITY_XHIGH";
                break;
            case DisplayMetrics.DENSITY_TV:
                currentDeviceConfiguration.resolution = "DENSITY_TV";
                break;
            case 480:
                currentDeviceConfiguration.resolution = "DENSITY XXHIGH";
                break;

            default:
                currentDeviceConfiguration.resolution = "DENSITY UNKNOWN";
        }

        // Width and height are read through the application-wide context from ApplicationInstance,
        // not the context passed in.
        WindowManager wm = (WindowManager) ApplicationInstance.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Sizes are stored as decimal strings, so a width of 1080 becomes "1080".
        currentDeviceConfiguration.width = String.valueOf(display.getWidth());
        currentDeviceConfiguration.height = String.valueOf(display.getHeight());

        return currentDeviceConfiguration;
    }

    public static void dumpDeviceResolution(Context context) {
    }

    public static void dumpDeviceResolutionAsToast(Context context) {
    }

    public static void dumpDensity(Context context) {
    }

    public static void ulwinfo(final String strMessage) {
    }

    @SuppressLint("TTNonMonotonicTime")
    public static void lwinfo(final String strMessage) {
    }

    public static String infostr(final String strMessage) {
        return null;
    }

    public static void debug(final String strMessage) {
    }

    public static void warn(final String strMessage) {
    }

    public static void error(final String strMessage) {
    }

    public static void generateStackTrace() {
    }

    public static void halt() {
    }

    public static void dumpCursorColumns(Cursor cursor) {
    }

    public static long getThreadId() {
        return 0;
    }

    public static void delayThread(long numberOfSeconds) {
    }

    public static boolean isMainUIThread() {
        return false;
    }

    public static void dumpIsThisMainUIThread() {
    }

    public static String getCurrentActivityName(Activity activity) {
        return null;
    }

    @SuppressLint("TTNonMonotonicTime")
    public static long StopWatchStart() {
        return 0;
    }

    @SuppressLint("TTNonMonotonicTime")
    public static void StopWatchStop(final String stopWatchIdentifier,
                                     long dMarkTime) {
    }

    public static void throwSQLException(final String message)
            throws SQLException {
    }

    public static void throwGenericRuntimeException() {
    }

    public static void dumpClassObject(Object myClassObject) {
    }


    public static void dumpTealiumMap(final String message, final Map<String, String> hashtable) {
    }

    public static void dumpMap(final String message, final HashMap<String, Object> hashtable) {
        // The map is wrapped rather than converted, so String.format calls
        // PrettyPrintingMap.toString when it fills %s; message "params" with {a=1} gives params
        // a="1".
        lwinfo(String.format(message + " %s", new PrettyPrintingMap(hashtable)));
    }

    public static void dumpMap(final String message, final Hashtable<String, Object> hashtable) {
    }

    public static void dumpMap(final String message, final Map<Integer, String> hashtable) {
    }


    public static class PrettyPrintingMap<K, V> {
        /**
         * Kept by reference, so toString reads the map's entries as they are at the moment it is
         * called.
         */
        private Map<K, V> map;

        public PrettyPrintingMap(Map<K, V> map) {
            this.map = map;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Entries come out in the map's own iteration order, so for a HashMap the order is not
            // fixed.
            Iterator<Map.Entry<K, V>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<K, V> entry = iter.next();
                sb.append(entry.getKey());
                sb.append('=').append('"');
                sb.append(entry.getValue());
                sb.append('"');
                // The separator is added only when another entry follows, so {a=1, b=2} prints
                // a="1", b="2" with no trailing comma; an empty map prints an empty string, and a
                // null map throws NullPointerException.
                if (iter.hasNext()) {
                    sb.append(',').append(' ');
                }
            }
            return sb.toString();

        }

    }


    public static void dumpExpression(final String expression, boolean test) {
        // Appends the result after the expression text, e.g. ("x > 0", true) gives x > 0 ( True ).
        lwinfo(expression + " ( " + ((test) ? ("True") : ("False")) + " )");

    }


    /**
     * A non-static inner class, so each instance needs an enclosing Debug instance.
     */
    public class BaseActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Each callback calls reducedLevelInfo(2) and then the Activity base method, which
            // Android requires to run in every lifecycle override.
            Debug.reducedLevelInfo(2);
            super.onCreate(savedInstanceState);

        }

        @Override
        protected void onPause() {
            Debug.reducedLevelInfo(2);
            super.onPause();

        }

        @Override
        protected void onResume() {
            Debug.reducedLevelInfo(2);
            super.onResume();
        }

        @Override
        protected void onDestroy() {
            Debug.reducedLevelInfo(2);
            super.onDestroy();
        }

    }


}
