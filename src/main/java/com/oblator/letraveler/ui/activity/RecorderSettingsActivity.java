/*
 * Shows a camera settings screen and talks to the device through command URLs built by
 * CameraCommand and sent by CommandRequestHelper. On creation it finds the row and value views,
 * hides rows that the detected device model does not use, then requests the current menu settings
 * and fills in the value texts from the key=value reply. Tapping a row opens one shared option
 * dialog, or a confirm dialog for reboot and SD format. A chosen option calls a setter that
 * updates its label first and then sends the command. One isBusy flag is shared by every request:
 * it is set before sending and cleared in either callback, so a tap during a request gets a busy
 * toast instead.
 */
package com.oblator.letraveler.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.letraveler.R;
import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.network.CommandRequestHelper;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.utils.HyProduct;
import com.oblator.letraveler.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import common.util.log.Logger;

/**
 * The activity is its own click listener for the screen's rows, and onClick dispatches on the
 * clicked view's id.
 */
public class RecorderSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by loadSettings and every setter: each checks it, sets it before sending, and clears
     * it in onFailure or onResponse. While it is true, any new request is refused with the
     * camera_live_running toast.
     */
    public boolean isBusy = false;

    /**
     * Row containers are kept as fields so initViews can hide them per device model. The rows for
     * flicker and SD format are only given click listeners and are never hidden.
     */
    public RelativeLayout resolutionLayout;
    public RelativeLayout resetLayout;
    public RelativeLayout micLayout;
    public RelativeLayout volumeLayout;
    public RelativeLayout collisionLayout;
    public RelativeLayout looperLayout;

    /**
     * Value labels are filled by the settings parser in loadSettings and updated again by each
     * setter when the user picks an option.
     */
    public TextView resolutionText;
    public TextView micText;
    public TextView flashText;
    public TextView versionText;
    public TextView volumeText;
    public TextView collisionText;
    public TextView looperText;

    /**
     * Both dialogs are created lazily on first use and then reused for every later show.
     */
    public AlertDialog resolutionDialog;
    public AlertDialog warnDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadSettings, because the response handler writes into the
        // text fields that initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_settings);
        initViews();
        loadSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initViews() {
        findViewById(R.id.camera_settings_back).setOnClickListener(this);
        findViewById(R.id.video_settings_resolution_ly);
        resolutionLayout = findViewById(R.id.settings_resolution_ly);
        resolutionLayout.setOnClickListener(this);
        findViewById(R.id.settings_flash_ly).setOnClickListener(this);
        findViewById(R.id.settings_sd_format_ly).setOnClickListener(this);
        resetLayout = findViewById(R.id.settings_reset_ly);
        resetLayout.setOnClickListener(this);
        micLayout = findViewById(R.id.settings_mic_ly);
        micLayout.setOnClickListener(this);
        volumeLayout = findViewById(R.id.settings_volume_ly);
        volumeLayout.setOnClickListener(this);
        collisionLayout = findViewById(R.id.settings_collision_ly);
        collisionLayout.setOnClickListener(this);
        looperLayout = findViewById(R.id.settings_looper_ly);
        looperLayout.setOnClickListener(this);

        resolutionText = findViewById(R.id.settings_resolution_text);
        flashText = findViewById(R.id.settings_flash_text);
        micText = findViewById(R.id.settings_mic_text);
        versionText = findViewById(R.id.settings_version_text);
        volumeText = findViewById(R.id.settings_volume_text);

        // On Hr06f devices the mic, volume, reset, collision and loop rows are hidden. That leaves
        // resolution, flicker and SD format as the tappable rows.
        if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
            micLayout.setVisibility(View.GONE);
            volumeLayout.setVisibility(View.GONE);
            resetLayout.setVisibility(View.GONE);
            collisionLayout.setVisibility(View.GONE);
            looperLayout.setVisibility(View.GONE);
        }

        // This check is separate from the Hr06f check above, so a device name that matches both
        // tests gets both sets of rows hidden.
        if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
            resolutionLayout.setVisibility(View.GONE);
        }

        // These lookups come after the visibility checks. That order is harmless, because a GONE
        // view is still in the layout and can be found.
        collisionText = findViewById(R.id.settings_collision_text);
        looperText = findViewById(R.id.settings_looper_text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_settings_back: {
                // Back does not just finish. It starts CameraLiveActivity explicitly and then
                // closes this screen.
                Intent intent = new Intent(RecorderSettingsActivity.this, CameraLiveActivity.class);
                startActivity(intent);
                finish();
            }
            break;
            // The reset row and the SD format row share showWarnDialog: false means reboot and
            // true means format.
            case R.id.settings_reset_ly:
                showWarnDialog(false);
                break;
            case R.id.settings_resolution_ly:
                showOptionDialog(SETTING_RESOLUTION);
                break;
            case R.id.settings_flash_ly:
                showOptionDialog(SETTING_FLICKERS);
                break;
            case R.id.settings_mic_ly:
                showOptionDialog(SETTING_MIC);
                break;
            case R.id.settings_volume_ly:
                showOptionDialog(SETTING_VOLUME);
                break;
            case R.id.settings_collision_ly:
                showOptionDialog(SETTING_COLLISION);
                break;
            case R.id.settings_sd_format_ly: {
                showWarnDialog(true);
            }
            break;
            case R.id.settings_looper_ly: {
                showOptionDialog(SETTING_LOOPER);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 加载设置项的设置情况
     */
    public final void loadSettings() {
        // The screen only calls this from onCreate, so the flag is normally still false here. The
        // guard keeps it consistent with the setters.
        if (isBusy) {
            showToast(getString(R.string.camera_live_running));
            return;
        }
        isBusy = true;
        String url = CameraCommand.getMenuSettings();
        Logger.log("setRevolution url = " + url);
        CommandRequestHelper.getInstance(this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isBusy = false;
                Logger.log("setRevolution onFailure ");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                isBusy = false;
                if (response != null && response.body() != null) {
                    // The body is read here, on the callback's thread, because an OkHttp body can
                    // be consumed only once. The parsing is posted to the UI thread because it
                    // calls setText.
                    final String body = response.body().string();
                    Logger.log("getSettings onResponse body = " + body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply is split into lines and each line into key and value at
                            // '='. For example, "Camera.Menu.Flicker=50HZ" gives
                            // ["Camera.Menu.Flicker", "50HZ"], and the flicker label shows "50hz".
                            // A line with no '=', or with nothing after it (split drops trailing
                            // empty strings), has length 1 and is skipped. If the value itself
                            // contains '=', only the part before that second '=' is used.
                            String[] lines = body.split("\n");
                            for (String line : lines) {
                                String[] value = line.split("=");
                                if (value.length > 1) {
                                    // Keys are matched with contains, not equality, so a key with
                                    // extra text around the name still matches. Only the first
                                    // matching branch of this chain runs for each line.
                                    if (value[0].contains("Camera.Menu.FWversion")) {
                                        Logger.log("FWversion = " + value[1]);
                                        versionText.setText(value[1]);
                                    } else if (value[0].contains("Camera.Menu.Flicker")) {
                                        Logger.log("Flicker = " + value[1]);
                                        flashText.setText(value[1].toLowerCase());
                                    } else if (value[0].contains("Camera.Menu.VideoRes")) {
                                        Logger.log("revolution = " + value[1]);
                                        String resolution = value[1].toLowerCase();
                                        // On Hr06f models the reported resolution gets "fps"
                                        // appended after lowercasing, which matches the label
                                        // format that setResolution writes.
                                        if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
                                            resolution += "fps";
                                        }
                                        resolutionText.setText(resolution);
                                    } else if (value[0].contains("Camera.Menu.SoundRecord")) {
                                        Logger.log("Mic = " + value[1]);
                                        // Any value containing "on" shows mic_on; every other
                                        // value shows the volume_off string, which also serves as
                                        // the generic "off" label.
                                        micText.setText(value[1].toLowerCase().contains("on") ? getString(R.string.mic_on) : getString(R.string.volume_off));
                                    } else if (value[0].contains("Camera.Menu.VoiceSwitch")) {
                                        Logger.log("VoiceSwitch = " + value[1]);
                                        // The label defaults to the middle level when the value
                                        // contains none of the keywords. "off" is tested first, so
                                        // a value containing both "off" and another keyword shows
                                        // off.
                                        String volume =  getString(R.string.volume_middle);           ;
                                        if (value[1].toLowerCase().contains("off")) {
                                            volume = getString(R.string.volume_off);
                                        } else if (value[1].toLowerCase().contains("low")) {
                                            volume = getString(R.string.volume_low);
                                        } else if (value[1].toLowerCase().contains("mid")) {
                                            volume = getString(R.string.volume_middle);
                                        } else if (value[1].toLowerCase().contains("high")) {
                                            volume = getString(R.string.volume_high);
                                        }
                                        volumeText.setText(volume);
                                    } else if (value[0].contains("Camera.Menu.PowerOnGSensor")) {
                                        Logger.log("GSensorSensitivity = " + value[1]);
                                        // Collision sensitivity reuses the volume level strings
                                        // and the same keyword order, so "HIGH" becomes "high" and
                                        // shows volume_high.
                                        String collision =  getString(R.string.volume_middle);
                                        if (value[1].toLowerCase().contains("off")) {
                                            collision = getString(R.string.volume_off);
                                        } else if (value[1].toLowerCase().contains("low")) {
                                            collision = getString(R.string.volume_low);
                                        } else if (value[1].toLowerCase().contains("mid")) {
                                            collision = getString(R.string.volume_middle);
                                        } else if (value[1].toLowerCase().contains("high")) {
                                            collision = getString(R.string.volume_high);
                                        }
                                        collisionText.setText(collision);
                                    } else if (value[0].contains("Camera.Menu.LoopingVideo")) {
                                        Logger.log("GSensorSensitivity = " + value[1]);
                                        // The loop label defaults to three minutes, and "5min" is
                                        // tested before "3min" and "1min". For example, "5MIN"
                                        // lowercases to "5min" and shows video_looper_5MIN.
                                        String loop =  getString(R.string.video_looper_3MIN);
                                        if (value[1].toLowerCase().contains("5min")) {
                                            loop = getString(R.string.video_looper_5MIN);
                                        } else if (value[1].toLowerCase().contains("3min")) {
                                            loop = getString(R.string.video_looper_3MIN);
                                        } else if (value[1].toLowerCase().contains("1min")) {
                                            loop = getString(R.string.video_looper_1MIN);
                                        }
                                        looperText.setText(loop);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // A null response or body is only logged. The busy flag is already cleared
                    // above, so later taps still work.
                    Logger.log("setRevolution onResponse body = " + null);
                }
            }
        });
    }

    /**
     * @param mic true:打开  false:关闭
     */
    public final void setMic(boolean mic) {
        // Every setter begins with the same busy guard. A refused call still returns normally, so
        // the dialog that called it will still dismiss.
        if (isBusy) {
            showToast(getString(R.string.camera_live_running));
            return;
        }
        isBusy = true;
        // The label changes before the request is sent, and neither callback restores it. It
        // therefore reflects the chosen value whatever the device replies.
        micText.setText(getString(mic ? R.string.mic_on : R.string.volume_off));
        String url = CameraCommand.enableMic(mic);
        Logger.log("setRevolution url = " + url);
        CommandRequestHelper.getInstance(this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isBusy = false;
                Logger.log("setRevolution onFailure ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isBusy = false;
                if (response != null && response.body() != null) {
                    // Logging reads and consumes the body. The toast goes through showToast, which
                    // uses runOnUiThread, so it can be called from whatever thread delivers the
                    // callback.
                    Logger.log("setRevolution onResponse body = " + response.body().string());
                    showToast(getString(R.string.settings_finish));
                } else {
                    Logger.log("setRevolution onResponse body = " + null);
                }
            }
        });
    }

    /**
     * @param looping 1MIN:1分钟  3MIN:3分钟  5MIN:5分钟
     */
    public final void setLooping(String looping) {
        if (isBusy) {
            showToast(getString(R.string.camera_live_running));
            return;
        }
        isBusy = true;
        // The label uses the same keyword mapping as loadSettings. The raw looping string, such as
        // "3MIN", is what gets passed to CameraCommand.setLooping.
        String loop =  getString(R.string.video_looper_3MIN);
        if (looping.toLowerCase().contains("5min")) {
            loop = getString(R.string.video_looper_5MIN);
        } else if (looping.toLowerCase().contains("3min")) {
            loop = getString(R.string.video_looper_3MIN);
        } else if (looping.toLowerCase().contains("1min")) {
            loop = getString(R.string.video_looper_1MIN);
        }
        looperText.setText(loop);
        String url = CameraCommand.setLooping(looping);
        Logger.log("setLooper url = " + url);
        CommandRequestHelper.getInstance(this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isBusy = false;
                Logger.log("setLooper onFailure ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isBusy = false;
                if (response != null && response.body() != null) {
                    Logger.log("setLooper onResponse body = " + response.body().string());
                    showToast(getString(R.string.settings_finish));
                } else {
                    Logger.log("setLooper onResponse body = " + null);
                }
            }
        });
    }

    /**
     * @param you 0:关闭 1:低 2:中 3:高
     */
    public final void setVolume(String volume, int you) {
        // The two parameters play separate roles: volume is the text sent to the device, and you
        // only picks the label. Callers pass matching pairs such as ("HIGH", 3) and ("OFF", 0). An
        // index outside 0 to 3 leaves the middle label.
        if (isBusy) {
            showToast(getString(R.string.camera_live_running));
            return;
        }
        isBusy = true;
        String show = getString(R.string.volume_middle);
        switch (you) {
            case 0:
                show = getString(R.string.volume_off);
                break;
            case 1:
                show = getString(R.string.volume_low);
                break;
            case 2:
                show = getString(R.string.volume_middle);
                break;
            case 3:
                show = getString(R.string.volume_high);
                break;
        }
        volumeText.setText(show);
        String url = CameraCommand.setVolume(volume);
        Logger.log("setRevolution url = " + url);
        CommandRequestHelper.getInstance(this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isBusy = false;
                Logger.log("setRevolution onFailure ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isBusy = false;
                if (response != null && response.body() != null) {
                    Logger.log("setRevolution onResponse body = " + response.body().string());
                    showToast(getString(R.string.settings_finish));
                } else {
                    Logger.log("setRevolution onResponse body = " + null);
                }
            }
        });
    }

    /**
     * @param you 0:Off  1:Low  2:Mid 3:High
     */
    public final void setCollision(String collision, int you) {
        // Works like setVolume: collision is the text sent to the device and you picks the label.
        // The labels are shared with volume, and an unlisted index shows middle.
        if (isBusy) {
            showToast(getString(R.string.camera_live_running));
            return;
        }
        isBusy = true;
        String show = getString(R.string.volume_middle);
        switch (you) {
            case 0:
                show = getString(R.string.volume_off);
                break;
            case 1:
                show = getString(R.string.volume_low);
                break;
            case 2:
                show = getString(R.string.volume_middle);
                break;
            case 3:
                show = getString(R.string.volume_high);
                break;
        }
        collisionText.setText(show);
        String url = CameraCommand.setCollision(collision);
        Logger.log("setRevolution url = " + url);
        CommandRequestHelper.getInstance(this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isBusy = false;
                Logger.log("setRevolution onFailure ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isBusy = false;
                if (response != null && response.body() != null) {
                    Logger.log("setRevolution onResponse body = " + response.body().string());
                    showToast(getString(R.string.settings_finish));
                } else {
                    Logger.log("setRevolution onResponse body = " + null);
                }
            }
        });
    }

    /**
     * @param movieRes 分辨率选项序号
     */
    public final void setResolution(int movieRes) {
        if (isBusy) {
            showToast(getString(R.string.camera_live_running));
            return;
        }
        // The label is chosen per model from the same index that is sent. For an Hr06fPro, 0 to 3
        // give 2160p25fps, 1440p30fps, 1080p30fps and 720p30fps. For an Hr06f, 1 to 3 give
        // 1296p30fps, 1080p30fps and 720p30fps, while 0 falls to the default 1080p30fps. Any other
        // model always shows 1080p30fps, whatever the index.
        String resolutionShow = "720p30fps";
        if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
            switch (movieRes) {
                case 0:
                    resolutionShow = "2160p25fps";
                    break;
                case 1:
                    resolutionShow = "1440p30fps";
                    break;
                case 2:
                    resolutionShow = "1080p30fps";
                    break;
                case 3:
                    resolutionShow = "720p30fps";
                    break;
                default:
                    resolutionShow = "1080p30fps";
                    break;
            }
        } else if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
            switch (movieRes) {
                case 1:
                    resolutionShow = "1296p30fps";
                    break;
                case 2:
                    resolutionShow = "1080p30fps";
                    break;
                case 3:
                    resolutionShow = "720p30fps";
                    break;
                default:
                    resolutionShow = "1080p30fps";
                    break;
            }
        } else {
            resolutionShow = "1080p30fps";
        }
        resolutionText.setText(resolutionShow);
        isBusy = true;
        // The numeric index itself goes into the command URL; the label above is display only.
        String url = CameraCommand.setMovieResolution(movieRes);
        Logger.log("setRevolution url = " + url);
        CommandRequestHelper.getInstance(this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isBusy = false;
                Logger.log("setRevolution onFailure ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isBusy = false;
                if (response != null && response.body() != null) {
                    Logger.log("setRevolution onResponse body = " + response.body().string());
                    showToast(getString(R.string.settings_finish));
                } else {
                    Logger.log("setRevolution onResponse body = " + null);
                }
            }
        });
    }

    /**
     * @param flicker 0:50hz  1:60hz
     */
    public final void setFlicker(int flicker) {
        if (isBusy) {
            showToast(getString(R.string.camera_live_running));
            return;
        }
        // 0 shows 50hz and any other value shows 60hz. The same number is sent unchanged in the
        // flicker command.
        if (flicker == 0) {
            flashText.setText("50hz");
        } else {
            flashText.setText("60hz");
        }
        isBusy = true;
        String url = CameraCommand.setFlicker(flicker);
        Logger.log("setRevolution url = " + url);
        CommandRequestHelper.getInstance(this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isBusy = false;
                Logger.log("setRevolution onFailure ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isBusy = false;
                if (response != null && response.body() != null) {
                    Logger.log("setRevolution onResponse body = " + response.body().string());
                    showToast(getString(R.string.settings_finish));
                } else {
                    Logger.log("setRevolution onResponse body = " + null);
                }
            }
        });
    }

    /**
     * 格式化SD卡或重启
     *
     * @param format true:格式化SD卡  false:重启
     */
    public final void resetDevice(boolean format) {
        if (isBusy) {
            showToast(getString(R.string.camera_live_running));
            return;
        }
        isBusy = true;
        // The URL defaults to reboot and is replaced by the format command only when format is
        // true, so exactly one command is sent.
        String url = CameraCommand.systemReboot();
        if (format) {
            url = CameraCommand.memoryCardFormat();
        }
        Logger.log("setRevolution url = " + url);
        CommandRequestHelper.getInstance(this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isBusy = false;
                Logger.log("setRevolution onFailure ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isBusy = false;
                if (response != null && response.body() != null) {
                    Logger.log("setRevolution onResponse body = " + response.body().string());
                    showToast(getString(R.string.settings_finish));
                } else {
                    Logger.log("setRevolution onResponse body = " + null);
                }
            }
        });
        // For a reboot the activity finishes right after the request is queued, without waiting
        // for either callback. A format keeps the screen open so its completion toast can be seen.
        if (!format) {
            finish();
        }
    }

    /**
     * These ids only tell the shared option dialog and its click handler which setting is being
     * edited. They are compared in switches and never sent to the device.
     */
    private static final int SETTING_RESOLUTION = 101;
    private static final int SETTING_FLICKERS = 102;
    private static final int SETTING_MIC = 103;
    private static final int SETTING_VOLUME = 104;
    private static final int SETTING_COLLISION = 105;
    private static final int SETTING_LOOPER = 106;

    /**
     * 选择性dialog
     *
     * @param settingItem
     */
    public final void showOptionDialog(final int settingItem) {
        // Resolution, flicker, mic, volume, collision and looping all share this one dialog
        // instance, built with the BaseDialog style.
        if (resolutionDialog == null) {
            resolutionDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        // While the dialog is showing, further row taps do nothing. The guard keeps the content
        // from being inflated a second time over an open dialog.
        if (!resolutionDialog.isShowing()) {
            resolutionDialog.show();
            // A fresh layout is inflated on every show, so visibility changes made for a previous
            // setting do not carry over. Each row starts with the visibility and text defined in
            // the layout file, and the cases below change only what they need.
            View dialogTitle =
                    LayoutInflater.from(this).inflate(R.layout.layout_dialog_resolution, null);
            Window window = resolutionDialog.getWindow();
            if (window != null) {
                window.setContentView(dialogTitle);
            }
            // The four rows are generic option slots. Their meaning depends on settingItem, and
            // onResolutionOptionClick maps each slot back to a value.
            LinearLayout oneResolutionLy = dialogTitle.findViewById(R.id.one_ly);
            LinearLayout twoResolutionLy = dialogTitle.findViewById(R.id.two_ly);
            LinearLayout threeResolutionLy = dialogTitle.findViewById(R.id.three_ly);
            LinearLayout fourResolutionLy = dialogTitle.findViewById(R.id.four_ly);
            LinearLayout hint_ly = dialogTitle.findViewById(R.id.hint_ly);

            TextView oneResolution = dialogTitle.findViewById(R.id.one_text);
            TextView twoResolution = dialogTitle.findViewById(R.id.two_text);
            TextView threeResolution = dialogTitle.findViewById(R.id.three_text);
            TextView fourResolution = dialogTitle.findViewById(R.id.four_text);

            TextView resolutionTitle = dialogTitle.findViewById(R.id.resolution_dialog_title);
            switch (settingItem) {
                case SETTING_RESOLUTION: {
                    Logger.log("SETTING_RESOLUTION NAME = " + CameraCommand.getDeviceName());
                    // For Hr06fPro, rows two to four are hidden while the texts for all four
                    // options are still set. Row one maps to resolution index 0.
                    if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
                        Logger.log("isHr06fPro");
                        twoResolutionLy.setVisibility(View.GONE);
                        threeResolutionLy.setVisibility(View.GONE);
                        fourResolutionLy.setVisibility(View.GONE);
                        oneResolution.setText("2160P 25fps");
                        twoResolution.setText("1440P 30fps");
                        threeResolution.setText("1080P 30fps");
                        fourResolution.setText("720p 30fps");
                    } else if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
                        oneResolutionLy.setVisibility(View.VISIBLE);
                        twoResolutionLy.setVisibility(View.VISIBLE);
                        threeResolutionLy.setVisibility(View.VISIBLE);
                        hint_ly.setVisibility(View.VISIBLE);
                        fourResolutionLy.setVisibility(View.GONE);
                        oneResolution.setText("1296P 30fps");
                        twoResolution.setText("1080P 30fps");
                        threeResolution.setText("720p 30fps");
                    }
                    resolutionTitle.setText(getString(R.string.camera_video_resolution_frames));
                }
                break;
                // Row one is labelled 60hz and row two 50hz, matching setFlicker(1) and
                // setFlicker(0) in the click handler.
                case SETTING_FLICKERS: {
                    oneResolution.setText("60hz");
                    twoResolution.setText("50hz");
                    resolutionTitle.setText(getString(R.string.settings_dialog_title));
                }
                break;
                case SETTING_MIC: {
                    // Row one turns the mic on and row two turns it off. Rows three and four keep
                    // their layout state and have no action for this setting.
                    oneResolution.setText(getString(R.string.mic_on));
                    twoResolution.setText(getString(R.string.volume_off));
                    resolutionTitle.setText(getString(R.string.camera_video_mic));
                }
                break;
                case SETTING_VOLUME: {
                    // Volume and collision list all four levels from high down to off, which the
                    // click handler maps to the indices 3, 2, 1 and 0.
                    threeResolutionLy.setVisibility(View.VISIBLE);
                    fourResolutionLy.setVisibility(View.VISIBLE);
                    oneResolution.setText(getString(R.string.volume_high));
                    twoResolution.setText(getString(R.string.volume_middle));
                    threeResolution.setText(getString(R.string.volume_low));
                    fourResolution.setText(getString(R.string.volume_off));
                    resolutionTitle.setText(getString(R.string.camera_video_volume));
                }
                break;
                case SETTING_COLLISION: {
                    threeResolutionLy.setVisibility(View.VISIBLE);
                    fourResolutionLy.setVisibility(View.VISIBLE);
                    oneResolution.setText(getString(R.string.volume_high));
                    twoResolution.setText(getString(R.string.volume_middle));
                    threeResolution.setText(getString(R.string.volume_low));
                    fourResolution.setText(getString(R.string.volume_off));
                    resolutionTitle.setText(getString(R.string.camera_video_collision));
                }
                break;

                case SETTING_LOOPER: {
                    // Looping uses three rows in ascending order: one, three and five minutes.
                    threeResolutionLy.setVisibility(View.VISIBLE);
                    oneResolution.setText(getString(R.string.video_looper_1MIN));
                    twoResolution.setText(getString(R.string.video_looper_3MIN));
                    threeResolution.setText(getString(R.string.video_looper_5MIN));
                    resolutionTitle.setText(getString(R.string.camera_video_looper));
                }
                break;
            }
            // One lambda serves all four rows. It captures settingItem, so the handler can decide
            // the action from both the setting and the id of the tapped row.
            View.OnClickListener listener = (View view) -> onResolutionOptionClick(settingItem, view);
            oneResolutionLy.setOnClickListener(listener);
            twoResolutionLy.setOnClickListener(listener);
            threeResolutionLy.setOnClickListener(listener);
            fourResolutionLy.setOnClickListener(listener);
        }
    }

    /**
     * @param settingItem 初始分辨率数值是 101，依次类推
     * @param view
     */
    private void onResolutionOptionClick(int settingItem, View view) {
        // The outer switch picks the slot and the inner checks pick the setting. For example, slot
        // two for SETTING_VOLUME calls setVolume("MID", 2), and slot two for resolution on an
        // Hr06f calls setResolution(2).
        switch (view.getId()) {
            case R.id.one_ly: {
                switch (settingItem) {
                    case SETTING_RESOLUTION: {
                        // Slot one is index 0 on Hr06fPro but index 1 on Hr06f, because the Hr06f
                        // list starts at 1296P. Other models send nothing from this slot.
                        if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
                            setResolution(0);
                        } else if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
                            setResolution(1);
                        }

                    }
                    break;
                    case SETTING_FLICKERS: {
                        setFlicker(1);
                    }
                    break;
                    case SETTING_MIC: {
                        setMic(true);
                    }
                    break;
                    case SETTING_VOLUME: {
                        setVolume("HIGH",3);
                    }
                    break;
                    case SETTING_COLLISION: {
                        setCollision("HIGH",3);
                    }
                    break;
                    case SETTING_LOOPER: {
                        setLooping("1MIN");
                    }
                    break;
                }
            }
            break;
            case R.id.two_ly: {
                switch (settingItem) {
                    case SETTING_RESOLUTION: {
                        if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
                            setResolution(1);
                        } else if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
                            setResolution(2);
                        }
                    }
                    break;
                    case SETTING_FLICKERS: {
                        setFlicker(0);
                    }
                    break;
                    case SETTING_MIC: {
                        setMic(false);
                    }
                    break;
                    case SETTING_VOLUME: {
                        setVolume("MID",2);
                    }
                    break;
                    case SETTING_COLLISION: {
                        setCollision("MID",2);
                    }
                    break;
                    case SETTING_LOOPER: {
                        setLooping("3MIN");
                    }
                    break;
                }
            }
            break;
            case R.id.three_ly: {
                // Slots three and four have no action for flicker or mic, and a tap there only
                // closes the dialog.
                if (settingItem == SETTING_RESOLUTION) {
                    if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
                        setResolution(2);
                    } else if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
                        setResolution(3);
                    }
                } else if (settingItem == SETTING_VOLUME) {
                    setVolume("LOW",1);
                } else if (settingItem == SETTING_COLLISION) {
                    setCollision("LOW",1);
                } else if (settingItem == SETTING_LOOPER) {
                    setLooping("5MIN");
                }
            }
            break;
            case R.id.four_ly: {
                // Slot four maps to resolution index 3 only on Hr06fPro; on other models it sends
                // nothing. For volume and collision it sends "OFF".
                if (settingItem == SETTING_RESOLUTION) {
                    if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
                        setResolution(3);
                    } else if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {

                    }
                } else if (settingItem == SETTING_VOLUME) {
                    setVolume("OFF",0);
                    ;
                } else if (settingItem == SETTING_COLLISION) {
                    setCollision("OFF",0);
                }
            }
            break;
            default:
                break;
        }
        // The dialog is dismissed after every slot tap. This includes taps that sent nothing and
        // calls the setter refused because a request was busy.
        resolutionDialog.dismiss();
    }

    /**
     * 选择性dialog
     *
     * @param rest true:格式化SD卡  false:重启
     */
    public final void showWarnDialog(final boolean rest) {
        // Touching outside does not close the warn dialog, so it closes only through its OK or
        // cancel row.
        if (warnDialog == null) {
            warnDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            warnDialog.setCanceledOnTouchOutside(false);
        }
        if (!warnDialog.isShowing()) {
            warnDialog.show();
            View dialogTitle =
                    LayoutInflater.from(this).inflate(R.layout.layout_dialog_warn, null);
            Window window = warnDialog.getWindow();
            if (window != null) {
                window.setContentView(dialogTitle);
            }
            LinearLayout okLayout = dialogTitle.findViewById(R.id.warn_dialog_ok);
            LinearLayout cancelLayout = dialogTitle.findViewById(R.id.warn_dialog_cancel);
            // The format case keeps the content text from the layout. Only a reboot replaces it
            // with warn_dialog_reset.
            TextView contentText = dialogTitle.findViewById(R.id.resolution_dialog_content);
            if (!rest) {
                contentText.setText(getString(R.string.warn_dialog_reset));
            }
            // The lambda captures rest, so the OK row knows whether to format or reboot.
            View.OnClickListener listener = (View view) -> {
                onWarnOptionClick(rest, view);
            };
            okLayout.setOnClickListener(listener);
            cancelLayout.setOnClickListener(listener);
        }
    }

    /**
     * @param rest 是否重置同步，if true代表格式化，if false代表重置
     * @param view
     */
    private void onWarnOptionClick(boolean rest, View view) {
        // Only OK sends a command, and both rows dismiss the dialog. For a reboot, resetDevice
        // also finishes the activity right after the dismiss.
        if (view.getId() == R.id.warn_dialog_ok) {
            resetDevice(rest);
        }
        warnDialog.dismiss();
    }

    /**
     * runOnUiThread runs the Runnable at once when called on the UI thread and posts it otherwise,
     * so the setters' network callbacks can call this from any thread.
     */
    public final void showToast(String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toastLong(RecorderSettingsActivity.this, info);
            }
        });
    }
}
