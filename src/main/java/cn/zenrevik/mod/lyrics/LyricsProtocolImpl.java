package cn.zenrevik.mod.lyrics;

import java.util.regex.Pattern;

/**
 * Reads the lyrics text of a server answer and tells LRC from LRCX (word-timed) lyrics.
 */
public class LyricsProtocolImpl {
    private static final Pattern WORD_TAG = Pattern.compile("<-?\\d+,-?\\d+(?:,-?\\d+)?>");

    private final LyricsDefine.LyricsInfo lyricsInfo = new LyricsDefine.LyricsInfo();

    public void analyzeLyrics(String text) {
        lyricsInfo.lyricsData = text == null ? "" : text;
        lyricsInfo.lyricsType = WORD_TAG.matcher(lyricsInfo.lyricsData).find()
                ? LyricsDefine.LyricsType.LRCX : LyricsDefine.LyricsType.LRC;
    }

    public LyricsDefine.LyricsInfo getLyricsInfo() {
        return lyricsInfo;
    }
}
