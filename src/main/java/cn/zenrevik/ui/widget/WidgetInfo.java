package cn.zenrevik.ui.widget;

/**
 * What a home screen widget shows: the song, the play mode, the position in the song and
 * whether it is playing.
 */
public class WidgetInfo {

    private String title;
    private String artist;
    private int mode;
    private int pos;
    private boolean playing;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /** The play mode (single, order, loop, random). */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Position in the song, in milliseconds. */
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
