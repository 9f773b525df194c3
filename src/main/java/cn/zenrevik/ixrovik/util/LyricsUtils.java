package cn.zenrevik.ixrovik.util;

/**
 * Lyrics text as the server sends it inside JSON.
 */
public final class LyricsUtils {

    private LyricsUtils() {
    }

    /**
     * The lyrics with escaped line breaks ("\\n", "\\r\\n") and Windows line breaks turned into
     * plain "\n"; "" for null.
     */
    public static String normalize(String lyrics) {
        if (lyrics == null) {
            return "";
        }
        return lyrics.replace("\\r\\n", "\n").replace("\\n", "\n").replace("\r\n", "\n").replace('\r', '\n');
    }
}
