package cn.zenrevik.mod.lyrics;

/**
 * Parses LRCX text: LRC lines whose words carry "&lt;start,duration&gt;" timing tags. The word
 * tags are dropped from the sentences.
 */
public class VerbatimLyricsParserImpl extends LyricsParserImpl {

    @Override
    protected LyricsDefine.LyricsType type() {
        return LyricsDefine.LyricsType.LRCX;
    }

    @Override
    protected String cleanSentence(String text) {
        return text.replaceAll("<-?\\d+,-?\\d+(?:,-?\\d+)?>", "");
    }
}
