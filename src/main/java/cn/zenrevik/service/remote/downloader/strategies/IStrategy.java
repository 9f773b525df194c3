package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.base.bean.DownloadTask;

/**
 * How one kind of download names its files, finds its url and finishes.
 */
public interface IStrategy {

    /** Where the finished file goes. */
    String createSavePath(DownloadTask task);

    /** Where the file is written while downloading. */
    String createTempPath(DownloadTask task);

    /** The url to fetch; server is the signature the download server handed out, or empty. */
    String makeUrl(DownloadTask task, String server);

    /** Moves the finished temp file in place and records it; false when that failed. */
    boolean onSuccess(DownloadTask task);
}
