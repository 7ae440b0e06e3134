/*
 * Plays back one recorded camera video and lets the user delete it. The file path and name come
 * from the launching intent. Each onResume goes through resumePlayback to playVideo, which waits
 * one second, builds a URL with CameraCommand.getFile and prepares the VideoPlayer; onPrepared
 * then starts playback. onStop and onDestroy call stopPlayback, which drops any pending load and
 * releases the player. The flags playerStarted, playerRunning and isPrepared are shared by these
 * steps. The delete dialog sends a request through CommandRequestHelper, marks the gallery for
 * refresh and finishes at once, without waiting for the response.
 */
package com.oblator.letraveler.player.playback;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.oblator.letraveler.R;
import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.network.CommandRequestHelper;
import com.oblator.letraveler.player.VideoPlayer;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.ui.activity.RecorderGalleryActivity;

import common.util.log.Logger;
import lib.common.player.listener.VideoListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class VideoReviewActivity extends BaseActivity implements VideoListener, View.OnClickListener {

    /**
     * Both values come from intent extras and may be null. With a null filePath, playVideo loads
     * nothing and the delete dialog sends no request.
     */
    public String fileName = null;
    public String filePath = null;

    public VideoPlayer videoPlayer;
    public ContentLoadingProgressBar loadingBar;
    /**
     * Flipped by each tap on the group view; true means the play button is INVISIBLE.
     */
    public boolean iconHidden = false;
    public ImageView playButton;
    /**
     * Set in onPrepared but also flipped by setPlayState, so it tracks whether playback is
     * running; onClick reads it to choose pause or start.
     */
    public boolean isPrepared = false;
    /**
     * Makes resumePlayback schedule a load only once per start, and makes stopPlayback act only
     * when a load was set up.
     */
    public boolean playerStarted = false;
    public boolean playerRunning = false;
    public AlertDialog warnDialog;
    public TextView nameText;
    /**
     * Holds the delayed load posted by playVideo; stopPlayback removes everything queued on it.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_review);
        // initData must run first, because initViews shows fileName in nameText.
        initData();
        initViews();
    }

    public final void initData() {
        filePath = getIntent().getStringExtra("filePath");
        fileName = getIntent().getStringExtra("fileName");
        Logger.debug("initAction filePath = " + filePath + ",fileName = " + fileName);
    }

    public final void initViews() {
        videoPlayer = findViewById(R.id.review_video);
        loadingBar = findViewById(R.id.video_review_loading);
        playButton = findViewById(R.id.video_review_play);
        nameText = findViewById(R.id.video_review_name);
        if (fileName != null) {
            Logger.debug("fileName = " + fileName);
            nameText.setText(fileName);
        }
        findViewById(R.id.video_review_back).setOnClickListener(this);
        findViewById(R.id.video_review_delete).setOnClickListener(this);
        findViewById(R.id.video_review_group).setOnClickListener(this);
        playButton.setOnClickListener(this);

        // The bar stays visible until onPrepared, onError or a failed prepare hides it.
        loadingBar.show();
        // Routes the player's callbacks (onPrepared, onError and the rest) to this activity.
        videoPlayer.setVideoListener(this);
    }

    /**
     * playerRunning stays true from the first call until onPrepared, a failed open or stopPlayback
     * clears it, so repeated calls before preparation schedule only one delayed load.
     */
    public void playVideo() {
        Logger.debug("playVideo playerRunning = " + playerRunning + ",videoUrl = " + filePath);
        if (!playerRunning) {
            // The Handler binds to the creating thread's looper, the main thread. The load starts
            // one second later unless stopPlayback drops it first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (filePath != null) {
                        //获取播放链接
                        String url = CameraCommand.getFile(filePath);
                        Logger.debug("playVideo url = " + url);
                        videoPlayer.setPath(url);
                        videoPlayer.adjustSizeToScreenWidth();
                        try {
                            // If prepare throws, the loading bar stops and playerRunning is
                            // cleared, so a later playVideo can try again.
                            videoPlayer.prepare(false);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.debug("playVideo e = " + e.toString());
                            loadingBar.hide();
                            playerRunning = false;
                        }
                    }
                }
            }, 1000);
        }

        playerRunning = true;
    }

    /**
     * Runs on every onResume. Example: a first resume schedules a load; a second resume with no
     * stopPlayback in between sees playerStarted true and does nothing.
     */
    public final void resumePlayback() {
        if (!playerStarted) {
            playVideo();
            playerStarted = true;
        }
    }

    public final void stopPlayback() {
        if (playerStarted) {
            // A pending load is dropped, and the player is stopped and released, playing or
            // paused, so the next onResume loads again.
            handler.removeCallbacksAndMessages(null);
            if (videoPlayer != null) {
                videoPlayer.stop();
                videoPlayer.release();
            }
            playerRunning = false;
            playerStarted = false;
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Clearing playerRunning lets a later playVideo schedule a new load. Returning false
        // reports the error as not handled here.
        loadingBar.hide();
        playerRunning = false;
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.debug("onInfo what = " + what + ",extra = " + extra);
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        loadingBar.hide();
        // Playback starts as soon as the player is ready, and isPrepared becomes true, so the next
        // tap on the play button pauses.
        videoPlayer.start();
        isPrepared = true;
        playerRunning = false;
        // The icon change is posted to the main thread, where views must be changed;
        // Activity.runOnUiThread runs it at once if already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playButton.setBackground(getResources().getDrawable(R.mipmap.camera_playback_pause));
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {

    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
        Logger.debug("onTimedText ijkTimedText = " + ijkTimedText.getText());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }

    /**
     * true starts playback and shows the pause icon; false pauses and shows the start icon.
     * isPrepared mirrors the chosen state.
     */
    public final void setPlayState(boolean state) {
        if (state) {
            videoPlayer.start();
            isPrepared = true;
            playButton.setBackground(getResources().getDrawable(R.mipmap.camera_playback_pause));
        } else {
            videoPlayer.pause();
            isPrepared = false;
            playButton.setBackground(getResources().getDrawable(R.mipmap.camera_playback_start));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_review_back:
                this.finish();
                break;
            case R.id.video_review_delete:
                showDeleteDialog();
                break;
            case R.id.video_review_play:
                // isPrepared true means playing, so the tap pauses; otherwise it starts.
                if (isPrepared) {
                    setPlayState(false);
                } else {
                    setPlayState(true);
                }
                break;
            case R.id.video_review_group:
                if (playButton != null) {
                    // The first tap sets iconHidden to true and makes the icon INVISIBLE. The
                    // next tap shows it again.
                    iconHidden = iconHidden ? false : true;
                    playButton.setVisibility(iconHidden ? View.INVISIBLE : View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("onStop");
        // Leaving the screen releases the player, so the next onResume loads the video again.
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onStop already ran, playerStarted is false and this second call does nothing.
        stopPlayback();
    }

    public final void showDeleteDialog() {
        // The dialog is built once and reused on later taps.
        if (warnDialog == null) {
            warnDialog = new AlertDialog.Builder(VideoReviewActivity.this, R.style.BaseDialog).create();
            warnDialog.setCanceledOnTouchOutside(false);
        }
        // The guard keeps a second tap from showing it twice. Each show inflates a fresh content
        // view and wires new listeners.
        if (!warnDialog.isShowing()) {
            warnDialog.show();

            final View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_warn, null);
            Window window = warnDialog.getWindow();
            if (window != null) {
                window.setContentView(view);
            }

            LinearLayout infoOkLayout = view.findViewById(R.id.warn_dialog_ok);
            LinearLayout infoCancelLayout = view.findViewById(R.id.warn_dialog_cancel);
            TextView contentText = view.findViewById(R.id.resolution_dialog_content);
            contentText.setText(getString(R.string.warn_dialog_delete_file));

            // Both buttons share one listener that hands the tapped view to handleDialogClick,
            // which dispatches by view id.
            View.OnClickListener listener = clicked -> handleDialogClick(clicked);

            infoOkLayout.setOnClickListener(listener);
            infoCancelLayout.setOnClickListener(listener);
        }
    }

    private void handleDialogClick(View v) {
        switch (v.getId()) {
            case R.id.warn_dialog_ok:
                warnDialog.dismiss();
                if (filePath != null) {
                    String deleteUrl = CameraCommand.deleteFile(filePath);
                    Logger.debug("DELETE file url = " + deleteUrl);
                    // The request runs asynchronously and its callbacks only log, so the activity
                    // finishes before the result is known and a failure is not shown.
                    CommandRequestHelper.getInstance(this).sendCmd(deleteUrl, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger.debug("deleteFileRun onFailure ");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.body() != null) {
                                // OkHttp's string() reads and consumes the body, so it can be read
                                // only once.
                                Logger.debug("onResponse call.body = " + response.body().string());
                            }

                        }
                    });
                }
                // The static flag on RecorderGalleryActivity is raised even when filePath is null
                // and no request was sent.
                RecorderGalleryActivity.needsRefresh = true;
                finish();
                break;
            case R.id.warn_dialog_cancel:
                warnDialog.dismiss();
                break;
            default:
                break;
        }
    }

}
