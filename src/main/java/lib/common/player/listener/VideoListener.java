/*
 * Callbacks through which a screen receives the playback events of an IMediaPlayer. Each passes
 * the player itself, so one listener can serve several players. onInfo and onError return a
 * boolean to their caller.
 */
package lib.common.player.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * What a screen hears from VideoPlayer about its player.
 */
public interface VideoListener {

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);

    void onPrepared(IMediaPlayer mp);

    void onCompletion(IMediaPlayer mp);

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    boolean onError(IMediaPlayer mp, int what, int extra);

    void onBufferingUpdate(IMediaPlayer mp, int percent);

    void onSeekComplete(IMediaPlayer mp);

    void onTimedText(IMediaPlayer mp, IjkTimedText text);
}
