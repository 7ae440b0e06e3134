/*
 * Shows the camera connection screen and handles its connect button. On a tap it checks that Wi-Fi
 * is on and that fine location permission is granted, and asks for the permission and stops if it
 * is missing. It then reads the current Wi-Fi name and camera IP, stores both in CameraCommand,
 * and opens the live view when HyProduct accepts the network name. When Wi-Fi is off, no IP is
 * found or the name is not accepted, it shows one reused dialog whose button opens the system
 * Wi-Fi settings.
 */
package app.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import common.util.log.Logger;

import com.oblator.letraveler.R;
import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.ui.activity.CameraLiveActivity;
import com.oblator.letraveler.utils.HyProduct;
import com.oblator.letraveler.utils.HyWifiUtils;
import com.oblator.letraveler.network.login.dsnetwork.NetworkUtils.SystemUtil;

import java.util.Objects;

public class RecorderFragment extends RefreshableFragment implements View.OnClickListener {
    /**
     * Inflated once in onCreate and returned by every onCreateView call.
     */
    private View cachedView = null;
    /**
     * Created on first use and reused for every message.
     */
    private AlertDialog wifiDialog;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.connect_to_camera:
                String deviceSSID;
                String ipAddress;
                Logger.log("connect_to_camera onclick CameraCommand.ipAddress = " + CameraCommand.getIpAddress());
                if (!SystemUtil.isWifiEnable(getActivity())) {
                    String text = getString(R.string.wifi_enable_text);
                    showWifiDialog(text);
                } else {
                    // Without fine location permission the fragment requests it and returns. The
                    // connect flow does not resume here, so the user must tap again once the
                    // permission is granted.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        // Runtime permission requests exist only from Android M on. Below that
                        // nothing is requested and the click simply returns.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1010);
                        }
                        return;
                    }
                    deviceSSID = HyWifiUtils.getWifiName(getActivity());
                    ipAddress = HyWifiUtils.getCameraIp(getActivity());
                    // Both values are stored before the null check, so a failed lookup leaves a
                    // null IP in CameraCommand.
                    CameraCommand.setIpAddress(ipAddress);
                    CameraCommand.setDeviceName(deviceSSID);
                    if(ipAddress != null) {
                        Logger.log("intentTo = " + CameraCommand.getIpAddress());
                        // Only a network name accepted by HyProduct leads to the live view. Any
                        // other network gets the connect hint.
                        if (HyProduct.isHyProduct(deviceSSID)) {
                            CameraLiveActivity.start(getActivity());
                        } else {
                            String text = getString(R.string.wifi_connect_hint);
                            showWifiDialog(text);
                        }
                    } else {
                        // With no camera IP found, the same Wi-Fi hint is shown as when Wi-Fi is
                        // off.
                        String text = getString(R.string.wifi_enable_text);
                        showWifiDialog(text);
                    }
                }
                break;
            default:
                break;
        }
    }
    private void showWifiDialog(String info) {
        if (wifiDialog == null) {
            wifiDialog = new AlertDialog.Builder(getActivity(), R.style.BaseDialog).create();
            wifiDialog.setCanceledOnTouchOutside(false);
        }

        // While the dialog is showing, later calls do nothing, so the first message stays on
        // screen.
        if (!wifiDialog.isShowing()) {
            wifiDialog.show();
            // The layout is inflated fresh each time the dialog is shown and is set as the window
            // content after show(), replacing the dialog's default content.
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_wifi_enable, null);
            Window window = wifiDialog.getWindow();
            if (window != null) {
                window.setContentView(contentView);
            }

            RelativeLayout doneView = contentView.findViewById(R.id.rl_confirm);
            TextView versionInfo = contentView.findViewById(R.id.tv_version_info);
            versionInfo.setText(info);
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog and opens the system Wi-Fi settings so the user can turn
                    // Wi-Fi on or switch networks.
                    wifiDialog.dismiss();
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches the cached view from any previous parent, since a view that has a parent cannot
        // be added to another.
        ViewGroup parent = (ViewGroup) cachedView.getParent();
        if (parent != null) {
            parent.removeView(cachedView);
        }
        return cachedView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation is guarded, so a repeated onCreate reuses the cached view. The click listener
        // below is still bound again on each call.
        if (cachedView == null) {
            cachedView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.fragment_camera, getActivity().findViewById(R.id.tab_main_viewpager), false);
        }
        //绑定监听
        cachedView.findViewById(R.id.connect_to_camera).setOnClickListener(this);
    }
}
