package cn.zenrevik.p2p;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.BitSet;

/**
 * The state of one peer-to-peer download: the file it is (sign and resource key), its size in
 * pieces of 16 KB, which pieces arrived, and the cache file they are written to.
 */
public class TaskInfo {
    public static final int PIECE_SIZE = 16 * 1024;

    private final Sign sign;
    private final String resourceKey;
    private final BitSet pieces = new BitSet();
    private final File file;
    private int fileSize;
    private int pieceCount;

    public TaskInfo(Sign sign, String resourceKey) {
        this.sign = sign;
        this.resourceKey = resourceKey;
        String name = sign == null ? "unknown" : sign.sign1 + "_" + sign.sign2;
        this.file = new File(AppPathProvider.getPath(AppPathProvider.PLAY_CACHE), "p2p_" + name + ".tmp");
    }

    public Sign getSign() {
        return sign;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    /** The cache file the pieces are written to. */
    public String getFilePath() {
        return file.getAbsolutePath();
    }

    /** Known file, and if its size is known, a cache file that is still there. */
    public synchronized boolean isValid() {
        if (sign == null || TextUtils.isEmpty(resourceKey)) {
            return false;
        }
        return pieceCount <= 0 || pieces.isEmpty() || file.exists();
    }

    /** Sets the size of the file in bytes, which gives the number of pieces. */
    public synchronized void setPieceCount(int size) {
        if (size <= 0) {
            return;
        }
        fileSize = size;
        pieceCount = (size + PIECE_SIZE - 1) / PIECE_SIZE;
    }

    public synchronized int getPieceCount() {
        return pieceCount;
    }

    public synchronized int getBlockCount() {
        return getPieceCount();
    }

    /** One past the last piece. */
    public synchronized int getEndPiece() {
        return pieceCount;
    }

    public synchronized int getFileSize() {
        return fileSize;
    }

    public synchronized int getTotalSize() {
        return getFileSize();
    }

    /** Bytes of a piece; the last one may be shorter. */
    public synchronized int getBlockSize(int block) {
        if (block < 0 || block >= pieceCount) {
            return 0;
        }
        if (block == pieceCount - 1) {
            return fileSize - block * PIECE_SIZE;
        }
        return PIECE_SIZE;
    }

    /** Bytes a bitmap of all pieces takes, one bit a piece. */
    public synchronized int getBitmapSize() {
        return (pieceCount + 7) / 8;
    }

    public synchronized boolean hasPiece(int piece) {
        return piece >= 0 && pieces.get(piece);
    }

    /** The first piece not there yet; the piece count once all are there. */
    public synchronized int getFirstMissingPiece() {
        return pieces.nextClearBit(0);
    }

    public synchronized int getDownloadedCount() {
        return pieces.cardinality();
    }

    public synchronized long getDownloadedSize() {
        long size = 0;
        for (int i = pieces.nextSetBit(0); i >= 0; i = pieces.nextSetBit(i + 1)) {
            size += getBlockSize(i);
        }
        return size;
    }

    public synchronized boolean isFinished() {
        return pieceCount > 0 && pieces.cardinality() >= pieceCount;
    }

    public boolean isComplete() {
        return isFinished();
    }

    /**
     * Writes a piece into the cache file. False for a piece that is out of range, already there
     * or of the wrong length.
     */
    public synchronized boolean writePiece(int piece, byte[] data) throws IOException {
        if (data == null || piece < 0 || piece >= pieceCount || pieces.get(piece)
                || data.length != getBlockSize(piece)) {
            return false;
        }
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            out.seek((long) piece * PIECE_SIZE);
            out.write(data);
        } finally {
            out.close();
        }
        pieces.set(piece);
        return true;
    }
}
