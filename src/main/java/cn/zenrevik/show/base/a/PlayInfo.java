package cn.zenrevik.show.base.a;

import java.io.Serializable;

/**
 * The playback state of the live stream being watched: its URL and status.
 */
public class PlayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /** Where the stream player stands. */
    public enum PlayStatus {
        INIT,
        BUFFERING,
        PLAYING,
        PAUSED,
        STOPPED;

        /** Whether the stream is being played (or buffered to play). */
        public boolean isPlaying() {
            return this == PLAYING || this == BUFFERING;
        }

        /** Whether the stream was paused on purpose (a phone call ...), so it is not restarted. */
        public boolean isPaused() {
            return this == PAUSED;
        }
    }

    private String url;
    private PlayStatus status = PlayStatus.INIT;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public PlayStatus getStatus() {
        return status;
    }

    public void setStatus(PlayStatus status) {
        this.status = status;
    }
}
