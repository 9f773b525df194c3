package cn.zenrevik.base.natives;

import android.media.MediaMetadataRetriever;

import cn.zenrevik.base.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Title, artist and album tags of an audio file (ID3v2, or ID3v1 when there is none) and its
 * length. {@link #save} writes the tags back as an ID3v2.3 tag in front of the audio, keeping the
 * file's other tag frames.
 */
public class MediaFormat {
    private static final String TITLE = "TIT2";
    private static final String ARTIST = "TPE1";
    private static final String ALBUM = "TALB";

    /** A tag frame kept as read. */
    private static final class Frame {
        final String id;
        final byte[] data;

        Frame(String id, byte[] data) {
            this.id = id;
            this.data = data;
        }
    }

    private String path;
    private String title;
    private String artist;
    private String album;
    private long audioStart;
    private final List<Frame> otherFrames = new ArrayList<>();

    public MediaFormat() {
    }

    /** The tags are read in Java, so they can always be used. */
    public static boolean isLoad() {
        return true;
    }

    /** Reads the file's tags; false when it cannot be read. */
    public boolean open(String filePath) {
        close();
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(filePath, "r");
            path = filePath;
            if (!readId3v2(raf)) {
                readId3v1(raf);
            }
            return true;
        } catch (IOException e) {
            path = null;
            return false;
        } finally {
            IoUtils.closeQuietly(raf);
        }
    }

    private boolean readId3v2(RandomAccessFile raf) throws IOException {
        if (raf.length() < 10) {
            return false;
        }
        byte[] header = new byte[10];
        raf.seek(0);
        raf.readFully(header);
        if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
            return false;
        }
        int version = header[3];
        int size = synchsafe(header, 6);
        audioStart = 10L + size;
        byte[] body = new byte[(int) Math.min(size, raf.length() - 10)];
        raf.readFully(body);
        int pos = 0;
        if ((header[5] & 0x40) != 0 && body.length >= 4) {
            int ext = version >= 4 ? synchsafe(body, 0) : int32(body, 0) + 4;
            pos = Math.max(0, ext);
        }
        while (pos + 10 <= body.length && body[pos] != 0) {
            String id = new String(body, pos, 4, StandardCharsets.ISO_8859_1);
            int frameSize = version >= 4 ? synchsafe(body, pos + 4) : int32(body, pos + 4);
            pos += 10;
            if (frameSize < 0 || pos + frameSize > body.length) {
                break;
            }
            byte[] data = new byte[frameSize];
            System.arraycopy(body, pos, data, 0, frameSize);
            pos += frameSize;
            if (TITLE.equals(id)) {
                title = decodeText(data);
            } else if (ARTIST.equals(id)) {
                artist = decodeText(data);
            } else if (ALBUM.equals(id)) {
                album = decodeText(data);
            } else {
                otherFrames.add(new Frame(id, data));
            }
        }
        return true;
    }

    private void readId3v1(RandomAccessFile raf) throws IOException {
        audioStart = 0;
        if (raf.length() < 128) {
            return;
        }
        byte[] tag = new byte[128];
        raf.seek(raf.length() - 128);
        raf.readFully(tag);
        if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
            return;
        }
        title = latin(tag, 3, 30);
        artist = latin(tag, 33, 30);
        album = latin(tag, 63, 30);
    }

    private static String latin(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, StandardCharsets.ISO_8859_1).trim();
    }

    private static int synchsafe(byte[] b, int off) {
        return ((b[off] & 0x7F) << 21) | ((b[off + 1] & 0x7F) << 14) | ((b[off + 2] & 0x7F) << 7) | (b[off + 3] & 0x7F);
    }

    private static int int32(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    private static String decodeText(byte[] data) {
        if (data.length == 0) {
            return "";
        }
        Charset cs;
        switch (data[0]) {
            case 1:
                cs = StandardCharsets.UTF_16;
                break;
            case 2:
                cs = StandardCharsets.UTF_16BE;
                break;
            case 3:
                cs = StandardCharsets.UTF_8;
                break;
            default:
                cs = StandardCharsets.ISO_8859_1;
                break;
        }
        String s = new String(data, 1, data.length - 1, cs);
        int nul = s.indexOf('\u0000');
        return (nul >= 0 ? s.substring(0, nul) : s).trim();
    }

    public String title() {
        return title;
    }

    public String artist() {
        return artist;
    }

    public String album() {
        return album;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /** Play length in whole seconds; 0 when it cannot be told. */
    public int length() {
        if (path == null) {
            return 0;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : (int) (Long.parseLong(d) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                mmr.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing more to release
            }
        }
    }

    /** Writes the tags in front of the audio; false when the file cannot be rewritten. */
    public boolean save() {
        if (path == null) {
            return false;
        }
        File src = new File(path);
        File tmp = new File(path + ".tagtmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] tag = buildTag();
            in = new FileInputStream(src);
            long skipped = 0;
            while (skipped < audioStart) {
                long n = in.skip(audioStart - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            out = new FileOutputStream(tmp);
            out.write(tag);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            out = null;
            in.close();
            in = null;
            if (!tmp.renameTo(src)) {
                tmp.delete();
                return false;
            }
            audioStart = tag.length;
            return true;
        } catch (IOException e) {
            tmp.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    private byte[] buildTag() throws IOException {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        writeText(frames, TITLE, title);
        writeText(frames, ARTIST, artist);
        writeText(frames, ALBUM, album);
        for (Frame f : otherFrames) {
            writeFrame(frames, f.id, f.data);
        }
        byte[] body = frames.toByteArray();
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        tag.write(new byte[]{'I', 'D', '3', 3, 0, 0});
        int size = body.length;
        tag.write(new byte[]{(byte) ((size >> 21) & 0x7F), (byte) ((size >> 14) & 0x7F),
                (byte) ((size >> 7) & 0x7F), (byte) (size & 0x7F)});
        tag.write(body);
        return tag.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String id, String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(1);
        data.write(text.getBytes(StandardCharsets.UTF_16));
        writeFrame(out, id, data.toByteArray());
    }

    private static void writeFrame(ByteArrayOutputStream out, String id, byte[] data) throws IOException {
        out.write(id.getBytes(StandardCharsets.ISO_8859_1));
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n, 0, 0});
        out.write(data);
    }

    /** Forgets the file. */
    public void close() {
        path = null;
        title = null;
        artist = null;
        album = null;
        audioStart = 0;
        otherFrames.clear();
    }
}
