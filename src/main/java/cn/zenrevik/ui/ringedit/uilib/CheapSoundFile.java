package cn.zenrevik.ui.ringedit.uilib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An MP3 file read frame by frame without decoding: the offset, size and a loudness estimate of
 * every MPEG audio frame. Ring editing cuts whole frames, so a part of the file is written by
 * copying frames.
 */
public class CheapSoundFile {

    /** Reports the share of the file read so far; returns false to stop. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private static final int[][] BITRATES = {
            // MPEG-1 layer III
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
            // MPEG-2/2.5 layer III
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}
    };
    private static final int[][] SAMPLE_RATES = {
            {44100, 48000, 32000}, // MPEG-1
            {22050, 24000, 16000}, // MPEG-2
            {11025, 12000, 8000}   // MPEG-2.5
    };

    private final File file;
    private final List<int[]> frames = new ArrayList<>();
    private int sampleRate;
    private int samplesPerFrame;
    private int[] frameGains;

    private CheapSoundFile(File file) {
        this.file = file;
    }

    /**
     * Reads the frames of the MP3 file at path. decodeOption is kept for the callers; frames are
     * never decoded.
     */
    public static CheapSoundFile create(String path, ProgressListener listener, int decodeOption) throws IOException {
        File f = new File(path);
        if (!f.isFile()) {
            throw new IOException("no such file: " + path);
        }
        CheapSoundFile sound = new CheapSoundFile(f);
        sound.read(listener);
        return sound;
    }

    private void read(ProgressListener listener) throws IOException {
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        int pos = skipId3(data);
        while (pos + 4 <= data.length) {
            int length = frameLength(data, pos);
            if (length <= 0 || pos + length > data.length) {
                pos++;
                continue;
            }
            frames.add(new int[]{pos, length, loudness(data, pos, length)});
            pos += length;
            if (listener != null && !listener.reportProgress(pos / (double) data.length)) {
                break;
            }
        }
        if (frames.isEmpty()) {
            throw new IOException("no MPEG audio frames in " + file);
        }
        frameGains = new int[frames.size()];
        for (int i = 0; i < frameGains.length; i++) {
            frameGains[i] = frames.get(i)[2];
        }
    }

    private static int skipId3(byte[] data) {
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            int size = ((data[6] & 0x7F) << 21) | ((data[7] & 0x7F) << 14) | ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
            return 10 + size;
        }
        return 0;
    }

    /** Length of the layer III frame at pos, or 0 when no frame starts there. */
    private int frameLength(byte[] data, int pos) {
        int b1 = data[pos] & 0xFF;
        int b2 = data[pos + 1] & 0xFF;
        int b3 = data[pos + 2] & 0xFF;
        if (b1 != 0xFF || (b2 & 0xE0) != 0xE0) {
            return 0;
        }
        int version = (b2 >> 3) & 0x03; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
        int layer = (b2 >> 1) & 0x03;   // 1: layer III
        if (version == 1 || layer != 1) {
            return 0;
        }
        int bitrateIndex = (b3 >> 4) & 0x0F;
        int rateIndex = (b3 >> 2) & 0x03;
        if (bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        boolean mpeg1 = version == 3;
        int bitrate = BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
        int rate = SAMPLE_RATES[mpeg1 ? 0 : (version == 2 ? 1 : 2)][rateIndex];
        int padding = (b3 >> 1) & 0x01;
        int samples = mpeg1 ? 1152 : 576;
        if (sampleRate == 0) {
            sampleRate = rate;
            samplesPerFrame = samples;
        }
        return samples / 8 * bitrate / rate + padding;
    }

    /** A 0-255 loudness estimate: the mean absolute byte value of the frame's payload. */
    private static int loudness(byte[] data, int pos, int length) {
        long sum = 0;
        for (int i = pos + 4; i < pos + length; i++) {
            sum += Math.abs(data[i]);
        }
        int payload = Math.max(1, length - 4);
        return (int) Math.min(255, sum * 2 / payload);
    }

    public int getNumFrames() {
        return frames.size();
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** Byte offset of frame in the file, or -1 past the end. */
    public int getSeekableFrameOffset(int frame) {
        if (frame < 0) {
            return 0;
        }
        return frame < frames.size() ? frames.get(frame)[0] : -1;
    }

    /** Writes numFrames frames from startFrame on into outFile. */
    public void WriteFile(File outFile, int startFrame, int numFrames) throws IOException {
        int first = Math.max(0, startFrame);
        int last = Math.min(frames.size(), first + Math.max(0, numFrames));
        byte[] buffer = new byte[4096];
        InputStream in = new FileInputStream(file);
        OutputStream out = new FileOutputStream(outFile);
        try {
            long position = 0;
            for (int i = first; i < last; i++) {
                int[] frame = frames.get(i);
                long skip = frame[0] - position;
                while (skip > 0) {
                    long skipped = in.skip(skip);
                    if (skipped <= 0) {
                        throw new IOException("file ended early");
                    }
                    skip -= skipped;
                }
                int left = frame[1];
                while (left > 0) {
                    int n = in.read(buffer, 0, Math.min(buffer.length, left));
                    if (n < 0) {
                        throw new IOException("file ended early");
                    }
                    out.write(buffer, 0, n);
                    left -= n;
                }
                position = frame[0] + frame[1];
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
