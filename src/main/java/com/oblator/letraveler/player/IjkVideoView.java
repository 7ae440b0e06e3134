/*
 * A video view that plays one path through an ijkplayer instance on a SurfaceView it adds to
 * itself. The first setPath only stores the path and builds the surface. Its callback then opens
 * the player from surfaceChanged, and the player is released in surfaceDestroyed. Later setPath
 * calls reopen the player at once with the new path. Each openMedia stops and releases any
 * previous player before creating a new one, so there is at most one player at a time.
 */
package com.oblator.letraveler.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {
    public Context context;
    public SurfaceView surfaceView;
    /**
     * Null before the first open and after the surface is destroyed; replaced by a fresh player on
     * each openMedia.
     */
    public IMediaPlayer mediaPlayer = null;
    public PlaybackListener listener;

    /**
     * 输入路径
     */
    public String path = "";

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The surface callback drives playback: a player is only opened once the surface reports a
     * size.
     */
    public final void createSurfaceView() {
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(params);
        addView(surfaceView);
    }

    public final void init(Context context) {
        this.context = context;
        setFocusable(true);
    }

    /**
     * 媒体播放开启
     */
    public final void openMedia() {
        // Releasing the old player first keeps at most one native player alive when the path
        // changes or the surface changes again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        mediaPlayer = new IjkMediaPlayer();

        if (listener != null) {
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.setOnErrorListener(listener);
            mediaPlayer.setOnCompletionListener(listener);
        }
        // A failing setDataSource is logged and ends the open before setDisplay and prepareAsync.
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // surfaceView must already exist here, so openMedia depends on createSurfaceView having
        // run, as setPath ensures on its first call.
        mediaPlayer.setDisplay(surfaceView.getHolder());
        mediaPlayer.prepareAsync();
    }

    /**
     * 设置播放监听
     */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
        // On an existing player only the prepared callback is swapped; error and completion
        // listeners are attached at the next openMedia.
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(listener);
        }
    }

    /**
     * 设置路径
     *
     * @param path 路径
     */
    public void setPath(String path) {
        // While no path has been set, the surface is created and opening is left to
        // surfaceChanged; after that, a new path reopens the player immediately on the existing
        // surface.
        if (TextUtils.equals("", this.path)) {
            this.path = path;
            createSurfaceView();
        } else {
            this.path = path;
            openMedia();
        }
    }

    /**
     * 播放器监听接口
     */
    public static abstract class PlaybackListener implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener {
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Runs after creation and again on every size or format change, each time restarting
            // the player from the start of the path.
            openMedia();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The next surfaceChanged opens the player again.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
