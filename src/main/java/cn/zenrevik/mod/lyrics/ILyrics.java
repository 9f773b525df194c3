package cn.zenrevik.mod.lyrics;

import java.util.List;

/**
 * Timed lyrics: sentences with their start times in ms.
 */
public interface ILyrics {

    List<String> getAllSentences();

    /** Start time of each sentence, in ms, in the same order. */
    List<Integer> getSenStartTime();

    /** Shift in ms added to the playback time before lookup. */
    long getOffset();

    LyricsDefine.LyricsType getType();

    /**
     * Fills info with the sentence sung at time ms and how far through it playback is. Returns
     * false when there are no sentences or time is before the first one.
     */
    boolean getNowPlaying(long time, LyricsDefine.LyricsPlayInfo info);
}
