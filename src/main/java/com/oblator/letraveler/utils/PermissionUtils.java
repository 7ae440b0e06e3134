/*
 * Checks and requests Android runtime permissions for location and storage, reads permission
 * results, and tests whether GPS and notification-listener access are on. Location checks return
 * true below Android M, where permissions are granted at install, and location requests do nothing
 * there. Requests are asynchronous: results come back to the activity's onRequestPermissionsResult
 * with the caller's requestCode, and isPermissionGranted can read them there.
 */
package com.oblator.letraveler.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.util.log.Logger;

public class PermissionUtils {

    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners"; // 获取指定包名的数据通知


    public static void GPSPermissionRequest(Activity activity, int requestCode){

        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            return;
        }

        if (activity == null)
            return;

        // Only fine location is tested, but both fine and coarse are requested, so a user who has
        // granted only coarse is asked again.
        int accessCoarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (accessCoarse != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},requestCode);
        }
    }

    public static boolean GPSPermissionCheck(Context mContext){

        boolean access = true; // 低于 6.0
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            return true;
        }

        // A null context counts as granted, not as denied.
        if (mContext == null)
            return true;

        int accessCoarse = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        int accessFine = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        // True needs both coarse and fine; coarse alone gives false.
        if (accessCoarse != PackageManager.PERMISSION_GRANTED
                || accessFine != PackageManager.PERMISSION_GRANTED) {
            access = false;
        }
        return access;
    }

    public static boolean coarseLocationPermissionCheck(Context mContext){

        boolean access = true; // 低于 6.0
        // Below M, or with a null context, access stays true, the same as GPSPermissionCheck.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && mContext != null) {
            Logger.log("手机6.0以上 GPSPermissionCheck");

            int accessCoarse = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (accessCoarse != PackageManager.PERMISSION_GRANTED) {
                access = false;
            }
        }
        Logger.log("GPSPermissionCheck access = " + access );
        return access;
    }

    public static void coarseLocationPermissionRequest(Activity activity, int requestCode){

        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            return;
        }

        if (activity == null)
            return;

        int accessCoarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (accessCoarse != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},requestCode);
        }
    }

    /**
     * True only when both read and write external storage are granted; unlike the location checks,
     * there is no version or null guard, so the context must not be null.
     */
    public static boolean writePermissionCheck(Context context){
        int readCall = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeCall = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readCall == PackageManager.PERMISSION_GRANTED && writeCall == PackageManager.PERMISSION_GRANTED;
    }

    public static void writePermissionRequest(Activity activity, int requestCode) {

		if (!writePermissionCheck(activity)){
			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
					,Manifest.permission.WRITE_EXTERNAL_STORAGE},requestCode);
		}
	}
	
    /**
     * Scans the paired arrays for the first entry equal to permission and returns whether that
     * entry was granted; no match or empty arrays give false, and with a null permission the first
     * entry decides. For example, permissions {CAMERA, LOCATION} with results {0, -1} give true
     * for CAMERA and false for LOCATION.
     */
    public static boolean isPermissionGranted(String[] permissions,int[] grantResults, String permission) {
    	boolean isPermission = false;
        for (int i = 0; i < permissions.length; i++) {
            if (permission != null && !permission.equals(permissions[i])) {
            	//不是该权限的请求结果
                continue;
            }

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
            	isPermission = true;
            }
            // Stops at the first match, so a permission listed twice is judged by its first result
            // only.
            break;
        }
        return isPermission;
    }
    
    /**
     * 检测通知是否获取访问权限
     * @return
     */
	public static boolean isNotifyEnabled(Context context) {

        if (null != context) {
            String pkgName = context.getPackageName();
            // The setting is a colon-separated list of flattened component names of enabled
            // notification listeners; the app counts as enabled if any of them belongs to its
            // package.
            final String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
            if (!TextUtils.isEmpty(flat)) {
                final String[] names = flat.split(":");
                for (int i = 0; i < names.length; i++) {
                    // Entries that cannot be parsed give null and are skipped.
                    final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                    if (cn != null) {
                        if (TextUtils.equals(pkgName, cn.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

	/**
	 * 检查权限
	 * @param context 上下文
	 * @param permission 要查询的权限
	 * @return {@code true}：有权限<br>{@code false}：无权限
	 */
	public static boolean checkPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission)
				== PackageManager.PERMISSION_GRANTED;
	}
	
	/**
     * 检测Gps是否打开
     * @return
     */
	public static boolean checkGps(Context context) {
        // 6.0权限改变
        boolean isOpen = true;
        // Below M, or with no context or location service, GPS is reported as on; only the GPS
        // provider is checked, not network location.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && null != context) {
        	LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (null != locationManager) {
                isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        }
    	Logger.log("GPS open = " + isOpen);
        return isOpen;
    }
}
