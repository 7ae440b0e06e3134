/*
 * Fakes the phone's Wi-Fi through Robolectric shadows so the app sees a joined network whose DHCP
 * gateway is CAMERA_IP, and lets a test wait on asynchronous work by pumping the main looper until
 * a condition holds.
 */
package com.oblator.letraveler;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

/** Test helpers: the phone's Wi-Fi as the app finds a camera, and waiting for async replies. */
final class Wifi {
    static final String CAMERA_IP = "127.0.0.2";

    private Wifi() {
    }

    /** Wi-Fi on, joined to ssid, with the camera stand-in's loopback address as the gateway. */
    static void join(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 127 | 2 << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Android hands the real SSID only to apps holding fine location permission, so it is
        // granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs tasks posted to the main thread; without it, a condition that only those tasks
            // can make true would never hold.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever was queued by the time the condition turned true, so the test also sees
        // those effects.
        ShadowLooper.idleMainLooper();
    }
}
