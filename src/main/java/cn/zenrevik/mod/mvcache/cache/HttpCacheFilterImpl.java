/*
 * Handles one cache file at a time for the proxy. createCacheFile starts a fresh .dat file or
 * loadCacheFileToAppend reopens an existing one, appendCacheToFile adds each chunk, and
 * saveUnfinishCacheFile or saveFinishCacheFile closes it, the latter renaming it to .mp4. Every
 * public method is synchronized on the filter, so chunks and control calls do not interleave. The
 * state shared between calls is the open RandomAccessFile, the node that describes it, and the MV
 * and quality set by setMvInfo. Paths need curQuality, so without setMvInfo first no path is built
 * and the calls return early.
 */
package cn.zenrevik.mod.mvcache.cache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.AppPathProvider;

/**
 * Cache filter of the MV proxy. The stream of an MV is written to "rid_quality.dat" in the MV
 * cache folder; once the whole MV is in it, the file is renamed to "rid_quality.mp4", which the
 * cache module then plays as a local file. Progress and the end of each file are told to the
 * listener.
 */
public class HttpCacheFilterImpl implements IHttpCacheFilter {
    private static final String UNFINISHED_EXT = ".dat";
    private static final String FINISHED_EXT = ".mp4";

    private IHttpCacheDownloadListener listener;
    private Music curMv;
    private String curQuality;
    private RandomAccessFile cacheFile;
    private CacheFilterNode node;

    public HttpCacheFilterImpl(IHttpCacheDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setMvInfo(Music mv, String quality) {
        // A different MV object (compared by identity) or another quality drops the open file and
        // its node without telling the listener; the same object and quality keep writing where
        // they were.
        if (mv != curMv || quality == null || !quality.equals(curQuality)) {
            closeFile();
            node = null;
        }
        curMv = mv;
        curQuality = quality;
    }

    @Override
    public synchronized File getOldCacheFile(Music mv) {
        return existing(buildPath(mv, UNFINISHED_EXT));
    }

    @Override
    public synchronized File getFinishedCacheFile(Music mv) {
        return existing(buildPath(mv, FINISHED_EXT));
    }

    @Override
    public synchronized void createCacheFile(Music mv, byte[] data, long duration) {
        closeFile();
        String path = buildPath(mv, UNFINISHED_EXT);
        if (path == null) {
            return;
        }
        // The node is made before the file opens so that fail() has a node to report.
        node = newNode(mv, path, duration);
        try {
            File file = new File(path);
            // An old .dat is deleted so that the new file starts empty; if the delete fails, the
            // IOException path closes everything and reports the failure.
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot replace " + path);
            }
            cacheFile = new RandomAccessFile(file, "rw");
            if (listener != null) {
                listener.startCacheFile(node);
            }
            if (data != null && data.length > 0) {
                write(data, data.length);
            }
        } catch (IOException e) {
            fail(e);
        }
    }

    @Override
    public synchronized void appendCacheToFile(Music mv, byte[] data, int size) {
        // Chunks that arrive before a file is opened, or after a failure has closed it, are
        // dropped silently; the mv argument is not used.
        if (cacheFile == null || data == null || size <= 0) {
            return;
        }
        try {
            write(data, size);
        } catch (IOException e) {
            fail(e);
        }
    }

    @Override
    public synchronized void loadCacheFileToAppend(Music mv, int curPos, long duration) {
        closeFile();
        String path = buildPath(mv, UNFINISHED_EXT);
        if (path == null) {
            return;
        }
        node = newNode(mv, path, duration);
        try {
            cacheFile = new RandomAccessFile(path, "rw");
            // curPos is clamped to the file length: curPos 5000 on a 3000-byte file continues at
            // byte 3000, and -1 continues at 0. A missing file is created by "rw" with length 0.
            long pos = Math.min(Math.max(curPos, 0), cacheFile.length());
            // bytes past curPos were not sent to the player from the cache; they are fetched again
            cacheFile.setLength(pos);
            cacheFile.seek(pos);
            node.cacheFileSize = pos;
            if (listener != null) {
                listener.loadOldCacheFile(node, pos);
            }
        } catch (IOException e) {
            fail(e);
        }
    }

    @Override
    public synchronized void saveUnfinishCacheFile(Music mv) {
        // With no file open nothing happens, so a second call does not report the end again.
        if (cacheFile == null) {
            return;
        }
        closeFile();
        if (listener != null && node != null) {
            listener.endCacheFile(node);
        }
    }

    @Override
    public synchronized void saveFinishCacheFile(Music mv) {
        if (cacheFile == null || node == null) {
            return;
        }
        closeFile();
        File unfinished = new File(node.filePath);
        String finishedPath = buildPath(mv, FINISHED_EXT);
        if (finishedPath != null && unfinished.exists()) {
            File finished = new File(finishedPath);
            // The old .mp4 is removed first so that the rename does not meet an existing file.
            if (finished.exists()) {
                finished.delete();
            }
            // If the rename fails, the node keeps the .dat path and the listener still hears the
            // end with that path.
            if (unfinished.renameTo(finished)) {
                node.filePath = finishedPath;
                node.cacheFileSize = finished.length();
                // An unknown content size takes the file size, so getPercent gives 100 and the
                // size equals the content size, which the listener reads as complete.
                if (node.urlContentSize <= 0) {
                    node.urlContentSize = node.cacheFileSize;
                }
            }
        }
        if (listener != null) {
            listener.endCacheFile(node);
        }
    }

    @Override
    public synchronized void destoryFilter() {
        closeFile();
        listener = null;
        node = null;
        curMv = null;
    }

    /**
     * Sizes add up for the percent: with 1,000,000 content bytes and 250,000 written, the listener
     * gets 25.
     */
    private void write(byte[] data, int size) throws IOException {
        cacheFile.write(data, 0, size);
        node.cacheFileSize += size;
        if (listener != null) {
            listener.downloadCacheProcess(node, node.getPercent());
        }
    }

    private void fail(IOException e) {
        closeFile();
        if (listener != null && node != null) {
            listener.downloadCacheFailed(node, e);
        }
    }

    private void closeFile() {
        if (cacheFile != null) {
            try {
                cacheFile.close();
            } catch (IOException ignored) {
            }
            cacheFile = null;
        }
    }

    private CacheFilterNode newNode(Music mv, String path, long duration) {
        CacheFilterNode n = new CacheFilterNode();
        // A null mv falls back to curMv, and the rid is 0 when both are null; urlContentSize takes
        // the duration argument as a byte count.
        Music music = mv != null ? mv : curMv;
        n.rid = music != null ? music.rid : 0;
        n.quality = curQuality;
        n.filePath = path;
        n.urlContentSize = duration;
        return n;
    }

    private String buildPath(Music mv, String ext) {
        Music music = mv != null ? mv : curMv;
        if (music == null || curQuality == null) {
            return null;
        }
        // For example rid 123 and quality "MP4" give the cache folder path followed by
        // "123_MP4.dat" or "123_MP4.mp4".
        return AppPathProvider.getDir(AppPathProvider.MV_CACHE) + music.rid + "_" + curQuality + ext;
    }

    private static File existing(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }
}
