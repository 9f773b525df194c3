package cn.zenrevik.mod.lyrics;

/**
 * Types shared by the lyrics code.
 */
public final class LyricsDefine {

    private LyricsDefine() {
    }

    /** State of a lyrics or picture download. */
    public enum DownloadStatus {
        NONE,
        BEGIN,
        SUCCESS,
        FAILED
    }

    /** State of a lyrics search by the user. */
    public enum LyricsSearchStatus {
        INITIALIZATION,
        SEARCHING,
        SUCCESS,
        FAIL,
        CANCEL
    }

    /** LRC has a time per line; LRCX a time per word as well. */
    public enum LyricsType {
        LRC,
        LRCX;

        public boolean isLRCX() {
            return this == LRCX;
        }
    }

    /** Lyrics text as received, and its kind. */
    public static class LyricsInfo {
        public LyricsType lyricsType = LyricsType.LRC;
        public String lyricsData;
    }

    /** Where playback stands in the lyrics: the line, and how far through it in percent. */
    public static class LyricsPlayInfo {
        public int lineIndex;
        public int percentage;

        public void reset() {
            lineIndex = 0;
            percentage = 0;
        }
    }

    /** One result of a lyrics search. */
    public static class LyricsListItem {
        public String id;
        public String title;
        public String artist;
        public String album;
        public String url;
    }

    /** An encoded picture (jpeg or png bytes). */
    public static class BitmapInfo {
        public byte[] bitmapData;
    }
}
