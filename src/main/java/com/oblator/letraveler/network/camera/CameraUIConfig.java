/*
 * Process-wide mutable settings: uiType starts at cdvView, and getIP returns ip as last assigned,
 * which is null until something sets it.
 */
package com.oblator.letraveler.network.camera;

/**
 * Which kind of camera the app drives. A dash cam (cdvView, the default) or a drone is reached
 * at the Wi-Fi gateway; any other kind at the address set in ip.
 */
public class CameraUIConfig {
    public static final int cdvView = 1;
    public static final int droneView = 2;

    public static int uiType = cdvView;
    public static String ip;

    public static String getIP() {
        return ip;
    }
}
