/*
 * Shows a live RTSP stream from a networked camera and drives the camera's recording, snapshot,
 * lens and resolution settings through HTTP commands. onCreate builds the views, picks the first
 * stream URL and asks the camera for its record status. onResume opens a socket to the camera,
 * starts a five-second wakeup timer and opens the stream after a delay. Button taps go through
 * onClick, which blocks everything but back while a stream is opening. The HTTP commands share the
 * commandBusy flag, and their callbacks post view changes back with runOnUiThread. onStop stops
 * the timer, the player and the socket.
 */
package com.oblator.letraveler.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import com.oblator.letraveler.R;
import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.network.CommandRequestHelper;
import com.oblator.letraveler.player.VideoPlayer;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.utils.DensityUtil;
import com.oblator.letraveler.utils.HyProduct;
import com.oblator.letraveler.utils.ToastUtil;

import common.util.log.Logger;
import lib.common.player.listener.VideoListener;
import lib.common.media.video.socket.CameraConnection;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class CameraLiveActivity extends BaseActivity implements VideoListener, View.OnClickListener{
    /**
     * Socket to the camera's IP. initPlayer picks the port from the product name. The wakeup task
     * writes to it, and onStop disconnects it.
     */
    public CameraConnection cameraConnection;
    public ImageView galleryButton;
    public ImageView settingsButton,cameraShotButton,fullScreenBackButton,fullScreenShotButton,halfScreenButton;
    public ImageView switchCameraButton,resolutionButton,recordButton,recordHint;
    /**
     * fullScreen records which layout toggleFullScreen switched to last. cameraSwitched is passed
     * to setCamera and flips only after a reply containing "OK".
     */
    public boolean fullScreen= false,cameraSwitched= false;
    /**
     * playerRunning is true from playVideo until onPrepared or a failed open, that is while a
     * stream is being opened, not while it plays. urlSwitching blocks a second switch until the
     * delayed start runs.
     */
    public boolean useFirstUrl= true,urlSwitching= false,liveRunning= false,playerRunning= false;
    /**
     * recording follows the camera, set by the status query or by a successful record command.
     * commandBusy lets one HTTP command run at a time. timeSet stops syncCameraTime after its
     * first reply. wakeupRunning tells startWakeup to cancel an old timer first.
     */
    public boolean recording= false,commandBusy= false,timeSet= false,wakeupRunning= false;

    /**
     * Replaced by a new Timer on each startWakeup, because a cancelled Timer cannot schedule
     * again.
     */
    public Timer wakeupTimer;
    public TimerTask wakeupTask = null;
    public AlertDialog resolutionDialog;
    public VideoPlayer videoPlayer;
    public String videoUrl;
    public ContentLoadingProgressBar loadingBar;
    public AlphaAnimation hintAnimation;
    public FrameLayout groupLayout;
    public RelativeLayout titleLayout,shotLayout,playLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window shows the live view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera_live);
        initViews();
        // Runs after initViews because the status reply updates recordButton, recordHint and the
        // other controls found there.
        initVideoUrl();
    }

    public final void initViews() {
        findViewById(R.id.player_view_back).setOnClickListener(this);
        cameraShotButton= findViewById(R.id.player_view_camera_shot);
        cameraShotButton.setOnClickListener(this);
        shotLayout= findViewById(R.id.layout_shot);
        playLayout= findViewById(R.id.layout_play);
        titleLayout= findViewById(R.id.live_layout_title);
        groupLayout= findViewById(R.id.fl_group);
        fullScreenBackButton= findViewById(R.id.record_full_screen_back);
        fullScreenBackButton.setOnClickListener(this);
        fullScreenShotButton= findViewById(R.id.record_full_screen_shot);
        fullScreenShotButton.setOnClickListener(this);
        halfScreenButton= findViewById(R.id.record_half_screen);
        halfScreenButton.setOnClickListener(this);
        settingsButton= findViewById(R.id.player_view_settings);
        settingsButton.setOnClickListener(this);
        switchCameraButton= findViewById(R.id.player_view_switch_camera);
        switchCameraButton.setOnClickListener(this);
        findViewById(R.id.player_view_full_screen).setOnClickListener(this);
        resolutionButton= findViewById(R.id.player_view_resolution);
        resolutionButton.setOnClickListener(this);
        recordButton= findViewById(R.id.player_view_record);
        recordButton.setOnClickListener(this);
        recordHint= findViewById(R.id.record_hint);
        loadingBar = findViewById(R.id.player_loading_bar);
        // Tints the spinner with the theme colour; MULTIPLY blends it with the drawable's own
        // colours.
        loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.main_theme), PorterDuff.Mode.MULTIPLY);

        galleryButton= findViewById(R.id.player_view_gallery);
        galleryButton.setOnClickListener(this);

        videoPlayer = findViewById(R.id.video);
        videoPlayer.setVideoListener(this);

        // The resolution button is hidden for the Pro device name, so the resolution dialog is not
        // opened from this screen on that model.
        if(HyProduct.isHr06fPro(CameraCommand.getDeviceName())){
            resolutionButton.setVisibility(View.GONE);
        }
    }
    public final void initVideoUrl() {
        // true selects the first stream. switchCamera swaps between true and false on the Pro
        // model.
        videoUrl = CameraCommand.liveRTSP(true);
        // finish() only schedules the close, so the log and the status query below still run when
        // no URL is returned.
        if(videoUrl == null)this.finish();

        Logger.log("initIntent videoUrl = " + videoUrl);
        queryCameraStatus();
    }

    /**
     * Asks the camera for its status and sets recording from the reply body. On the UI thread it
     * then updates the record button, hint and control lock, and chains the one-time clock sync. A
     * failed request is ignored, and recording keeps its old value. On the Pro model the wakeup
     * timer calls this every five seconds.
     */
    public final void queryCameraStatus() {
        String url = CameraCommand.getCameraStatus();
        CommandRequestHelper.getInstance(CameraLiveActivity.this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // string() reads the body stream once, so the text is kept here for both the
                    // check and the log.
                    String responseCode = response.body().string();
                    // The match is case-sensitive. A body without this exact substring, even one
                    // that differs only in case, counts as not recording.
                    if (responseCode.contains("=Recording")) {
                        recording = true;
                    } else {
                        recording = false;
                    }

                    Logger.log("onResponse recordState = " + recording + ",body = " + responseCode);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordButton.setBackground(recording ? getResources().getDrawable(R.mipmap.camera_live_record_stop) : getResources().getDrawable(R.mipmap.camera_live_record_start));
                            refreshRecordHint();
                            // While recording, resolution, gallery and settings are made
                            // unclickable and drawn in their pressed images.
                            applyControlState(recording);
                            // Chained here so the clock is set only after the camera has answered
                            // once. The timeSet guard stops repeated Pro status polls from
                            // resending it.
                            syncCameraTime();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows and blinks the red hint while recording. Otherwise it hides it and stops the blink, if
     * one was started.
     */
    public final void refreshRecordHint() {
        Logger.log("setHint recordState = " + recording);
        recordHint.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
        if (recording) {
            startHintAnimation();
        } else {
            if (hintAnimation != null) {
                hintAnimation.cancel();
            }
        }
    }

    /**
     * Each call builds a new animation and attaches it in place of the old one, so repeated status
     * replies do not stack blinks.
     */
    public final void startHintAnimation() {
        hintAnimation = new AlphaAnimation(0.0f, 1.0f);
        hintAnimation.setDuration(500);
        hintAnimation.setRepeatCount(Animation.INFINITE);        //循环次数
        // REVERSE with 500 ms per pass fades 0→1 then 1→0, one full blink a second, until
        // cancelled.
        hintAnimation.setRepeatMode(Animation.REVERSE);
        recordHint.setAnimation(hintAnimation);
        hintAnimation.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.log("onResume liveRunning = " + liveRunning);
        loadingBar.show();

        // liveRunning is false on the first resume and again after onStop has torn the stream
        // down. So returning from the background reconnects the socket, restarts the wakeup timer
        // and reopens the stream.
        if (!liveRunning) {
            initPlayer();
            startLive();
        }
    }

    /**
     * Opens the control socket on a port chosen by product name: 554 for the Hr06f and 2020 for
     * the Pro. Then it starts the periodic wakeup.
     */
    public final void initPlayer() {
        if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
            cameraConnection = new CameraConnection(CameraCommand.getIpAddress(), 554);
        } else if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
            cameraConnection = new CameraConnection(CameraCommand.getIpAddress(), 2020);
        }
        // cameraConnection is assigned only in the two product branches above.
        cameraConnection.connect();

        startWakeup();
    }


    // Sends a wakeup message to the camera every 5 seconds
    public final void startWakeup() {
        // Cancels any running schedule first, so two wakeup tasks never write to the socket at
        // once.
        if (wakeupRunning) {
            stopWakeup();
        }
        wakeupTimer = new Timer();
        wakeupTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread. The Pro branch also polls
                // status, so a recording started or stopped on the camera itself shows up here.
                if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
                    cameraConnection.send("Wakeup\\n");
                } else if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
                    cameraConnection.send("Wakeup\\n");
                    queryCameraStatus();
                }
            }
        };
        // The first send comes 1000 ms after scheduling, then one every 5000 ms until stopWakeup.
        wakeupTimer.schedule(wakeupTask, 1000, 5000);
        wakeupRunning = true;
    }

    /**
     * Clears the flag first, then cancels the task and the timer. Each null check allows a call
     * before startWakeup has run.
     */
    public final void stopWakeup() {
        wakeupRunning= false;
        if (wakeupTask != null) wakeupTask.cancel();
        if (wakeupTimer != null) wakeupTimer.cancel();
        wakeupTimer = null;
    }

    /**
     * Sends the phone's time command once per activity instance. timeSet is set on any reply with
     * a body, whatever its content. A failure leaves it false, so the next status reply tries
     * again.
     */
    public final void syncCameraTime() {
        if (timeSet) return;

        String url = CameraCommand.setCameraTime();
        Logger.log("setCameraTime url = " + url);
        CommandRequestHelper.getInstance(CameraLiveActivity.this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("setCameraTime onFailure e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseCode = response.body().string();

                    timeSet = true;
                    Logger.log("setCameraTime = " + "" + ",body = " + responseCode);
                }
            }
        });
    }


    /**
     * locked=true turns off clicks on the three buttons that would leave the live view or change
     * settings, and shows their pressed images. false restores both.
     */
    public final void applyControlState(boolean locked) {
        resolutionButton.setClickable(!locked);
        galleryButton.setClickable(!locked);
        settingsButton.setClickable(!locked);
        resolutionButton.setBackground(!locked ? getResources().getDrawable(R.mipmap.camera_live_resolution) : getResources().getDrawable(R.mipmap.camera_live_resolution_press));
        galleryButton.setBackground(!locked ? getResources().getDrawable(R.mipmap.camera_live_gallery) : getResources().getDrawable(R.mipmap.camera_live_gallery_press));
        settingsButton.setBackground(!locked ? getResources().getDrawable(R.mipmap.camera_live_settings) : getResources().getDrawable(R.mipmap.camera_live_settings_press_white));
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("CameraLiveActivity onPause");
    }

    /**
     * Asks the camera to start recording. Back sends it when the screen is left while not
     * recording. It does not check commandBusy, but both callbacks clear it.
     */
    public final void sendFinalRecordState() {
        String url = CameraCommand.changeCameraRecordState(true);
        Logger.log("setFinalRecordState url = " + url);
        CommandRequestHelper.getInstance(CameraLiveActivity.this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                commandBusy = false;
                Logger.log("setFinalRecordState onFailure e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                commandBusy = false;

                if (response!= null && response.body() != null) {
                    String responseCode = response.body().string();
                    Logger.log("setFinalRecordState onResponse body = " + responseCode);
                } else {
                    Logger.log("setFinalRecordState onResponse body = " + null);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_view_back:
                finish();
                // The activity object still exists after finish(), so the request is still sent
                // and its callback still runs.
                if(!recording)sendFinalRecordState();
                break;
            default:
                // While a stream is opening (from playVideo until onPrepared, onError or a failed
                // prepare), every button except back only shows a toast.
                if(playerRunning) {
                    showToastMessage(getString(R.string.camera_live_running));
                    return;
                }
                switch (v.getId()) {
                    case R.id.player_view_camera_shot:
                        takeSnapshot(false);
                        break;
                    case R.id.player_view_settings:
                        openSettings();
                        break;
                    case R.id.player_view_switch_camera:
                        switchCamera();
                        break;
                    case R.id.player_view_full_screen:
                    case R.id.record_full_screen_back:
                    case R.id.record_half_screen:
                        toggleFullScreen();
                        break;
                    case R.id.record_full_screen_shot:
                        takeSnapshot(true);
                        break;
                    case R.id.player_view_resolution:
                        showResolutionDialog();
                        break;
                    case R.id.player_view_record:
                        toggleRecord();
                        break;
                    case R.id.player_view_gallery:
                        openGallery();
                        break;
                }
                break;
        }
    }

    /**
     * showOnScreen is true for the full-screen shot button. That path shows a short platform
     * Toast, while the normal button uses the long ToastUtil toast. A failed request or a reply
     * without "ok" shows nothing.
     */
    public final void takeSnapshot(boolean showOnScreen) {
        // commandBusy is set before the request is handed off, so a fast reply clears it. Both
        // callbacks clear it.
        if (commandBusy) {
            showToastMessage(getString(R.string.camera_live_running));
            return;
        }

        String url = CameraCommand.cameraSnapshot();
        Logger.log("cameraShot url = " + url);

        commandBusy = true;
        CommandRequestHelper.getInstance(CameraLiveActivity.this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                commandBusy = false;
                Logger.log("cameraShot onFailure e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                commandBusy = false;

                if (response != null && response.body() != null) {
                    String responseCode = response.body().string();
                    Logger.log("cameraShot onResponse body = " + responseCode);
                    // Lowercasing first means "OK", "Ok" and "ok" all count as success.
                    if (responseCode.toLowerCase().contains("ok")) {
                        if (showOnScreen) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CameraLiveActivity.this, getString(R.string.take_photo_success), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            showToastMessage(getString(R.string.take_photo_success));
                        }
                    }
                } else {
                    Logger.log("cameraShot onResponse body = " + null);
                }
            }
        });
    }


    /**
     * Switches the view between cameras in one of two ways by product. The Pro model swaps between
     * its two RTSP URLs and restarts playback locally. The Hr06f sends a setCamera command and
     * waits for "OK". Other product names do nothing.
     */
    public final void switchCamera() {
        if (commandBusy) {
            showToastMessage(getString(R.string.camera_live_running));
            return;
        }
        // Only the Hr06f branch sets commandBusy. The Pro branch is guarded by urlSwitching, which
        // playVideo's delayed task clears.
        if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
            if (urlSwitching) return;
            urlSwitching = true;

            if (useFirstUrl) {
                videoUrl = CameraCommand.liveRTSP(false);
                if (liveRunning) {
                    stopLive();
                }
                loadingBar.show();
                // stopLive always clears liveRunning, so this start always runs. The stream
                // reopens about 1000 ms later.
                if(!liveRunning)startLive();
            } else {
                videoUrl = CameraCommand.liveRTSP(true);
                if (liveRunning) {
                    stopLive();
                }
                loadingBar.show();
                if(!liveRunning)startLive();
            }

            // Flipped at once, not after the new stream opens. The next switch picks the other URL
            // even if this one failed to open.
            useFirstUrl = !useFirstUrl;
        } else if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
            String url = CameraCommand.setCamera(cameraSwitched);
            Logger.log("switchCamera url = " + url);

            commandBusy = true;
            CommandRequestHelper.getInstance(CameraLiveActivity.this).sendCmd(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    commandBusy = false;
                    Logger.log("switchCamera onFailure e = " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    commandBusy = false;

                    if (response!= null && response.body() != null) {
                        String responseCode = response.body().string();
                        Logger.log("switchCamera onResponse body = " + responseCode);

                        // Unlike the snapshot and record replies, this match is case-sensitive, so
                        // only an upper-case "OK" flips cameraSwitched.
                        if (responseCode.contains("OK")) {
                            cameraSwitched= !cameraSwitched;
                        }
                    } else {
                        Logger.log("switchCamera onResponse body = " + null);
                    }
                }
            });
        }
    }

    /**
     * Stops and releases the player only while it reports playing. liveRunning is cleared either
     * way, so a stream that is still opening is not stopped here.
     */
    public final void stopLive() {
        Logger.log("liveStop liveRunning = " + liveRunning);
        if (liveRunning) {
            // The null check covers a call before initViews has set videoPlayer.
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                videoPlayer.stop();
                videoPlayer.release();
            }
            // Cleared after the stop so that startLive, onResume and switchCamera see the stream
            // as down.
            liveRunning = false;
        }
    }

    /**
     * liveRunning is set as soon as playVideo returns, before the stream has opened.
     */
    public final void startLive() {
        Logger.log("liveStart liveRunning = " + liveRunning);
        if (!liveRunning) {
            playVideo();
            liveRunning = true;
        }
    }

    /**
     * The stream opens 1000 ms after the call. playerRunning is set even when a start is already
     * pending, and onPrepared, onError or a failed prepare clears it.
     */
    public void playVideo() {
        Logger.log("playVideo playerRunning = " + playerRunning + ",videoUrl = " + videoUrl);
        // While an open is already pending, no second delayed open is posted. Together with the
        // onClick guard, this keeps overlapping opens from stacking.
        if (!playerRunning) {
            // The Handler uses the calling thread's looper. The callers here are onResume, onClick
            // handlers and restartLiveDelayed's handler, all on the UI thread, so prepare also
            // runs there.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (videoUrl != null) {
                        videoPlayer.setPath(videoUrl);
                        videoPlayer.adjustSizeToScreenWidth();
                        try {
                            videoPlayer.prepare(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.log("playVideo e = " + e.toString());
                            loadingBar.hide();
                            playerRunning = false;
                        }
                    }

                    // Cleared whether or not the open worked, or even if there was no URL, so a
                    // later switch is never blocked for good.
                    urlSwitching = false;
                }
            },1000);
        }
        playerRunning = true;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp,int width, int height,int sarNum, int sarDen) {
        Logger.log("player onVideoSizeChanged");
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger.log("player onPrepared");
        loadingBar.hide();
        videoPlayer.start();
        // Cleared last, after start() has been issued, so no button acts on a player that is still
        // being started.
        playerRunning = false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.log("player onCompletion");
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp,int what,int extra) {
        // A stream that fails to open stops the loading bar and reopens the other buttons.
        loadingBar.hide();
        playerRunning = false;
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Logger.log("player onSeekComplete" );
    }

    @Override
    public void onTimedText(IMediaPlayer mp, IjkTimedText ijkTimedText){
        Logger.log("onTimedText "+"ijkTimedText = "+ijkTimedText.getText());
    }


    /**
     * The dialog object is built once and reused, but its content view is inflated again on each
     * show. The row labels and click wiring are set fresh for the current product, and a second
     * tap while it is showing does nothing.
     */
    public final void showResolutionDialog() {
        if (resolutionDialog == null) {
            resolutionDialog = new AlertDialog.Builder(CameraLiveActivity.this, R.style.BaseDialog).create();
        }
        if (!resolutionDialog.isShowing()) {
            resolutionDialog.show();
            Window window = null;
            // The inflated view is placed in the window after show(), replacing the dialog's
            // default content.
            View settingDialog = LayoutInflater.from(CameraLiveActivity.this).inflate(R.layout.layout_dialog_resolution, null);
            window = resolutionDialog.getWindow();
            if (window != null) {
                window.setContentView(settingDialog);
            }

            LinearLayout oneLayout = settingDialog.findViewById(R.id.one_ly);
            LinearLayout twoLayout = settingDialog.findViewById(R.id.two_ly);
            LinearLayout threeLayout = settingDialog.findViewById(R.id.three_ly);
            LinearLayout fourLayout = settingDialog.findViewById(R.id.four_ly);
            LinearLayout hintLayout= settingDialog.findViewById(R.id.hint_ly);
            TextView oneText = settingDialog.findViewById(R.id.one_text);
            TextView twoText = settingDialog.findViewById(R.id.two_text);
            TextView threeText = settingDialog.findViewById(R.id.three_text);
            TextView fourText = settingDialog.findViewById(R.id.four_text);
            // For the Pro model only the first row stays visible. The other three still get labels
            // and the listener but are hidden.
            if (HyProduct.isHr06fPro(CameraCommand.getDeviceName())) {
                Logger.log("isHr06fPro");
                threeLayout.setVisibility(View.GONE);
                twoLayout.setVisibility(View.GONE);
                fourLayout.setVisibility(View.GONE);
                oneText.setText("2160P 25fps");
                twoText.setText("1440P 30fps");
                threeText.setText("1080P 30fps");
                fourText.setText("720p 30fps");

                View.OnClickListener listener = view->onResolutionSelectedPro(view);
                oneLayout.setOnClickListener(listener);
                twoLayout.setOnClickListener(listener);
                threeLayout.setOnClickListener(listener);
                fourLayout.setOnClickListener(listener);
            } else if (HyProduct.isHr06f(CameraCommand.getDeviceName())) {
                oneText.setText("1296P 30fps");
                twoText.setText("1080P 30fps");
                threeText.setText("720p 30fps");
                oneLayout.setVisibility(View.VISIBLE);
                twoLayout.setVisibility(View.VISIBLE);
                threeLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.VISIBLE);
                fourLayout.setVisibility(View.GONE);

                View.OnClickListener listener = view->onResolutionSelectedF(view);
                oneLayout.setOnClickListener(listener);
                twoLayout.setOnClickListener(listener);
                threeLayout.setOnClickListener(listener);
                fourLayout.setOnClickListener(listener);
            }
        }
    }

    /**
     * Maps the rows to resolution indices 0-3, so the visible first row sends 0.
     */
    private void onResolutionSelectedPro(View v) {
        switch (v.getId()) {
            case R.id.one_ly:
                setResolution(0);
                break;

            case R.id.two_ly:
                setResolution(1);
                break;

            case R.id.three_ly:
                setResolution(2);
                break;

            case R.id.four_ly:
                setResolution(3);
                break;
        }
        // Dismissed after any tap, including one on a row with no case.
        resolutionDialog.dismiss();
    }

    /**
     * Maps the Hr06f rows one to one higher: first row → 1, second → 2, third → 3. Index 0 is
     * never sent from here.
     */
    private void onResolutionSelectedF(View v) {
        switch (v.getId()) {
            case R.id.one_ly:
                setResolution(1);
                break;

            case R.id.two_ly:
                setResolution(2);
                break;

            case R.id.three_ly:
                setResolution(3);
                break;
        }
        resolutionDialog.dismiss();
    }

    /**
     * Sends the new resolution, then restarts the stream without waiting for the reply. Stop
     * happens now, startLive runs 500 ms later, and playVideo opens the stream 1000 ms after that,
     * so about 1.5 s after the tap.
     */
    public final void setResolution(int resolution) {
        // Unlike the other commands, a busy state returns here without a toast. The dialog has
        // already been dismissed by then.
        if (commandBusy) return;
        commandBusy = true;

        String url = CameraCommand.setMovieResolution(resolution);
        Logger.log("setRevolution url = " + url);
        CommandRequestHelper.getInstance(CameraLiveActivity.this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                commandBusy = false;
                Logger.log("setRevolution onFailure e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                commandBusy = false;

                if (response != null && response.body() != null) {
                    String responseCode = response.body().string();
                    Logger.log("setRevolution onResponse body = " + responseCode);
                    // "Settings done" is shown for any reply with a body; its content is not
                    // checked.
                    showToastMessage(getString(R.string.settings_finish));

                } else {
                    Logger.log("setRevolution onResponse body = " + null);
                }
            }
        });
        // Runs even when the command fails, so the stream always restarts after a selection.
        restartLiveDelayed();

    }

    /**
     * Flips fullScreen first, then changes the layout, then asks for the matching orientation.
     * Back, half-screen and the full-screen button all toggle through here.
     */
    public final void toggleFullScreen() {
        Logger.log("changeScreen isFullScreen = " + fullScreen);
        if (fullScreen) {
            fullScreen = false;
            exitFullScreen();
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            fullScreen = true;
            enterFullScreen();
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 进入全屏
     */
    public final void enterFullScreen() {
        // Hides the status and navigation bars through ImmersionBar before stretching the video
        // group.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        mImmersionBar.init();

        // The video group fills its parent, and the title, shot and play panels are hidden. The
        // three overlay buttons become the only controls.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        groupLayout.setLayoutParams(layoutParams);
        shotLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        fullScreenBackButton.setVisibility(View.VISIBLE);
        fullScreenShotButton.setVisibility(View.VISIBLE);
        halfScreenButton.setVisibility(View.VISIBLE);
    }

    /**
     * 退出全屏
     */
    public final void exitFullScreen() {
        // Shows the bars again with the theme status colour, then sets the portrait layout again
        // in code, because enterFullScreen replaced the group's layout params.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.hideBar(BarHide.FLAG_SHOW_BAR);
        mImmersionBar.statusBarColor(R.color.main_theme);
        mImmersionBar.init();
        shotLayout.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        // The title is 60 dp tall and pushed down by the status bar height, since the layout is
        // set up to draw under the status bar.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 60));
        titleParams.setMargins(0, getStatusBarHeight(this), 0, 0);
        titleLayout.setLayoutParams(titleParams);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 255));
        // The group sits just below the title. For example, if dip2px gives 180 px for 60 dp and
        // the status bar is 72 px, the 255 dp group starts 252 px from the top.
        layoutParams.setMargins(0, DensityUtil.dip2px(this, 60) + getStatusBarHeight(this), 0, 0);
        groupLayout.setLayoutParams(layoutParams);
        fullScreenBackButton.setVisibility(View.GONE);
        fullScreenShotButton.setVisibility(View.GONE);
        halfScreenButton.setVisibility(View.GONE);
    }

    /**
     * Asks for the opposite of the current recording state. recording changes only once the camera
     * replies "ok".
     */
    public final void toggleRecord() {
        if (commandBusy) {
            showToastMessage(getString(R.string.camera_live_running));
            return;
        }
        Logger.log("changeRecordState recordState = " + recording);

        if (recording) {
            setRecordState(false);
        } else {
            setRecordState(true);
        }
    }

    /**
     * Shows the spinner and sends the record command. On an "ok" reply, recording takes the
     * requested value. Replies containing 716 or 706 show the insert-SD-card message and leave
     * recording unchanged. A failed request only hides the spinner and shows "settings failed".
     */
    public final void setRecordState(final boolean record) {
        // A second guard for calls that do not come through toggleFullScreen's caller
        // toggleRecord. It returns silently, without a toast.
        if (commandBusy) return;
        loadingBar.show();
        commandBusy = true;

        String url = CameraCommand.changeCameraRecordState(record);
        Logger.log("setRecordState url = " + url);

        CommandRequestHelper.getInstance(CameraLiveActivity.this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                commandBusy = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.hide();
                        showToastMessage(getString(R.string.settings_failed));
                    }
                });

                Logger.log("setRecordState onFailure e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                commandBusy = false;

                if (response != null && response.body() != null) {
                    String responseCode = response.body().string();

                    // Compared case-insensitively, so "OK" or "ok" both confirm the change.
                    if (responseCode.toLowerCase().contains("ok")) {
                        recording = record;
                        showToastMessage(getString(R.string.settings_finish));
                    } else if (responseCode.toLowerCase().contains("716") || responseCode.toLowerCase().contains("706")) {
                        showToastMessage(getString(R.string.insert_sd_card));
                    }
                    Logger.log("setRecordState onResponse body = " + responseCode);
                } else {
                    Logger.log("setRecordState onResponse body = " + null);
                }

                // Runs for every reply, so the button, the control lock and the hint always show
                // the current recording value, changed or not.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordButton.setBackground(recording ? getResources().getDrawable(R.mipmap.camera_live_record_stop) : getResources().getDrawable(R.mipmap.camera_live_record_start));
                        applyControlState(recording);
                        refreshRecordHint();
                        loadingBar.hide();
                    }
                });

            }
        });
    }

    /**
     * Stops the stream now and starts it 500 ms later. playVideo then waits another 1000 ms,
     * giving the camera time to apply the setting.
     */
    public final void restartLiveDelayed() {
        if (liveRunning) {
            stopLive();
        }
        // A Handler built here uses the caller's looper. setResolution is reached from dialog
        // clicks on the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startLive();
            }
        }, 500);
    }

    /**
     * Teardown runs only when liveRunning is set. That also leaves liveRunning false, so onResume
     * rebuilds the connection, timer and stream.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.log("onStop");

        // Stops the wakeup before disconnecting, so the timer task does not write to the socket
        // after it closes.
        if (liveRunning) {
            stopWakeup();
            stopLive();
            cameraConnection.disconnect();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("onConfigurationChanged = " + newConfig.orientation);
    }

    /**
     * Finishes after starting settings, so this screen leaves the back stack. Coming back needs a
     * new start.
     */
    public final void openSettings() {
        startActivity(new Intent(this, RecorderSettingsActivity.class));
        finish();
    }

    public final void openGallery() {
        startActivity(new Intent(this, RecorderGalleryActivity.class));
        finish();
    }

    /**
     * Stops and releases the player on destroy, whatever liveRunning says, because stopLive
     * releases it only while it plays.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayer.stop();
        videoPlayer.release();
    }

    // The back key is consumed; the screen is left through its back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts to the UI thread, so the HTTP callbacks, which do not run on the UI thread, can call
     * it directly.
     */
    public final void showToastMessage(final String msg) {
        CameraLiveActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               ToastUtil.toastLong(CameraLiveActivity.this,msg);
            }
        });
    }

    /**
     * Starts this screen from any Context with a plain explicit intent and no extras.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, CameraLiveActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels. When the resource is not found
     * it returns 0, so exitFullScreen then places the title at the top.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for a name it cannot find, so only a positive id is read.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
