// Stand-in for ijkplayer (native, not served by a registry): a timed text line.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    private final String text;

    /**
     * Takes no bounds, unlike ijkplayer's.
     */
    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
