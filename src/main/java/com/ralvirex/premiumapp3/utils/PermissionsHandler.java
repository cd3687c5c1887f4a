/*
 * Keeps fixed tables of permission strings, including which permissions each app module needs.
 * checkModulePermission tests each of a module's permissions and builds an
 * EVENT_PERMISSION_PROBLEM for every denied one. The request methods take such an event, either
 * directly or unpacked from a Message. They then ask the system for its permissions through
 * ActivityCompat, using the module id as the request code.
 */
package com.ralvirex.premiumapp3.utils;

import android.content.pm.PackageManager;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_PROBLEM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsHandler {

    public enum Modules {
        LocationClient, Telephony, MakeCall
    }

    private static List<String> permissions;

    // Mapping the modules with the permissions it requires
    private static Map<Modules, List<String>> modulePermission;

    static {
        // Defining the permissions the validation should perform.
        permissions = new ArrayList<>(Arrays.asList("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "com.google.android.providers.gsf.permission.READ_GSERVICES",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.GET_ACCOUNTS",
                "android.permission.READ_PHONE_STATE"
        ));
        modulePermission = new HashMap<>();
        // Mapping LocationClient permission.
        modulePermission.put(Modules.LocationClient, Arrays.asList("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"));
        // Mapping Telephony permission.
        modulePermission.put(Modules.Telephony, Arrays.asList("android.permission.READ_PHONE_STATE"));
        // Mapping MakeCall permission.
        modulePermission.put(Modules.MakeCall, Arrays.asList("android.permission.CALL_PHONE"));
    }


    /**
     * Returns the permissions the given module requires.
     */
    public static List<String> getModulePermissions(Modules module) {
        // The lists come from Arrays.asList, so they are fixed-size, and adding or removing
        // entries throws UnsupportedOperationException.
        return modulePermission.get(module);
    }

    /**
     * Verify if the app has the permission(s) required to run the calling module.
     */
    public static void checkModulePermission(Modules module) {
        List<String> permissionsToCheck = modulePermission.get(module);
        // An event is created for each denied permission, not once per module. So LocationClient
        // with both location permissions denied produces two events.
        for (String permissionToCheck : permissionsToCheck) {
            if (ContextCompat.checkSelfPermission(ApplicationInstance.getContext(), permissionToCheck) == PackageManager.PERMISSION_DENIED) {
                new EVENT_PERMISSION_PROBLEM(module);
            }
        }
    }

    public static void requestRequiredPermissions(FragmentActivity fragmentActivity, Message msg) {
        // The Message data must hold an EVENT_PERMISSION_PROBLEM parcelable under
        // "SHOW_PERMISSIONS_DIALOG".
        EVENT_PERMISSION_PROBLEM event_permission_problem =
                (EVENT_PERMISSION_PROBLEM) msg.getData().getParcelable("SHOW_PERMISSIONS_DIALOG");
        requestRequiredPermissions(fragmentActivity, event_permission_problem);
    }

    public static void requestRequiredPermissions(FragmentActivity fragmentActivity,
                                                  EVENT_PERMISSION_PROBLEM event_permission_problem) {
        // The module id serves as the request code, so the activity's permission-result callback
        // can tell which module asked for the permissions.
        ActivityCompat.requestPermissions(fragmentActivity, event_permission_problem.getRequiredPermission(), event_permission_problem.getModuleId());
    }

}
