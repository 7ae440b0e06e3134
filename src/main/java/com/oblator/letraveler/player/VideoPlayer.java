/*
 * A black FrameLayout that plays a URL through ijkplayer on a SurfaceView at child index 0. It
 * forwards every player callback to one optional VideoListener and manages audio focus around
 * playback. Callers store a source with setSource or setPath, then call prepare(isRTSP), which
 * builds a player with RTSP or general options, attaches the listeners and the surface, and
 * prepares asynchronously. start, pause, stop, seekTo and release act only while a player exists.
 * start requests audio focus and pause, stop and release abandon it, while the inner helper
 * pauses, ducks or resumes on focus changes. The surface is sized to 16:9 of the screen width, or
 * to 16:9 of the height in landscape.
 */
package com.oblator.letraveler.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import common.util.log.Logger;
import lib.common.player.listener.VideoListener;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class VideoPlayer extends FrameLayout {
    /**
     * Null until prepare and again after release; every control method checks it, so calls in
     * between are silently ignored.
     */
    public IMediaPlayer mediaPlayer = null;
    public String url;   //播放地址
    /**
     * Passed unchanged to setDataSource; setPath leaves it null.
     */
    public Map<String, String> headers;  //播放header
    public SurfaceView surfaceView;
    public Context context;
    /**
     * Read only in the RTSP branch of createMediaPlayer, so it must be set before prepare to have
     * any effect.
     */
    public boolean enableMediaCodec = false;
    public AudioFocusHelper audioFocusHelper;
    public AudioManager audioManager;

    //声明IMediasPlayer中的监听类接收器和具体处理类
    public VideoListener videoListener;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public final void init(Context context) {
        // context must be assigned before createSurfaceView, which builds the SurfaceView from it.
        this.context = context;
        setBackgroundColor(Color.BLACK);
        createSurfaceView();
        // Taken from the application context so the audio manager does not hold on to the view's
        // own context.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusHelper = new AudioFocusHelper();
    }

    public void setEnableMediaCodec(boolean enableMediaCodec) {
        this.enableMediaCodec = enableMediaCodec;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * 宽度全屏时
     * 设置高度按 16:9 显示
     */
    public void adjustSizeToScreenWidth() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams layoutParams = (LayoutParams) surfaceView.getLayoutParams();
        // Integer division rounds down, e.g. a 1080 px wide screen gives 1080 * 9 / 16 = 607 px of
        // height.
        layoutParams.height = screenWidth * 9 / 16;
        layoutParams.width = screenWidth;
        surfaceView.setLayoutParams(layoutParams);
    }

    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * url must be set first. If setDataSource throws, the IOException propagates with the new
     * player already stored and its listeners attached, but it has not been prepared.
     */
    public void prepare(boolean isRTSP) throws IOException {
        if (mediaPlayer != null) {
            //停止播放并释放资源
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        // enableMediaCodec is read at this point, so changes made later only apply to the next
        // prepare.
        mediaPlayer = createMediaPlayer(isRTSP);

        //设置播放器监事件
        setListener(mediaPlayer);

        //设置视频显示容器
        mediaPlayer.setDisplay(surfaceView.getHolder());
        // The display is attached before the data source, and prepareAsync returns at once;
        // readiness is reported through onPrepared.
        mediaPlayer.setDataSource(context, Uri.parse(url), headers);
        mediaPlayer.prepareAsync();
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // Focus is given up on pause, so the focus flags are cleared and the next start asks
            // the system again.
            audioFocusHelper.abandonFocus();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            // The player is reset before it is released, and the field is nulled so later control
            // calls do nothing until the next prepare.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            audioFocusHelper.abandonFocus();
        }
    }

    public void seekTo(long pos){
        if(mediaPlayer!=null){
            mediaPlayer.seekTo(pos);
        }
    }

    /**
     * Only stores the values; nothing plays until prepare is called.
     */
    public void setSource(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setPath(String path) {
        setSource(path, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // In landscape the height fills the screen and the width follows 16:9, e.g. a height of
        // 1080 gives 1080 * 16 / 9 = 1920 px. In portrait the width fills the screen, e.g. 1080
        // gives 607 px of height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) surfaceView.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenHeight * 16 / 9;
            surfaceView.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) surfaceView.getLayoutParams();
            layoutParams.height = screenWidth * 9 / 16;
            layoutParams.width = screenWidth;
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // The result of requestFocus is not checked: playback goes on even when focus is
            // denied, and the denial only sets pausedForFocus so that a later gain calls start
            // again.
            audioFocusHelper.requestFocus();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            audioFocusHelper.abandonFocus();
        }
    }

    public final void createSurfaceView() {
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Reattaches the current player to the holder on each surface change; no player is
                // created or released here.
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(params);
        // Index 0 puts the surface below any children added to this layout later.
        addView(surfaceView, 0, params);
    }

    /**
     * Builds an unprepared player. The RTSP branch tunes for low latency and honours
     * enableMediaCodec, while the other branch applies a fixed option list and does not read
     * enableMediaCodec.
     */
    public final IMediaPlayer createMediaPlayer(boolean isRTSP) {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();

        if (isRTSP) {
            /*采用tcp模式，默认为udp（因为udp丢包）*/
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
            /*设置无延时立刻播放*/
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100);
            // Caps probing at 1024 * 16 = 16384 bytes so stream analysis ends early.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 16);
            /*设置清空底层的缓存，快速获取码流中获取实时码流数据流，默认是false*/
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
            /*设置不缓存，默认是0,推流秒开的资源页面应设置为0，防止过度缓存*/
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            /*允许丢帧*/
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            ijkMediaPlayer.setVolume(1.0f, 1.0f);
            // Runs after the options above, so the three codec keys take their values from the
            // enable flag.
            setCodecOptions(ijkMediaPlayer, enableMediaCodec);
        } else {
            /*硬解码*/
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 0);  //建议 0
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 200);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                    "reconnect", 5);  //断网后重连
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                    "dns_cache_clear", 1);
        }

        return ijkMediaPlayer;
    }

    public final void setCodecOptions(IjkMediaPlayer ijkMediaPlayer, boolean enable) {
        // The flag maps to 1 or 0 for all three keys at once, e.g. enable=true sets mediacodec,
        // mediacodec-auto-rotate and mediacodec-handle-resolution-change to 1.
        long mediaCodec = enable ? 1L : 0L;
        /*1 使用 mediaCodec 硬解码，0 使用 ijk 软解码*/
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mediaCodec);
        /**防止修改视频为横向进行播放时旋转90度*/
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", mediaCodec);
        /*防止硬解码时视频转跳帧跳动*/
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", mediaCodec);
    }

    //领取播放器时间监听处理
    private void setListener(IMediaPlayer player) {
        //准备-壳视频尺寸变化-视频信息变化-
        player.setOnPreparedListener(preparedListener);
        // All eight listener fields are set in field initialisers, so they already exist when the
        // constructor's init and any later prepare run.
        player.setOnVideoSizeChangedListener(videoSizeChangedListener);
        player.setOnInfoListener(infoListener);
        player.setOnTimedTextListener(timedTextListener);
        player.setOnBufferingUpdateListener(bufferingUpdateListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
    }

    public IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            if (videoListener != null) {
                videoListener.onCompletion(iMediaPlayer);
            }
        }
    };

    public IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Returns the listener's answer, or false when no listener is set.
            return videoListener != null && videoListener.onError(iMediaPlayer, what, extra);
        }
    };

    public IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            if (videoListener != null) {
                videoListener.onSeekComplete(iMediaPlayer);
            }
        }
    };

    /**
     * 字幕文本监听器
     */
    public IMediaPlayer.OnTimedTextListener timedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
            // Each subtitle text is logged before it is forwarded.
            Logger.log("onTimedText ijkTimedText = " + ijkTimedText.getText());
            if (videoListener != null) {
                videoListener.onTimedText(iMediaPlayer, ijkTimedText);
            }
        }
    };

    /**
     * 缓冲加载进度更新
     */
    public IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            if (videoListener != null) {
                videoListener.onBufferingUpdate(iMediaPlayer, percent);
            }
        }
    };

    /**
     * 播放器准备好后-可以播放
     */
    public IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (videoListener != null) {
                videoListener.onPrepared(iMediaPlayer);
            }
        }
    };

    /**
     * 视频尺寸变化监听器
     */
    public IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int videoWidth, int videoHeight, int sarNum, int sarDen) {

                    // The size is read back from the player rather than taken from the callback
                    // arguments, and the listener is told before the zero check, so it also sees
                    // unknown sizes.
                    int mVideoWidth = iMediaPlayer.getVideoWidth();
                    int mVideoHeight = iMediaPlayer.getVideoHeight();
                    if (videoListener != null) {
                        videoListener.onVideoSizeChanged(iMediaPlayer, videoWidth, videoHeight, sarNum, sarDen);
                    }

                    // A width or height of 0 means the size is not known yet, and the surface
                    // buffer is left as it is.
                    if (mVideoWidth == 0 || mVideoHeight == 0) {
                        return;
                    }
                    //fix 尺寸
                    surfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                }
            };

    /**
     * 视频信息监听器
     */
    public IMediaPlayer.OnInfoListener infoListener =
            new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    if (videoListener != null) {
                        videoListener.onInfo(iMediaPlayer, what, extra);
                    }
                    // Always returns false; the listener's own return value is ignored.
                    return false;
                }
            };


    /**
     * 以下音频焦点处理
     */

    public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

        //是否因为audioFocus而停止播放
        public boolean pausedForFocus = false;

        /**
         * Set when a focus loss paused a playing player; cleared by the next gain, which resumes
         * playback.
         */
        public boolean resumeOnFocusGain = false;

        /**
         * The last focus value seen: 0 after an abandon or before any request, AUDIOFOCUS_GAIN
         * after a granted request, or whatever onAudioFocusChange last received.
         */
        public int focusState = 0;

        public AudioFocusHelper() {
        }

        /**
         * Clears pausedForFocus and focusState, so the next start asks the system again, but leaves
         * resumeOnFocusGain as it is.
         */
        public boolean abandonFocus() {

            if (audioManager == null) {
                return false;
            }
            pausedForFocus = false;
            focusState = 0;
            // True only when the system reports the abandon as granted; with no audio manager the
            // method returns false and the flags stay unchanged.
            return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                    audioManager.abandonAudioFocus(this));
        }

        public boolean requestFocus() {
            // already have audio focus
            if (focusState == AudioManager.AUDIOFOCUS_GAIN) {
                // Repeated start calls while focus is held do not ask the system again.
                return true;
            }

            if (audioManager == null) {
                return false;
            }
            // Requests lasting focus for the music stream.
            int status = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == status) {
                focusState = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            }
            // failed to get audio focus
            pausedForFocus = true;
            // pausedForFocus marks that playback should be started when focus later arrives.
            return false;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // check if focus has actually changed
            if (focusState == focusChange) {
                return;
            } else {
                // Repeated notifications of the same value are ignored, e.g. two LOSS_TRANSIENT
                // events in a row only pause once.
                focusState = focusChange;
            }

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    // Resumes if playback was denied focus or paused by a loss. For
                    // AUDIOFOCUS_GAIN, focusState is already GAIN, so the requestFocus inside
                    // start returns without a new system request. For GAIN_TRANSIENT, start asks
                    // the system again.
                    if (pausedForFocus || resumeOnFocusGain) {
                        start();
                        pausedForFocus = false;
                        resumeOnFocusGain = false;
                    }
                    if (mediaPlayer != null) {
                        // Restores full volume after a duck.
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level
                    if (mediaPlayer != null && isPlaying()) {
                        // Ducks to 10% on both channels while the loss lasts.
                        mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Only a playing player is paused; a paused or stopped one is left as it is
                    // and will not resume on gain.
                    if (isPlaying()) {
                        // The player pauses but focus is kept, so the system still reports a
                        // later gain, and resumeOnFocusGain brings playback back.
                        resumeOnFocusGain = true;
                        mediaPlayer.pause();
                    }
                    break;
            }
        }
    }
}
