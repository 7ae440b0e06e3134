/*
 * Plays one video, either a file on the device or one fetched from the camera, with a play/pause
 * button, a seek bar, a full-screen toggle and a delete action. onCreate reads the path, name and
 * local flag from the intent and binds the views. onResume schedules the open, and onPrepared
 * starts playback and a once-a-second timer that moves the seek bar and pauses near the end.
 * Dragging the seek bar seeks the player and restarts the timer, while isTrackingTouch keeps the
 * timer from overwriting the thumb. onStop and onDestroy release the player and cancel the timer,
 * and the boolean flags let the next onResume open it again; deleting removes the local record or
 * sends a delete command to the camera, then closes the screen.
 */
package com.oblator.letraveler.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import com.oblator.letraveler.R;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.network.CommandRequestHelper;
import com.oblator.letraveler.player.VideoPlayer;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.utils.DensityUtil;
import com.oblator.letraveler.utils.LocalFileUpdateUtils;

import common.util.log.Logger;
import lib.common.player.listener.VideoListener;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class LocalVideoViewActivity extends BaseActivity implements View.OnClickListener, VideoListener {
    public String fileName = null;
    public String filePath = null;
    /**
     * When true, filePath is played and deleted as a device path; when false it is passed through
     * CameraCommand for both playback and deletion.
     */
    public boolean isLocalFile = false;
    /**
     * Set while the user drags the seek bar, so the progress timer skips its update and does not
     * move the thumb under the finger.
     */
    public boolean isTrackingTouch = false;
    public ContentLoadingProgressBar loadingBar;
    public TextView videoNameView;
    public FrameLayout groupLayout;
    public RelativeLayout titleLayout;
    /**
     * Starts false with the controls shown; each tap on the video area flips it through
     * setControlsVisible.
     */
    public boolean controlsHidden = false;
    public ImageView startButton;
    public ImageView fullScreenButton;
    public SeekBar playerProgress;
    public Timer progressTimer;
    public TimerTask progressTask;
    /**
     * Mirrors whether the player was last started or paused, and so picks what the play button
     * does next.
     */
    public boolean isPlaying = false;
    /**
     * Set by playIfNotStarted and cleared by stopPlayback, so the video is opened once per resume
     * that follows creation or a stop.
     */
    public boolean isVideoStarted = false;
    /**
     * Keeps playVideo from scheduling a second open while one is pending.
     */
    public boolean isPlayerRunning = false;
    /**
     * Lets startProgressTimer cancel an earlier timer, and lets a seek start a timer only when
     * none is running.
     */
    public boolean isTimerRunning = false;
    public AlertDialog deleteDialog;
    public boolean isFullScreen = false;
    public VideoPlayer videoPlayer;
    /**
     * Created while the activity is constructed on the main thread, so the delayed open in
     * playVideo runs there; stopPlayback clears its queue.
     */
    public Handler handler = new Handler();

    /**
     * readIntentExtras must run before bindViews, which puts fileName in the title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);

        readIntentExtras();

        bindViews();

    }

    /**
     * Repeating the release and cancel after onStop has no further effect, because stopPlayback
     * checks isVideoStarted and stopProgressTimer null-checks what it cancels.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
        stopProgressTimer();
    }

    /**
     * Runs on first show and after every return from onStop, which is what reopens the video after
     * stopPlayback.
     */
    @Override
    public void onResume() {
        super.onResume();
        playIfNotStarted();
    }

    /**
     * Leaving the screen releases the player instead of pausing it, so on return the video is
     * opened again rather than resumed.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.log("onStop");

        stopPlayback();

        stopProgressTimer();
    }

    /**
     * Convenience launcher; readIntentExtras reads the extras back with the same keys.
     */
    public static void start(Context context, String filePath, String fileName, boolean isLocal) {
        context.startActivity(createIntent(context, filePath, fileName, isLocal));
    }

    public static  Intent createIntent(Context context,String filePath,String fileName,boolean isLocal){
        Intent intent = new Intent(context, LocalVideoViewActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        intent.putExtra(EXTRA_IS_LOCAL,isLocal);
        return intent;

    }
    private static final String EXTRA_IS_LOCAL ="IsLocal";
    private static final String EXTRA_FILE_NAME ="fileName";
    private static final String EXTRA_FILE_PATH ="filePath";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.local_video_view_back:
                finish();
                break;
            case R.id.local_video_start:
                // Toggles between playing and paused according to isPlaying.
                if (isPlaying) {
                    applyPlayState(false);
                } else {
                    applyPlayState(true);
                }
                break;
            case R.id.fl_group:
                // Passing controlsHidden shows the controls when they are hidden and hides them
                // when shown; on the first tap it is false, so the controls go invisible.
                setControlsVisible(controlsHidden);
                break;
            case R.id.local_full_screen:
                toggleFullScreen();

                break;
            case R.id.local_video_view_delete:
                showDeleteDialog();
                break;
        }
    }

    public final void readIntentExtras() {
        filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        fileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
        // A missing extra defaults to false, so the path is then treated as a camera file.
        isLocalFile = getIntent().getBooleanExtra(EXTRA_IS_LOCAL,false);
        Logger.log("LocalVideoViewActivity filePath = " + filePath + ",fileName = " + fileName);
    }

    public final void bindViews() {
        videoPlayer = findViewById(R.id.local_video);
        loadingBar = findViewById(R.id.local_video_loading_bar);
        playerProgress = findViewById(R.id.player_progress);
        startButton = findViewById(R.id.local_video_start);
        fullScreenButton = findViewById(R.id.local_full_screen);
        groupLayout = findViewById(R.id.fl_group);
        titleLayout = findViewById(R.id.layout_title);
        videoNameView = findViewById(R.id.local_video_name);
        if (fileName != null) {
            videoNameView.setText(fileName);
        }
        findViewById(R.id.local_video_view_back).setOnClickListener(this);
        findViewById(R.id.local_video_view_delete).setOnClickListener(this);
        startButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        // The loading bar stays up until onPrepared or onError hides it.
        loadingBar.show();


        videoPlayer.setVideoListener(this);

        playerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps the 0 to 100 bar onto a time: with a 120000 ms duration, progress 25
                    // gives 120000 * 25 / 100 = 30000 ms.
                    long time = (long) (videoPlayer.getDuration() * progress / 100.0f);
                    videoPlayer.seekTo(time);
                    // Seeking resumes playback and restarts the timer if the end check had stopped
                    // it, so dragging back from the end plays again.
                    applyPlayState(true);
                    if (!isTimerRunning) {
                        startProgressTimer();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.log("onStartTrackingTouch");
                isTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = false;
            }
        });
    }

    /**
     * Clears isPlayerRunning once loading is done, then starts playback and the progress timer.
     * The icon change goes through runOnUiThread so it reaches the view on the main thread
     * whichever thread delivered this callback.
     */
    @Override
    public void onPrepared(IMediaPlayer imediaPlayer) {
        loadingBar.hide();
        videoPlayer.start();
        isPlaying = true;
        isPlayerRunning = false;
        startProgressTimer();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startButton.setBackground(getResources().getDrawable(R.mipmap.camera_playback_pause));
            }
        });

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    /**
     * Hides the loading bar and clears isPlayerRunning so a later playVideo can schedule another
     * open; returning false leaves the error unhandled here.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        loadingBar.hide();
        isPlayerRunning = false;
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {

    }

    /**
     * Subtitle text is only logged; nothing is drawn on screen.
     */
    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
        Logger.log("onTimedText ijkTimedText = " + ijkTimedText.getText());
    }

    /**
     * The open runs 1000 ms later on the main looper unless stopPlayback drops it. isPlayerRunning
     * is set at once, not when the delayed open runs, so a second call inside the delay schedules
     * nothing.
     */
    public void playVideo() {
        Logger.log("playVideo playerRunning = " + isPlayerRunning);

        if (!isPlayerRunning) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null path skips the open entirely, leaving the loading bar shown.
                    String videoUrl = filePath;
                    if (videoUrl != null) {
                        // Camera videos are played from the address CameraCommand.getFile builds
                        // from the path; local paths reach the player unchanged.
                        if (!isLocalFile) {
                            videoUrl = CameraCommand.getFile(videoUrl);
                        }

                        Logger.log("playVideo videoUrl = " + videoUrl);
                        videoPlayer.setPath(videoUrl);
                        // An open failure stops the loading bar and lets a later playVideo retry.
                        try {
                            videoPlayer.prepare(false);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.log("playVideo e = " + e.toString());
                            loadingBar.hide();
                            isPlayerRunning = false;
                        }
                    }
                }
            }, 1000);
        }

        isPlayerRunning = true;
    }

    /**
     * Opens only on the first resume after creation or after stopPlayback, so a resume that
     * follows a pause without a stop schedules no second open.
     */
    public final void playIfNotStarted() {
        if (!isVideoStarted) {
            playVideo();
            isVideoStarted = true;
        }
    }

    /**
     * A pending open is dropped and the player is stopped and released, playing or paused. The
     * flags are reset so the next onResume reopens.
     */
    public final void stopPlayback() {
        if (isVideoStarted) {
            handler.removeCallbacksAndMessages(null);
            if (videoPlayer != null) {
                videoPlayer.stop();
                videoPlayer.release();
            }
            isPlayerRunning = false;
            isVideoStarted = false;
        }
    }

    /**
     * Drives the player and the button icon together, so isPlaying and the icon match the last
     * call.
     */
    public final void applyPlayState(boolean isPlay) {
        if (isPlay) {
            videoPlayer.start();
            isPlaying = true;
            startButton.setBackground(getResources().getDrawable(R.mipmap.camera_playback_pause));
        } else {
            videoPlayer.pause();
            isPlaying = false;
            startButton.setBackground(getResources().getDrawable(R.mipmap.camera_playback_start));
        }
    }

    /**
     * The flag flips first, then the layout changes, then the requested orientation switches
     * between portrait and landscape.
     */
    public final void toggleFullScreen() {
        Logger.log("changeScreen isFullScreen = " + isFullScreen);
        if (isFullScreen) {
            isFullScreen = false;
            exitFullScreen();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isFullScreen = true;
            enterFullScreen();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Hides the system bars with ImmersionBar, lets the video group fill its parent and takes the
     * title bar out of layout with GONE.
     */
    public final void enterFullScreen() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.hideBar(BarHide.FLAG_HIDE_BAR);
        bar.init();
        LinearLayout.LayoutParams fullLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        groupLayout.setLayoutParams(fullLP);

        titleLayout.setVisibility(View.GONE);
        fullScreenButton.setBackground(getDrawable(R.drawable.live_half_screen_selector));
    }

    /**
     * Restores the bars with the theme status bar colour and gives the title bar back its 60 dp
     * height.
     */
    public final void exitFullScreen() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.hideBar(BarHide.FLAG_SHOW_BAR);
        bar.statusBarColor(R.color.main_theme);
        bar.init();
        titleLayout.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams titleLayout_LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 60));
        // A top margin equal to the status bar height keeps the title below the status bar once it
        // shows again.
        titleLayout_LP.setMargins(0, getStatusBarHeight(this), 0, 0);
        titleLayout.setLayoutParams(titleLayout_LP);

        LinearLayout.LayoutParams fullLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        groupLayout.setLayoutParams(fullLP);

        fullScreenButton.setBackground(getDrawable(R.drawable.local_full_screen_selector));

    }

    /**
     * controlsHidden is flipped rather than set from the argument. onClick passes controlsHidden,
     * showing hidden controls and hiding shown ones, which keeps the two in step.
     */
    public final void setControlsVisible(boolean isTrue) {
        if (isTrue) {
            startButton.setVisibility(View.VISIBLE);
            playerProgress.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.INVISIBLE);
            playerProgress.setVisibility(View.INVISIBLE);
            fullScreenButton.setVisibility(View.INVISIBLE);
        }

        controlsHidden = !controlsHidden;
    }

    /**
     * Reads the platform dimension named status_bar_height; getIdentifier returns 0 when it is not
     * found, and the method then returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public final void showDeleteDialog() {

        // The dialog is created once and reused on later delete taps.
        if (deleteDialog == null) {
            deleteDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            deleteDialog.setCanceledOnTouchOutside(false);
        }
        // A tap while the dialog is up does nothing, so the layout is not inflated twice.
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.layout_dialog_warn, null);
            // The custom layout is set on the window after show(), since AlertDialog builds its
            // own content when first shown and would replace one set earlier.
            Window window = deleteDialog.getWindow();
            if (window != null) {
                window.setContentView(view);
            }
            LinearLayout okBtn = view.findViewById(R.id.warn_dialog_ok);
            LinearLayout cancel = view.findViewById(R.id.warn_dialog_cancel);
            TextView title = view.findViewById(R.id.resolution_dialog_content);
            title.setText(getString(R.string.warn_dialog_delete_file));
            // Both buttons share one listener that dispatches on view id.
            View.OnClickListener onClickListener = v -> {
                onDialogButtonClick(v);
            };
            okBtn.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);

        }
    }

    /**
     * Both buttons dismiss the dialog; only OK deletes and then finishes the activity, so the
     * screen does not stay on a deleted video.
     */
    private void onDialogButtonClick(View v) {
        switch (v.getId()) {
            case R.id.warn_dialog_cancel:
                deleteDialog.dismiss();
                break;
            case R.id.warn_dialog_ok:
                deleteDialog.dismiss();
                // Local deletion passes fileName, not filePath, to DaoSessionManager and raises
                // LocalFileUpdateUtils.isForceFileUpdate.
                if (isLocalFile) {
                    if (fileName != null) {
                        DaoSessionManager.getInstance().deleteFile(fileName);
                        LocalFileUpdateUtils.isForceFileUpdate = true;
                    }
                } else {
                    if (filePath != null) {
                        String deleteUrl = CameraCommand.deleteFile(filePath);
                        Logger.log("DELETE file url = " + deleteUrl);
                        // The request runs asynchronously and the activity finishes without
                        // waiting; both callbacks only log, so a failed delete is not shown to the
                        // user.
                        CommandRequestHelper.getInstance(this).sendCmd(deleteUrl, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Logger.log("deleteFileRun onFailure ");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.body() != null) {
                                    Logger.log("onResponse call.body = " + response.body().string());
                                }
                            }
                        });
                    }
                    // Set whether or not a request was sent, including when filePath is null.
                    RecorderGalleryActivity.needsRefresh = true;
                }
                finish();
                break;
        }
    }

    /**
     * Cancels any running timer first so only one task updates the seek bar. The task fires at
     * once and then every 1000 ms on the Timer's own thread.
     */
    public final void startProgressTimer() {
        if (isTimerRunning)
            stopProgressTimer();

        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (!isTrackingTouch) {
                    // Player and view calls are posted to the UI thread because the TimerTask runs
                    // on the Timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long timeDuration = videoPlayer.getDuration();
                            videoPlayer.getCurrentPosition();
                            // A duration under 1 ms, as before it is known, is clamped to 1 so the
                            // division below never divides by zero.
                            long duration = timeDuration < 1L ? 1L : timeDuration;
                            // Position as a whole percent: 30000 of 60000 ms gives 50, while 59500
                            // gives 99, which takes the end branch below.
                            int pos = (int) (videoPlayer.getCurrentPosition() * 100L / duration);

                            // Past 98% counts as the end of the video
                            if (pos > 98) {
                                playerProgress.setProgress(100);
                                stopProgressTimer();
                                // Stopping the timer and pausing here leaves the bar at 100 until
                                // a seek restarts both.
                                applyPlayState(false);
                            } else {
                                playerProgress.setProgress(pos);
                            }
                        }
                    });

                }

            }
        };
        progressTimer.schedule(progressTask, 0, 1000);

        isTimerRunning = true;
    }

    /**
     * Can be called when no timer exists; the null checks skip the cancels.
     */
    public final void stopProgressTimer() {
        isTimerRunning = false;
        if (progressTask != null) {
            progressTask.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // progressTask is left set; cancelling it again later has no effect.
        progressTimer = null;
    }
}
