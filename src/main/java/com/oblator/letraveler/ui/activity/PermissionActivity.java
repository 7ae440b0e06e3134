/*
 * Asks for location permission and for location services to be on, then moves on to
 * TabMainActivity once both hold. updatePermissionState runs on every resume, so it picks up
 * changes made in the system dialog, the app settings page or the GPS screen; each of the two rows
 * is styled as enabled or disabled, and a disabled row becomes clickable. Tapping the location row
 * requests coarse and fine location under request code 1203, and a denial in the result offers a
 * jump to this app's details settings. The GPS row hands off to SystemUtil.enableGPS, and the skip
 * link just closes the screen.
 */
package com.oblator.letraveler.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.oblator.letraveler.R;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.ui.TabMainActivity;
import com.oblator.letraveler.utils.PermissionUtils;
import com.oblator.letraveler.network.login.dsnetwork.NetworkUtils.SystemUtil;

import common.util.log.Logger;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    public TextView  skipText ;
    public RelativeLayout locationItem;
    public RelativeLayout gpsItem;
    public TextView locationText;
    public TextView locationIcon;
    public TextView gpsText;
    public TextView gpsIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        bindViews();
    }


    /**
     * The two checks are independent; the screen is left only when both pass, starting
     * TabMainActivity and finishing this one so back does not return here.
     */
    public final void updatePermissionState() {
        boolean locationEnable = false;
        boolean gpsEnable = false;
        if (PermissionUtils.GPSPermissionCheck(this)) {
            locationEnable = true;
            locationItem.setBackground(getResources().getDrawable(R.drawable.permission_border_enable));
            locationText.setText(getResources().getString(R.string.permission_location));
            locationText.setTextColor(getResources().getColor(R.color.black));
            locationIcon.setVisibility(View.VISIBLE);
            Logger.logInfo( "location permission enable...");
        } else {
            locationItem.setBackground(getResources().getDrawable(R.drawable.permission_border_disable));
            locationText.setText(getResources().getString(R.string.permission_location_request));
            locationText.setTextColor(getResources().getColor(R.color.white));
            locationIcon.setVisibility(View.GONE);
            // The listener is attached only while the permission is missing; once set it stays,
            // and onClick rechecks the permission before requesting it.
            locationItem.setOnClickListener(this);
            Logger.logInfo( "location permission disable...");

        }
        if (PermissionUtils.checkGps(this)) {
            gpsEnable = true;
            gpsItem.setBackground(getResources().getDrawable(R.drawable.permission_border_enable));
            gpsText.setText(getResources().getString(R.string.permission_location_service));
            gpsText.setTextColor(getResources().getColor(R.color.black));
            gpsIcon.setVisibility(View.VISIBLE);
            Logger.logInfo( "GPS enable...");

        } else {
            gpsItem.setBackground(getResources().getDrawable(R.drawable.permission_border_disable));
            gpsText.setText(getResources().getString(R.string.permission_location_service_request));
            gpsText.setTextColor(getResources().getColor(R.color.white));
            gpsIcon.setVisibility(View.GONE);
            // Same as the location row, but the GPS click calls SystemUtil.enableGPS without
            // rechecking.
            gpsItem.setOnClickListener(this);
            Logger.logInfo( "GPS disable...");
        }
        if (locationEnable && gpsEnable){
            startActivity(new Intent(PermissionActivity.this, TabMainActivity.class));
            finish();
        }

    }

    /**
     * Only the skip link gets its listener here; the two rows get theirs from
     * updatePermissionState.
     */
    public final void bindViews() {
        locationItem = findViewById(R.id.rl_permission_location);
        locationText = findViewById(R.id.tv_permission_location);
        locationIcon = findViewById(R.id.tv_permission_location_icon);
        gpsItem = findViewById(R.id.rl_permission_gps);
        gpsText = findViewById(R.id.tv_permission_gps);
        gpsIcon = findViewById(R.id.tv_permission_gps_icon);
        skipText = findViewById(R.id.tv_skip);
        skipText.setOnClickListener(this);
    }

    /**
     * Only forwards to the superclass; state changed on other screens is picked up by onResume
     * instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The check runs before super.onResume and on every resume, so the rows reflect the state
     * after any system dialog or settings screen closes.
     */
    @Override
    public void onResume() {
        Logger.log("PermissionActivity onresume ");
        updatePermissionState();
        super.onResume();
    }

    /**
     * Each permission name and grant result is logged before the result is handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.log(requestCode+" ,"+permissions.length+" , "+grantResults.length);
        for (int i = 0;i<permissions.length;i++){
            Logger.log(permissions[i]);
        }
        for (int i = 0;i<grantResults.length;i++){
            Logger.log(grantResults[i]+"");
        }

        switch (requestCode) {
            // 1203 is the request code onClick uses for the location request.
            case 1203:
                boolean isPermissionDenied = false;
                // Any single entry that is not granted marks the request as denied. An empty
                // result array, as when the request is interrupted, leaves the flag false and
                // shows no dialog.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isPermissionDenied = true;
                    }
                }
                if (isPermissionDenied) {
                    new AlertDialog.Builder(PermissionActivity.this)
                            .setTitle(getResources().getString(R.string.permission_location_request_refuse_title))
                            .setMessage(getResources().getString(R.string.permission_location_request_refuse_desc))
                            .setPositiveButton(getResources().getString(R.string.permission_location_request_refuse_settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens the system details page for this app's package, where
                                    // the permission can be granted by hand; onResume rechecks it
                                    // on return.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.permission_location_request_refuse_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();

                }
                break;
        }

        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_permission_location:
                // Requests only while the permission is still missing, since the listener may
                // remain from an earlier disabled state.
                if (!PermissionUtils.GPSPermissionCheck(this)) {
                    Logger.logInfo( "location permission ："+ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION"));
                    Logger.logInfo( "location permission 2："+ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION"));

                    // Both branches send the same request for coarse and fine location; the
                    // rationale check only changes what is logged.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION")
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                        ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1203);
                    } else {
                        Logger.logInfo( "location permission refuse...");

                        ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1203);
                    }
                }
                break;
            case R.id.rl_permission_gps:
                // The row's new state is shown by the next onResume, not here.
                SystemUtil.enableGPS(this);
                break;
            // Closes this screen without opening TabMainActivity.
            case R.id.tv_skip:
                finish();
                break;
        }
    }
}
