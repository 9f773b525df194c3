package cn.zenrevik.mod.lyrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text: lines of one or more "[mm:ss.xx]" tags followed by the sentence. An
 * "[offset:n]" tag sets the offset in ms; other tags and untimed lines are skipped.
 */
public class LyricsParserImpl {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*]");

    public ILyrics parseLyrics(String text) {
        LyricsImpl lyrics = new LyricsImpl(type());
        if (text == null) {
            return lyrics;
        }
        Map<Integer, String> byTime = new TreeMap<>();
        for (String line : text.split("\\r?\\n")) {
            Matcher offset = OFFSET_TAG.matcher(line);
            if (offset.find()) {
                lyrics.setOffset(Long.parseLong(offset.group(1)));
                continue;
            }
            Matcher m = TIME_TAG.matcher(line);
            List<Integer> times = new ArrayList<>();
            int textStart = 0;
            while (m.find() && m.start() == textStart) {
                times.add(toMillis(m));
                textStart = m.end();
            }
            if (times.isEmpty()) {
                continue;
            }
            String sentence = cleanSentence(line.substring(textStart)).trim();
            for (Integer time : times) {
                byTime.put(time, sentence);
            }
        }
        lyrics.setLyricsInfoList(new ArrayList<>(byTime.values()), new ArrayList<>(byTime.keySet()));
        return lyrics;
    }

    /** The kind of lyrics this parser makes. */
    protected LyricsDefine.LyricsType type() {
        return LyricsDefine.LyricsType.LRC;
    }

    /** The sentence text of a line, after its time tags. */
    protected String cleanSentence(String text) {
        return text;
    }

    private static int toMillis(Matcher m) {
        int minutes = Integer.parseInt(m.group(1));
        int seconds = Integer.parseInt(m.group(2));
        int fraction = 0;
        String f = m.group(3);
        if (f != null && !f.isEmpty()) {
            // ".5" is 500 ms, ".05" 50 ms, ".005" 5 ms
            String ms = (f + "00").substring(0, 3);
            fraction = Integer.parseInt(ms);
        }
        return (minutes * 60 + seconds) * 1000 + fraction;
    }
}
