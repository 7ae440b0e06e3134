/*
 * Static helpers that read device state through Android system services: a language code from the
 * locale, GPS provider state, active network availability and Wi-Fi state, plus one that opens the
 * location settings screen. They keep no state, and each call queries the service anew; HyNetWork
 * calls isNetworkConnected before it sends a request.
 */
package com.oblator.letraveler.network.login.dsnetwork.NetworkUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.Locale;

public class SystemUtil {
    /**
     * Returns 1 for zh, zh_CN or zh_TW, 2 for fr or fr_FR, and 0 for anything else. Matching uses
     * whole-Locale equality, so fr_CA and zh_HK both give 0.
     */
    public static int getLanguage(Context context) {
        int language = 0;
        Locale locale = context.getResources().getConfiguration().locale;
        if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)
                || Locale.SIMPLIFIED_CHINESE.equals(locale)
                || Locale.TRADITIONAL_CHINESE.equals(locale)) {
            // 当前语言环境为中文
            language = 1;
        } else if (Locale.FRANCE.equals(locale) || Locale.FRENCH.equals(locale)) {
            // 当前语言环境为法语
            language = 2;
        }
        return language;
    }

    public static boolean isGpsEnable(Context context) {
        boolean ret = false;
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service the result stays false.
        if (locationManager != null) {
            ret = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        return ret;
    }

    /**
     * True only when there is an active network and it reports itself available; with no active
     * network the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean ret = false;
        ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {
            ret = info.isAvailable();
        }
        return ret;
    }

    private boolean isTopActivity(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo rti = manager.getRunningTasks(1).get(0);
        String cmpNameTemp = rti.topActivity.getClassName();
        String cmpNameCurrent = activity.getLocalClassName();

        // Tests containment because the top activity name is fully qualified while the local name
        // is package-relative, e.g. com.x.ui.MainActivity contains ui.MainActivity.
        if (cmpNameTemp.contains(cmpNameCurrent)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWifiEnable(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        boolean ret = wifiManager.isWifiEnabled();
        return ret;
    }

    /**
     * Opens the location settings screen, where the user turns the location service on.
     */
    public static void enableGPS(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
