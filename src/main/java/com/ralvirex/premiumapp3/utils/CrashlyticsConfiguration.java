/*
 * Reads the manifest meta-data string "crashlytics.settings" once, at construction, and splits it
 * on "@@@" with spaces removed. The getters return its parts by position: part 0 as the enabled
 * flag, and parts 1 and 2 as identifiers.
 */
package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CrashlyticsConfiguration
{
    final String[] crashlyticsConfig;

    public CrashlyticsConfiguration(Context context)
    {
        crashlyticsConfig = getCrashlyticsConfiguration(context);
    }

    private String[] getCrashlyticsConfiguration(Context context)
    {
        ApplicationInfo ai=null;
        try
        {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        String[] crashlyticsConfig = ai.metaData.getString("crashlytics.settings").split("@@@");

        for(int i = 0; i < crashlyticsConfig.length; i++)
        {
            // Every space is removed, including spaces inside a part, so "true @@@ ab c" yields
            // "true" and "abc".
            crashlyticsConfig[i] = crashlyticsConfig[i].replace(" ", "");
        }

        return crashlyticsConfig;
    }

    public boolean getIsEnabled()
    {
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other text gives
        // false.
        return Boolean.parseBoolean(crashlyticsConfig[0]);
    }

    public String getAppIdentifier()
    {
        return crashlyticsConfig[1];
    }

    public String getInstallIdentifier()
    {
        return crashlyticsConfig[2];
    }
}
