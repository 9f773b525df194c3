/*
 * Part of the local stand-in for the program's servers (see LocalServer): the files the server
 * makes instead of shipping them - audio (/audio/<id>.wav[?br=<kbit/s>]: a WAV tone whose pitch
 * follows the song's or chapter's id, whose length is its duration and whose sample rate its bit rate), pictures (/img/<kind>/<id>.png: a
 * small PNG coloured from its id), lyrics (/lyric/<songId>.lrc: the song's lines spread over
 * its duration) and the upgrade package of the latest release (/apk/<version>.apk, the address
 * BookApi's upgrade check hands out: a zip, as an APK is, holding the release's version and notes).
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Generated audio, pictures and lyric files. */
final class Media {
    private static final int RATE = 8000;
    /** The bit rates (kbit/s) a song is offered in, lowest first: 8-bit mono WAV at 8, 24 and 40 kHz. */
    static final int[] BITRATES = {64, 192, 320};
    private static final String[] LEVELS = {"s", "h", "p"};

    private Media() {
    }

    /** Where a track's audio is found. */
    static String audioUrl(Req r, long id) {
        return r.base + "/audio/" + id + ".wav";
    }

    /** Where a track's audio of a bit rate is found (the lowest is the plain file). */
    static String audioUrl(Req r, long id, int kbps) {
        return audioUrl(r, id) + (kbps == BITRATES[0] ? "" : "?br=" + kbps);
    }

