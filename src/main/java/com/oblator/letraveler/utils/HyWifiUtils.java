/*
 * Reads Wi-Fi details used to reach a camera: its IP address and the name of the connected
 * network. getWifiName tries the connection's SSID, then the active network's extra info, then the
 * saved configuration with the current network id. It moves to the next step only if the name is
 * still empty or "<unknown ssid>". intToIp turns the platform's packed IPv4 integer into dotted
 * text for getCameraIp.
 */
package com.oblator.letraveler.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.oblator.letraveler.network.camera.CameraUIConfig;

import java.util.List;

public class HyWifiUtils {

    private final static String WIFISSID_UNKNOW = "<unknown ssid>";

    public static String getCameraIp(Context context) {
        if (context == null)
            return null;
        // In the cdvView and droneView UI types the Wi-Fi gateway is returned as the camera
        // address, and other types take it from CameraUIConfig.getIP(). A gateway of 0 means no
        // DHCP lease and yields null.
        if(CameraUIConfig.uiType == CameraUIConfig.cdvView
                || CameraUIConfig.uiType == CameraUIConfig.droneView) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE); // 获取WIFI服务
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo(); // 获取DHCP信息
            if (dhcpInfo != null && dhcpInfo.gateway != 0) {
                return intToIp(dhcpInfo.gateway);
            }
        } else {
            return CameraUIConfig.getIP();
        }

        return null;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Null when no network is active; any exception is printed and also gives null.
                return connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = null;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        if (ssid != null) {
            ssid = ssid.trim();
        }
        // The platform reports a named SSID wrapped in double quotes, so a surrounding pair is
        // removed: a quoted Cam01 becomes Cam01.
        if (!TextUtils.isEmpty(ssid) && ssid.charAt(0) == '"'
                && ssid.charAt(ssid.length() - 1) == '"') {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        // "<unknown ssid>" is the placeholder the platform reports when the SSID can't be read, so
        // it is handled like an empty name.
        if (TextUtils.isEmpty(ssid) || WIFISSID_UNKNOW.equalsIgnoreCase(ssid.trim())) {
            NetworkInfo connectedNetworkInfo = getNetworkInfo(context);
            if (connectedNetworkInfo != null) {
                if (connectedNetworkInfo.isConnected()) {
                    if (connectedNetworkInfo.getExtraInfo() != null) {
                        ssid = connectedNetworkInfo.getExtraInfo().replace("\"", "");
                    }
                }
            }
        }

        if (TextUtils.isEmpty(ssid) || WIFISSID_UNKNOW.equalsIgnoreCase(ssid.trim())) {
            ssid = getSSIDByNetworkId(context);
        }

        return ssid;
    }

    /**
     * 通过networkid 获取SSID
     */
    private static String getSSIDByNetworkId(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // Listing saved networks needs ACCESS_FINE_LOCATION; without it, or with no matching
            // id, the placeholder is returned. A found SSID comes back as stored, without the
            // quote stripping done in getWifiName.
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                for (WifiConfiguration config : list) {
                    if (config.networkId == networkId) {
                        return config.SSID;
                    }
                }
            }
        }
        return WIFISSID_UNKNOW;

    }

    public static String intToIp(int i) {
        int part1 = i & 0xff;
        int part2 = (i >>= 8) & 0xff;
        int part3 = (i >>= 8) & 0xff;
        int part4 = (i >> 8) & 0xff;

        return part1 + "." + part2 + "." + part3 + "." + part4;
    }
}
