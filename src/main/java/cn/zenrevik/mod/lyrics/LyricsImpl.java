/*
 * Holds lyrics as two parallel lists: sentence text and start time in ms, plus an offset and a
 * type. setLyricsInfoList fills the lists. createClipLyrics rebuilds them from another LyricsImpl,
 * wrapping long sentences to a width and timing each wrapped line. getNowPlaying maps a playback
 * time onto the lists, so it relies on start times being in ascending order.
 */
package cn.zenrevik.mod.lyrics;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics held as sentence lists. Besides parsed lyrics it makes clipped copies whose long
 * sentences are broken into lines that fit a width.
 */
public class LyricsImpl implements ILyrics {
    /**
     * Entry i of startTimes is the start of entry i of sentences; setLyricsInfoList keeps both
     * lists the same length.
     */
    private final List<String> sentences = new ArrayList<>();
    private final List<Integer> startTimes = new ArrayList<>();
    private long offset;
    private LyricsDefine.LyricsType type = LyricsDefine.LyricsType.LRC;

    public LyricsImpl() {
    }

    public LyricsImpl(LyricsDefine.LyricsType type) {
        this.type = type;
    }

    /** Replaces the sentences; both lists pair up by index. */
    public void setLyricsInfoList(List<String> allSentences, List<Integer> senStartTime) {
        sentences.clear();
        startTimes.clear();
        if (allSentences == null || senStartTime == null) {
            return;
        }
        // Pairs past the shorter list's end are dropped, so no stored sentence is left without a
        // time.
        int count = Math.min(allSentences.size(), senStartTime.size());
        for (int i = 0; i < count; i++) {
            sentences.add(allSentences.get(i));
            startTimes.add(senStartTime.get(i));
        }
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Makes this a copy of source whose sentences are broken into lines no wider than maxWidth at
     * textSize. A broken sentence's time is shared out among its lines by their length.
     */
    public void createClipLyrics(LyricsImpl source, int maxWidth, int textSize) {
        // Results go into new lists and are stored only at the end, so source may be this object
        // itself: its lists are read in full before setLyricsInfoList clears them.
        List<String> clipped = new ArrayList<>();
        List<Integer> times = new ArrayList<>();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        List<String> srcSentences = source.getAllSentences();
        List<Integer> srcTimes = source.getSenStartTime();
        for (int i = 0; i < srcSentences.size(); i++) {
            String sentence = srcSentences.get(i);
            int start = srcTimes.get(i);
            // The last sentence has no next start, so end equals start and each of its lines gets
            // the sentence's own start time.
            int end = i + 1 < srcTimes.size() ? srcTimes.get(i + 1) : start;
            List<String> lines = breakLines(sentence, maxWidth, paint);
            int done = 0;
            for (String line : lines) {
                clipped.add(line);
                // Each line starts after the share of the time taken by the characters before it:
                // a 10-character sentence from 1000 to 3000 ms split 6+4 gives lines at 1000 and
                // 1000 + 2000*6/10 = 2200.
                times.add(start + (sentence.isEmpty() ? 0 : (end - start) * done / sentence.length()));
                done += line.length();
            }
        }
        type = source.getType();
        offset = source.getOffset();
        setLyricsInfoList(clipped, times);
    }

    private static List<String> breakLines(String sentence, int maxWidth, Paint paint) {
        List<String> lines = new ArrayList<>();
        if (maxWidth <= 0 || sentence.isEmpty()) {
            lines.add(sentence);
            return lines;
        }
        int begin = 0;
        while (begin < sentence.length()) {
            int count = paint.breakText(sentence, begin, sentence.length(), true, maxWidth, null);
            // breakText gives 0 when even one character is wider than maxWidth; taking one
            // character anyway keeps the loop moving.
            if (count <= 0) {
                count = 1;
            }
            lines.add(sentence.substring(begin, begin + count));
            begin += count;
        }
        return lines;
    }

    @Override
    public List<String> getAllSentences() {
        // Returns the live list, not a copy.
        return sentences;
    }

    @Override
    public List<Integer> getSenStartTime() {
        return startTimes;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public LyricsDefine.LyricsType getType() {
        return type;
    }

    @Override
    public boolean getNowPlaying(long time, LyricsDefine.LyricsPlayInfo info) {
        if (startTimes.isEmpty() || info == null) {
            return false;
        }
        long t = time + offset;
        if (t < startTimes.get(0)) {
            return false;
        }
        int index = 0;
        while (index + 1 < startTimes.size() && startTimes.get(index + 1) <= t) {
            index++;
        }
        info.lineIndex = index;
        long start = startTimes.get(index);
        long end = index + 1 < startTimes.size() ? startTimes.get(index + 1) : start;
        // Percent of the way to the next start: start 1000, next 3000 and t 1500 give 500*100/2000
        // = 25. The last sentence has no end and reports 100.
        info.percentage = end > start ? (int) Math.min(100, (t - start) * 100 / (end - start)) : 100;
        return true;
    }
}
