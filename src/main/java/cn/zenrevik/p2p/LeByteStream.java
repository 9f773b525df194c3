/*
 * Buffers bytes in memory and appends integers in little-endian order, low byte first. An
 * OutOfMemoryError while growing the buffer is passed to BitmapChecker.check(false) instead of
 * propagating. Callers read the result through the inherited ByteArrayOutputStream methods.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.BitmapChecker;

import java.io.ByteArrayOutputStream;

public class LeByteStream extends ByteArrayOutputStream {
    public void writeByte(byte b) {
        try {
            super.write(b);
        } catch (OutOfMemoryError localOutOfMemoryError) {
            BitmapChecker.check(false);
        }
    }

    /**
     * Example: 0x12345678 is appended as the bytes 78 56 34 12.
     */
    public void writeInt(int v) {
        try {
            super.write((byte) (v & 0xFF));
            super.write((byte) (v >>> 8 & 0xFF));
            super.write((byte) (v >>> 16 & 0xFF));
            super.write((byte) (v >>> 24 & 0xFF));
        } catch (OutOfMemoryError localOutOfMemoryError) {
            BitmapChecker.check(false);
        }
    }

    /**
     * The short is sign-extended before shifting, but the 0xFF mask drops the extra bits, so -2 is
     * appended as FE FF.
     */
    public void writeShort(short v) {
        try {
            super.write((byte) (v & 0xFF));
            super.write((byte) (v >>> 8 & 0xFF));
        } catch (OutOfMemoryError localOutOfMemoryError) {
            BitmapChecker.check(false);
        }
    }
}
