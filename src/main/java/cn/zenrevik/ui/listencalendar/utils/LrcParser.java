/*
 * Turns a lyrics string into ILyrics. The text is normalized, the protocol analyzes it to give a
 * type and data, and the data goes to the word-by-word parser when the type is LRCX or to the line
 * parser otherwise. Each call uses fresh objects, so no state is kept between calls.
 */
package cn.zenrevik.ui.listencalendar.utils;

import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.lyrics.LyricsParserImpl;
import cn.zenrevik.mod.lyrics.LyricsProtocolImpl;
import cn.zenrevik.mod.lyrics.VerbatimLyricsParserImpl;
import cn.zenrevik.ixrovik.util.LyricsUtils;

/**
 * 歌词解析
 */
public final class LrcParser {

    public static ILyrics parse(String jsonLyrics) {
        LyricsProtocolImpl protocol = new LyricsProtocolImpl();
        protocol.analyzeLyrics(LyricsUtils.normalize(jsonLyrics));
        LyricsDefine.LyricsInfo lyricsInfo = protocol.getLyricsInfo();
        return (lyricsInfo.lyricsType.isLRCX() ? new VerbatimLyricsParserImpl() : new LyricsParserImpl())
                .parseLyrics(lyricsInfo.lyricsData);
    }
}
