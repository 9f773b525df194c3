/*
 * Packs and unpacks the fixed 10-byte header of a push packet through ByteUtil: three big-endian
 * shorts (flag, version, command), then a big-endian int body length. toBytes writes the fields in
 * that order, and toPushHeartData reads them back from the same offsets, so the two must change
 * together.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Header of a push packet: protocol flag, version, command and body length (10 bytes).
 */
public class PushHeaderData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Two bytes each for flag, version and command, plus four for the body length: 10 in all.
     */
    private static final int LENGTH = 2 + 2 + 2 + 4;

    private short mFlag;
    private short mVersion;
    private short mCmd;
    private int mBodyLength;

    public static int getLength() {
        return LENGTH;
    }

    public short getmFlag() {
        return mFlag;
    }

    public void setmFlag(short flag) {
        this.mFlag = flag;
    }

    public short getmVersion() {
        return mVersion;
    }

    public void setmVersion(short version) {
        this.mVersion = version;
    }

    public short getmCmd() {
        return mCmd;
    }

    public void setmCmd(short cmd) {
        this.mCmd = cmd;
    }

    public int getmBodyLength() {
        return mBodyLength;
    }

    public void setmBodyLength(int length) {
        this.mBodyLength = length;
    }

    public byte[] toBytes() throws IOException {
        // The output is always exactly LENGTH bytes, since every write has a fixed width.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(LENGTH);
        bos.write(ByteUtil.shortToByteArray(mFlag));
        bos.write(ByteUtil.shortToByteArray(mVersion));
        bos.write(ByteUtil.shortToByteArray(mCmd));
        bos.write(ByteUtil.intToByteArray(mBodyLength));
        return bos.toByteArray();
    }

    /** Reads a header written by {@link #toBytes}; missing bytes read as zero. */
    public static PushHeaderData toPushHeartData(byte[] buf) {
        // The buffer starts zero-filled, so a null or short input leaves the missing fields at 0:
        // six input bytes give a header with body length 0. Bytes past the tenth are ignored.
        byte[] b = new byte[LENGTH];
        if (buf != null) {
            System.arraycopy(buf, 0, b, 0, Math.min(LENGTH, buf.length));
        }
        PushHeaderData h = new PushHeaderData();
        h.mFlag = ByteUtil.byteArrayToShort(new byte[]{b[0], b[1]});
        h.mVersion = ByteUtil.byteArrayToShort(new byte[]{b[2], b[3]});
        h.mCmd = ByteUtil.byteArrayToShort(new byte[]{b[4], b[5]});
        // Read as a signed int, so a length with its top bit set comes back negative.
        h.mBodyLength = ByteUtil.byteArrayToInt(new byte[]{b[6], b[7], b[8], b[9]});
        return h;
    }
}
