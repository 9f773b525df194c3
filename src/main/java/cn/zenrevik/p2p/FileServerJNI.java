/*
 * Writes and reads a container for audio files: an ASCII magic, a writeUTF format name, the rid
 * and two sign longs, then the audio bytes XORed with a 16-byte key built from the two signs.
 * getFormat and Decrypt first call isKwmPocoFile and then read the header in the order Encrypt
 * writes it. Because XOR with the same key undoes itself, Decrypt runs the same copyMasked loop as
 * Encrypt.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The protected music file container: a header (magic, format, rid, sign) and the audio bytes
 * masked with a key made from the sign. Encrypt writes one; Decrypt gives back the plain audio.
 */
public final class FileServerJNI {
    private static final byte[] MAGIC = "KWMPOCO1".getBytes(StandardCharsets.US_ASCII);

    private FileServerJNI() {
    }

    /** True when the file starts with the container's magic. */
    public static boolean isKwmPocoFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[MAGIC.length];
            // A single read may return fewer bytes than asked for; any short read is treated as
            // not a container.
            int n = in.read(head);
            if (n != MAGIC.length) {
                return false;
            }
            for (int i = 0; i < MAGIC.length; i++) {
                if (head[i] != MAGIC[i]) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** The audio format written in the header ("mp3", "aac" ...), or "" for another file. */
    public static String getFormat(String path) {
        if (!isKwmPocoFile(path)) {
            return "";
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
            in.skipBytes(MAGIC.length);
            // readUTF reads the two-byte length and the modified UTF-8 text that writeUTF stored
            // in Encrypt.
            return in.readUTF();
        } catch (IOException e) {
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Wraps origin into dest. */
    public static boolean Encrypt(String origin, String dest, long rid, long signA, long signB, String format) {
        if (origin == null || dest == null || !new File(origin).isFile()) {
            return false;
        }
        InputStream in = null;
        DataOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(origin));
            FileUtils.prepareFile(dest);
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dest)));
            out.write(MAGIC);
            // A null format is stored as an empty string, because writeUTF throws on null.
            out.writeUTF(format == null ? "" : format);
            out.writeLong(rid);
            out.writeLong(signA);
            out.writeLong(signB);
            copyMasked(in, out, key(signA, signB));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /** Unwraps a container file into dest. */
    public static boolean Decrypt(String source, String dest) {
        if (!isKwmPocoFile(source) || dest == null) {
            return false;
        }
        DataInputStream in = null;
        OutputStream out = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(source)));
            in.skipBytes(MAGIC.length);
            // The format and rid are read only to move past them; the key needs just the two
            // signs.
            in.readUTF();
            in.readLong();
            long signA = in.readLong();
            long signB = in.readLong();
            out = new BufferedOutputStream(new FileOutputStream(dest));
            copyMasked(in, out, key(signA, signB));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Each sign fills eight key bytes, lowest byte first: a = 0x0102 gives key[0] = 0x02, key[1] =
     * 0x01 and key[2..7] = 0, and b fills key[8..15] the same way.
     */
    private static byte[] key(long a, long b) {
        byte[] key = new byte[16];
        for (int i = 0; i < 8; i++) {
            key[i] = (byte) (a >>> (8 * i));
            key[8 + i] = (byte) (b >>> (8 * i));
        }
        return key;
    }

    private static void copyMasked(InputStream in, OutputStream out, byte[] key) throws IOException {
        byte[] buf = new byte[8192];
        // pos counts bytes across reads, so the key index carries on where the previous buffer
        // ended: after a read of 5 bytes the next buffer starts at key[5], and after 8192 bytes it
        // starts at key[8192 % 16] = key[0].
        long pos = 0;
        int n;
        while ((n = in.read(buf)) > 0) {
            for (int i = 0; i < n; i++) {
                buf[i] = (byte) (buf[i] ^ key[(int) ((pos + i) % key.length)]);
            }
            out.write(buf, 0, n);
            pos += n;
        }
        out.flush();
    }
}
