// Stand-in for ijkplayer's IjkMediaPlayer: the native decoder cannot run here. It takes the data
// source, reports prepared (or an error without a source) on the main thread, keeps the play
// position on the clock while playing, and reports completion at the end of a known duration.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<>();
    private String source;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;
    private long duration;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnSeekCompleteListener onSeekComplete;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletion != null) {
                onCompletion.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * Keys options by name alone and ignores the category, unlike ijkplayer, which passes both to
     * the native player.
     */
    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(name, String.valueOf(value));
    }

    /**
     * Ignores the surface, so nothing is drawn, unlike ijkplayer, which renders video onto it.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setDataSource(String path) {
        source = path;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        source = uri == null ? null : uri.toString();
    }

    @Override
    public void prepareAsync() {
        // Prepares on the main thread by reading only the duration through MediaMetadataRetriever,
        // unlike ijkplayer, which opens and decodes the stream natively.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || source.isEmpty()) {
                    if (onError != null) {
                        onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                duration = readDuration(source);
                prepared = true;
                if (onPrepared != null) {
                    onPrepared.onPrepared(IjkMediaPlayer.this);
                }
                if (!"0".equals(options.get("start-on-prepared"))) {
                    start();
                }
            }
        });
    }

    private static long readDuration(String source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("http")) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - position));
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        source = null;
        position = 0;
        duration = 0;
    }

    @Override
    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fires onSeekComplete at once inside the call, unlike ijkplayer, which reports it later from
     * its native loop.
     */
    @Override
    public void seekTo(long target) {
        boolean wasPlaying = playing;
        pause();
        position = duration > 0 ? Math.min(Math.max(0, target), duration) : Math.max(0, target);
        if (wasPlaying) {
            start();
        }
        if (onSeekComplete != null) {
            onSeekComplete.onSeekComplete(this);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        long now = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * Always 0 here, unlike ijkplayer, which reports the decoded video size.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    /**
     * Info, buffering, size and timed-text listeners are dropped and never called, unlike
     * ijkplayer.
     */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }
}
