/*
 * Converts ints and shorts to and from big-endian byte arrays, and each writer is the inverse of
 * its reader: 0x01020304 becomes {1,2,3,4} and back. A reader given null or too few bytes returns
 * 0 instead of throwing.
 */
package cn.zenrevik.mod.push;

/**
 * Integers to bytes and back, in network (big-endian) order, for the push packets.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    public static byte[] intToByteArray(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    public static byte[] shortToByteArray(short v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    public static int byteArrayToInt(byte[] b) {
        if (b == null || b.length < 4) {
            return 0;
        }
        // Masking with 0xFF stops sign extension; without it, byte 0x80 would OR in 0xFFFFFF80.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    public static short byteArrayToShort(byte[] b) {
        if (b == null || b.length < 2) {
            return 0;
        }
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }
}