    /** The highest bit rate offered not above the one asked ("192kmp3"), else the lowest. */
    static int bitrate(String asked) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d+)").matcher(asked);
        int max = m.find() ? Integer.parseInt(m.group(1)) : 0;
        int best = BITRATES[0];
        for (int kbps : BITRATES) {
            best = kbps <= max ? kbps : best;
        }
        return best;
    }

    /** A song's files as the library lists give them: "level:s,bitrate:64,format:wav,size:0.37Mb;...". */
    static String minfo(int seconds) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < BITRATES.length; i++) {
            sb.append(i == 0 ? "" : ";").append("level:").append(LEVELS[i]).append(",bitrate:").append(BITRATES[i])
                    .append(",format:wav,size:").append(String.format(java.util.Locale.ROOT, "%.2fMb",
                            (44 + BITRATES[i] * 125L * seconds) / 1048576.0));
        }
        return sb.toString();
    }

    /** Where a picture of kind ("book", "artist", "album", "user", "song", "list", "cat") is found. */
    static String pic(Req r, String kind, long id) {
        return r.base + "/img/" + kind + "/" + id + ".png";
    }

    static String lyricUrl(Req r, long songId) {
        return r.base + "/lyric/" + songId + ".lrc";
    }

    static Res handle(Req r, Store s) throws IOException {
        String p = r.path;
        if (p.startsWith("/audio/") && p.endsWith(".wav")) {
            long id = number(p.substring(7, p.length() - 4));
            int seconds = duration(s, id);
            if (seconds <= 0) {
                return Res.error(404, "no track " + id);
            }
            int kbps = r.i("br", BITRATES[0]);
            if (java.util.Arrays.stream(BITRATES).noneMatch(b -> b == kbps)) {
                return Res.error(404, "no " + kbps + " kbps file of " + id);
            }
            return ranged(r, new Res(200, "audio/wav", wav(id, seconds, kbps * 125)));
        }
        if (p.startsWith("/img/") && p.endsWith(".png")) {
            return new Res(200, "image/png", png(p.substring(5, p.length() - 4)));
        }
        if (p.startsWith("/lyric/") && p.endsWith(".lrc")) {
            JSONObject song = s.song(number(p.substring(7, p.length() - 4)));
            if (song == null) {
                return Res.error(404, "no song");
            }
            return Res.text(lrc(s, song));
        }
        if (p.startsWith("/apk/") && p.endsWith(".apk")) {
            String version = p.substring(5, p.length() - 4);
            if (!version.equals(s.app.optString("latestVersion"))) {
                return Res.error(404, "no package " + version);
            }
            return ranged(r, new Res(200, "application/vnd.android.package-archive", apk(s)));
        }
        return null;
    }

    /** The latest release's package: a zip with its version and notes in release.txt. */
    static byte[] apk(Store s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("release.txt"));
            zip.write((s.app.optString("latestVersion") + "\n" + s.app.optString("tips") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Seconds of a song or chapter, 0 when there is none of that id. */
    static int duration(Store s, long id) {
        JSONObject song = s.song(id);
        if (song != null) {
            return song.optInt("duration");
        }
        JSONObject chapter = s.chapter(id);
        return chapter == null ? 0 : chapter.optInt("duration");
    }

    /** A part of the answer when the request asks for a byte range (resumed downloads, players). */
    private static Res ranged(Req r, Res full) {
        full.headers.put("Accept-Ranges", "bytes");
        java.util.regex.Matcher m = r.range == null ? null
                : java.util.regex.Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(r.range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            return full;
        }
        int length = full.body.length;
        int from;
        int to;
        if (m.group(1).isEmpty()) {
            from = Math.max(0, length - Integer.parseInt(m.group(2)));
            to = length - 1;
        } else {
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? length - 1 : Math.min(length - 1, Integer.parseInt(m.group(2)));
        }
        if (from >= length || from > to) {
            Res bad = Res.error(416, "range");
            bad.headers.put("Content-Range", "bytes */" + length);
            return bad;
        }
        Res part = new Res(206, full.type, java.util.Arrays.copyOfRange(full.body, from, to + 1));
        part.headers.put("Accept-Ranges", "bytes");
        part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + length);
        return part;
    }

    static byte[] wav(long id, int seconds) {
        return wav(id, seconds, RATE);
    }

    /**
     * 8-bit mono PCM at rate samples a second (8 kHz: 64 kbit/s): a tone on the note id picks (A3
     * and up, by semitones), with a soft beat each second so that position is audible, fading in and out.
     */
    static byte[] wav(long id, int seconds, int rate) {
        int n = rate * seconds;
        double freq = 220.0 * Math.pow(2, (Math.abs(id) % 24) / 12.0);
        byte[] out = new byte[44 + n];
        header(out, n, rate);
        for (int i = 0; i < n; i++) {
            double t = (double) i / rate;
            double beat = 0.75 + 0.25 * Math.cos(2 * Math.PI * t);
            double fade = Math.min(1.0, Math.min(t / 0.5, (seconds - t) / 0.5));
            double v = Math.sin(2 * Math.PI * freq * t) * beat * Math.max(0, fade);
            out[44 + i] = (byte) (128 + (int) Math.round(v * 90));
        }
        return out;
    }

    private static void header(byte[] b, int dataLength, int rate) {
        ascii(b, 0, "RIFF");
        le(b, 4, 36 + dataLength, 4);
        ascii(b, 8, "WAVE");
        ascii(b, 12, "fmt ");
        le(b, 16, 16, 4);
        le(b, 20, 1, 2);
        le(b, 22, 1, 2);
        le(b, 24, rate, 4);
        le(b, 28, rate, 4);
        le(b, 32, 1, 2);
        le(b, 34, 8, 2);
        ascii(b, 36, "data");
        le(b, 40, dataLength, 4);
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] b, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[at + i] = (byte) (value >>> (8 * i));
        }
    }

    /** A 48x48 picture: a diagonal blend of two colours taken from the hash of name. */
    static byte[] png(String name) throws IOException {
        int size = 48;
        int h = name.hashCode();
        int r1 = 64 + (h & 0x7f), g1 = 64 + ((h >> 7) & 0x7f), b1 = 64 + ((h >> 14) & 0x7f);
        int r2 = 255 - r1 / 2, g2 = 255 - g1 / 2, b2 = 255 - b1 / 2;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                double f = (x + y) / (2.0 * (size - 1));
                raw.write((int) (r1 + (r2 - r1) * f));
                raw.write((int) (g1 + (g2 - g1) * f));
                raw.write((int) (b1 + (b2 - b1) * f));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(size);
        d.writeInt(size);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** The song's lyric lines as LRC, spread evenly over its duration after a title line. */
    static String lrc(Store s, JSONObject song) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ti:").append(song.optString("name")).append("]\n");
        sb.append("[ar:").append(s.artistName(song.optLong("artistId"))).append("]\n");
        JSONObject album = s.album(song.optLong("albumId"));
        sb.append("[al:").append(album == null ? "" : album.optString("name")).append("]\n");
        for (Object[] line : timedLines(s, song)) {
            long ms = (Long) line[0];
            sb.append(String.format(java.util.Locale.ROOT, "[%02d:%02d.%02d]", ms / 60000, (ms / 1000) % 60, (ms / 10) % 100))
                    .append(line[1]).append('\n');
        }
        return sb.toString();
    }

    /** {start ms, text} of each lyric line: the title at 0, then the lines evenly spread. */
    static java.util.List<Object[]> timedLines(Store s, JSONObject song) {
        java.util.List<Object[]> out = new java.util.ArrayList<>();
        JSONArray lines = song.optJSONArray("lyrics");
        int count = lines == null ? 0 : lines.length();
        long total = song.optLong("duration") * 1000L;
        out.add(new Object[]{0L, song.optString("name") + " - " + s.artistName(song.optLong("artistId"))});
        for (int i = 0; i < count; i++) {
            long at = total * (i + 1) / (count + 2);
            out.add(new Object[]{at, lines.optString(i)});
        }
        return out;
    }
}
