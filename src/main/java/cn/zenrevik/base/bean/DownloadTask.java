package cn.zenrevik.base.bean;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.DownloadProxy;

/**
 * One download: what is downloaded (a song, an MV, a chapter or a plain url), where it goes and
 * how far it got. The main side's download managers and the download service both use it.
 */
public class DownloadTask {
    /** Id in the main side's manager (MV downloads). */
    public int id;
    /** Id of the task in the download service. */
    public int taskId;
    public Music music;
    public BookBean book;
    public ChapterBean chapter;
    public DownloadState state = DownloadState.Waiting;
    public DownloadProxy.Quality quality = DownloadProxy.Quality.Q_AUTO;
    /** Kind of file for MV downloads. */
    public int type;
    public String url;
    public String fileName;
    public String format;
    public int bitrate;
    /** Where the finished file goes. */
    public String savePath;
    /** Where the file is written while downloading. */
    public String tempPath;
    /** Local file of a plain url download. */
    public String localPath;
    /** 0 to 1. */
    public float progress;
    /** Bytes per second now. */
    public float speed;
    /** Average bytes per ms over the whole download. */
    public int avgSpeed;
    /** Reason of the last failure, 0 when none. */
    public int failCode;
    public int errorCode;
    public int retryCount;
    /** 1 when paused by an event (network, logout) rather than by the user. */
    public int pausedByEvent;
    public boolean permissionChecked;
    /** Downloaded automatically, not by the user. */
    public boolean autoDownload;
    /** Whether the source's MV goes with the song. */
    public boolean source;
    /** 100 makes every state change of the task broadcast to callbackAction. */
    public int notifyFlag;
    public String callbackAction;
    /** Extra data a page attaches to the task. */
    public Object param;
    /** The server's answer with the real file url. */
    public AntiResult antiResult;

    /** The server's answer to a request for a song's file. */
    public static class AntiResult {
        public String url;
        public String format;
        public int bitrate;
        public String sig;
    }
}
