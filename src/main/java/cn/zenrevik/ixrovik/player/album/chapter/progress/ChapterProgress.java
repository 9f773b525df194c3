package cn.zenrevik.ixrovik.player.album.chapter.progress;

/**
 * How far a chapter was listened to: the position and whether it was finished.
 */
public class ChapterProgress {

    private int progress;
    private int status;

    /** Listened position in milliseconds. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
