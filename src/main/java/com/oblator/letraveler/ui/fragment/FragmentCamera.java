/*
 * Runs a camera tab whose single button checks that wifi is enabled, then that fine location
 * permission is granted, then reads the current wifi name and camera IP into static CameraCommand
 * fields. It opens the live camera screen only when an IP was found and the wifi name is
 * recognised as a product. Every other outcome shows one reusable dialog whose button opens the
 * system wifi settings. The tab's view is inflated once in onCreate and handed back from each
 * onCreateView call.
 */
package com.oblator.letraveler.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.oblator.bean.HyLog;
import com.oblator.letraveler.R;
import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.ui.activity.CameraLiveActivity;
import com.oblator.letraveler.utils.HyProduct;
import com.oblator.letraveler.utils.HyWifiUtils;
import com.oblator.letraveler.utils.SystemUtils;

import java.util.Objects;

/**
 * @ClassName FragmentCamera
 */
public class FragmentCamera extends HyBaseMainFragment implements View.OnClickListener {
    private AlertDialog wifiEnableDialog;
    private TextView tv_version;
    /**
     * Held for the fragment's lifetime and inflated only once, so the same view object is returned
     * each time the view is recreated.
     */
    private View dataView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dataView == null) {
            FragmentActivity activity = Objects.requireNonNull(getActivity());
            // The view pager is passed only for layout parameters; attachToRoot is false, so the
            // view is not added to it here.
            dataView = activity.getLayoutInflater().inflate(R.layout.fragment_camera, (ViewGroup) getActivity().findViewById(R.id.tab_main_viewpager), false);
        }
        // The click listener is bound here because the view is created here rather than in
        // onCreateView.
        dataView.findViewById(R.id.connect_to_camera).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view can still have a parent from an earlier onCreateView, and a view with a
        // parent cannot be added again. removeView takes only dataView out of that parent.
        ViewGroup parent = (ViewGroup) dataView.getParent();
        if (parent != null) {
            parent.removeView(dataView);
        }
        return dataView;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_to_camera:
                HyLog.e("connect_to_camera onclick CameraCommand.ipAddress = " + CameraCommand.ipAddress);
                if (!SystemUtils.isWifiEnable(getActivity())) {
                    showWifiEnableDialog(getString(R.string.wifi_enable_text));
                } else {
                    // When permission is missing, this tap only requests it with code 1010, and
                    // the connect path runs on a later tap.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Activity.requestPermissions exists only from API 23; below that, runtime
                        // permission requests do not exist.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1010);
                        }
                    } else {
                        String connectDeviceName = HyWifiUtils.getWifiName(getActivity());
                        // Both static fields are overwritten on every tap, including with null,
                        // and other code reads them.
                        CameraCommand.ipAddress = HyWifiUtils.getCameraIp(getActivity());
                        CameraCommand.deviceName = connectDeviceName;
                        if (CameraCommand.ipAddress != null) {
                            {
                                HyLog.e("intentTo = " + CameraCommand.ipAddress);
                                // A recognised wifi name opens the live screen; any other network
                                // gets the connect hint in the same dialog.
                                if (HyProduct.isHyProduct(connectDeviceName)) {
                                    CameraLiveActivity.intentTo(getActivity());
                                } else {
                                    showWifiEnableDialog(getString(R.string.wifi_connect_hint));
                                }
                            }
                        } else {
                            // wifi 未连接, 提示先连接wifi
                            showWifiEnableDialog(getString(R.string.wifi_enable_text));
                        }
                    }
                }
                break;
        }
    }

    private void showWifiEnableDialog(String text) {
        // The dialog is built once and kept, so later calls reuse it.
        if (wifiEnableDialog == null) {
            wifiEnableDialog = new AlertDialog.Builder(getActivity(), R.style.BaseDialog).create();
            wifiEnableDialog.setCanceledOnTouchOutside(false);
        }
        // While the dialog is already showing, a new call does nothing, and its text is not
        // updated.
        if (!wifiEnableDialog.isShowing()) {
            // show() comes first because an AlertDialog installs its own content when first shown;
            // setting the window content afterwards replaces it with the custom layout, which is
            // inflated fresh on each showing.
            wifiEnableDialog.show();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_wifi_enable, null);
            Window window = wifiEnableDialog.getWindow();
            if(window != null) {
                window.setContentView(view);
            }
            RelativeLayout rl_confirm = view.findViewById(R.id.rl_confirm);
            TextView wifi_db_text = view.findViewById(R.id.tv_version_info);
            wifi_db_text.setText(text);
            rl_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming closes the dialog and sends the user to the system wifi settings.
                    wifiEnableDialog.dismiss();
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }
    }
}
