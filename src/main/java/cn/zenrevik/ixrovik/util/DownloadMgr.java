/*
 * Keeps one queue and at most one worker thread per download group; adding a task gives it a
 * process-wide id, records it in a shared table and starts the group's worker when none runs. The
 * worker takes jobs from the head of the queue and runs each to its end before taking the next,
 * and exits when the queue is empty. A job picks a strategy, finishes at once when the target file
 * exists, otherwise may look up the real file url, then downloads to a temp path and lets the
 * strategy place the file. Removal marks a job cancelled, takes it off its queue and cancels its
 * current request.
 */
package cn.zenrevik.ixrovik.util;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.net.RequestManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.strategies.FileStrategyBase;
import cn.zenrevik.service.remote.downloader.strategies.IStrategy;
import cn.zenrevik.service.remote.downloader.strategies.StrategyCreator;

import org.json.JSONObject;

import java.io.File;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The download engine of the play service. Each download group (music, burn, MV prefetch …) runs
 * its tasks one at a time, in order, on a thread of its own. A task of a song or chapter first asks
 * the server where its file is (the answer names "url", "format", "bitrate" and "sig", as JSON or
 * as "key=value" lines); a task given a url fetches it directly. Files go where the task's
 * strategy says ({@link StrategyCreator}); a file already there finishes the task at once. The
 * task's delegate hears start, progress and finish.
 */
public final class DownloadMgr {
    /**
     * Shared by every group, so ids are unique across the process, starting at 1.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /**
     * EnumMap is not thread-safe, so getInstance reads and fills it only while holding this map's
     * monitor.
     */
    private static final Map<DownloadProxy.DownGroup, DownloadMgr> GROUPS = new EnumMap<>(DownloadProxy.DownGroup.class);
    /** Every queued or running task, by id. */
    private static final Map<Integer, Job> JOBS = new ConcurrentHashMap<>();

    private final DownloadProxy.DownGroup group;
    /**
     * queue, running and worker are guarded by this instance's monitor.
     */
    private final LinkedList<Job> queue = new LinkedList<>();
    private Job running;
    /**
     * Null whenever no thread serves this group; enqueue sets it and work() clears it under the
     * same lock.
     */
    private Thread worker;

    private DownloadMgr(DownloadProxy.DownGroup group) {
        this.group = group;
    }

    public static DownloadMgr getInstance(DownloadProxy.DownGroup group) {
        synchronized (GROUPS) {
            DownloadMgr mgr = GROUPS.get(group);
            if (mgr == null) {
                mgr = new DownloadMgr(group);
                GROUPS.put(group, mgr);
            }
            return mgr;
        }
    }

    /** The music group. */
    public static DownloadMgr getInstance() {
        return getInstance(DownloadProxy.DownGroup.MUSIC);
    }

    /** True: the engine takes tasks at any time. */
    public boolean isReady() {
        return true;
    }

    // ------------------------------------------------------------------ adding tasks

    /** Downloads a song (its mv too when includeMv and the type is a mv type); returns the task id. */
    public int addTask(Music music, boolean includeMv, DownloadProxy.DownType type, DownloadProxy.Quality quality,
                       AIDLDownloadDelegate delegate, Object param) {
        return enqueue(songTask(music, type, quality, param), type, delegate, false);
    }

    /** As {@link #addTask(Music, boolean, DownloadProxy.DownType, DownloadProxy.Quality, AIDLDownloadDelegate, Object)}, ahead of the queue. */
    public int addTaskFirst(Music music, boolean includeMv, DownloadProxy.DownType type, DownloadProxy.Quality quality,
                            AIDLDownloadDelegate delegate, Object param) {
        return enqueue(songTask(music, type, quality, param), type, delegate, true);
    }

    /** Downloads a url to a file; the two may come in either order (the one with "://" is the url). */
    public int addTask(String first, String second, DownloadProxy.DownType type, AIDLDownloadDelegate delegate,
                       Object param) {
        boolean firstIsUrl = first != null && first.contains("://");
        DownloadTask task = new DownloadTask();
        task.url = firstIsUrl ? first : second;
        task.savePath = firstIsUrl ? second : first;
        task.param = param;
        return enqueue(task, type, delegate, false);
    }

    /** Downloads a chapter of book (type IXROVIK or TSPREFETCH); returns the task id. */
    public int addTask(BookBean book, ChapterBean chapter, DownloadProxy.DownType type, AIDLDownloadDelegate delegate) {
        DownloadTask task = new DownloadTask();
        task.book = book;
        task.chapter = chapter;
        // No url is set, so the job later asks its type's strategy for the lookup url and the save
        // path.
        return enqueue(task, type, delegate, false);
    }

    /** Downloads a track of a CD album to path. */
    public int addTask(long albumId, long trackId, String path, int type, AIDLDownloadDelegate delegate, Object param) {
        DownloadTask task = new DownloadTask();
        task.savePath = path;
        task.type = type;
        task.param = param;
        Music music = new Music();
        music.rid = trackId;
        task.music = music;
        // Album 12 and track 34 give "12_34".
        task.fileName = albumId + "_" + trackId;
        return enqueue(task, DownloadProxy.DownType.CD, delegate, false);
    }

    /** Stops and drops a task. */
    public static void removeTask(int taskId) {
        // Taken out of the table first, so the worker's later JOBS.remove finds nothing; remove()
        // then stops the job whether it is waiting or running.
        Job job = JOBS.remove(taskId);
        if (job != null) {
            job.owner.remove(job);
        }
    }

    /** Stops every task of every group at once. */
    public static void stopNow() {
        // The concurrent map's values view can be walked while other threads add or remove
        // entries.
        for (Job job : JOBS.values()) {
            job.owner.remove(job);
        }
        JOBS.clear();
    }

    // ------------------------------------------------------------------ work

    private static DownloadTask songTask(Music music, DownloadProxy.DownType type, DownloadProxy.Quality quality,
                                         Object param) {
        DownloadTask task = new DownloadTask();
        task.music = music;
        // A null quality becomes automatic quality.
        task.quality = quality == null ? DownloadProxy.Quality.Q_AUTO : quality;
        task.param = param;
        return task;
    }

    private int enqueue(DownloadTask task, DownloadProxy.DownType type, AIDLDownloadDelegate delegate, boolean first) {
        int id = NEXT_ID.getAndIncrement();
        task.id = id;
        task.taskId = id;
        task.state = DownloadState.Waiting;
        Job job = new Job(this, task, type, delegate);
        // Put in the table before queuing so removeTask can find the job as soon as its id is
        // handed out.
        JOBS.put(id, job);
        synchronized (this) {
            if (first) {
                queue.addFirst(job);
            } else {
                queue.addLast(job);
            }
            // work() clears worker under this same lock when it finds the queue empty, so a job
            // queued after that sees null and starts a fresh thread instead of waiting with no
            // worker.
            if (worker == null) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work();
                    }
                }, "download-" + group.name().toLowerCase());
                // A daemon thread does not keep the process alive on its own.
                worker.setDaemon(true);
                worker.start();
            }
        }
        return id;
    }

    private synchronized void remove(Job job) {
        // Set before the request is cancelled, so any callback after this point skips the
        // delegate.
        job.cancelled = true;
        queue.remove(job);
        if (job.http != null) {
            job.http.cancel();
        }
    }

    private void work() {
        while (true) {
            Job job;
            synchronized (this) {
                job = queue.poll();
                running = job;
                if (job == null) {
                    worker = null;
                    return;
                }
            }
            try {
                // Runs outside the lock so adding and removing tasks are not held up during a
                // download.
                job.run();
            } finally {
                // In finally so the job leaves the table however run() ends.
                JOBS.remove(job.task.id);
                synchronized (this) {
                    running = null;
                }
            }
        }
    }

    /** Where the file of a song or chapter is, as the server answers: url, format, bitrate, sig. */
    static DownloadTask.AntiResult parseAnti(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        DownloadTask.AntiResult r = new DownloadTask.AntiResult();
        String t = text.trim();
        if (t.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(t);
                // A "data" object, when present, holds the fields, otherwise the top level does;
                // {"data":{"url":"u"}} and {"url":"u"} both give url "u".
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    json = data;
                }
                r.url = json.optString("url", "");
                r.format = json.optString("format", "");
                r.bitrate = json.optInt("bitrate", 0);
                r.sig = json.optString("sig", "");
            } catch (Exception e) {
                return null;
            }
        } else {
            // Text form: one key=value pair per line; the split drops blank lines.
            for (String line : t.split("[\\r\\n]+")) {
                int eq = line.indexOf('=');
                // Lines without '=' or starting with it are skipped; the split is at the first
                // '=', so a url value may itself contain '='. A repeated key keeps its last value.
                if (eq <= 0) {
                    continue;
                }
                String k = line.substring(0, eq).trim();
                String v = line.substring(eq + 1).trim();
                if ("url".equals(k)) {
                    r.url = v;
                } else if ("format".equals(k)) {
                    r.format = v;
                } else if ("bitrate".equals(k)) {
                    try {
                        r.bitrate = Integer.parseInt(v);
                    } catch (NumberFormatException ignore) {
                        r.bitrate = 0;
                    }
                } else if ("sig".equals(k)) {
                    r.sig = v;
                }
            }
        }
        // An answer without a url counts as a failed lookup.
        return TextUtils.isEmpty(r.url) ? null : r;
    }

    /** One task and its delegate. */
    private static final class Job {
        final DownloadMgr owner;
        final DownloadTask task;
        final DownloadProxy.DownType type;
        final AIDLDownloadDelegate delegate;
        /**
         * Volatile because remove() writes these from other threads while the worker reads them.
         */
        volatile boolean cancelled;
        volatile HttpRequest http;

        Job(DownloadMgr owner, DownloadTask task, DownloadProxy.DownType type, AIDLDownloadDelegate delegate) {
            this.owner = owner;
            this.task = task;
            this.type = type;
            this.delegate = delegate;
        }

        void run() {
            // The job may have been cancelled between being polled and being run.
            if (cancelled) {
                return;
            }
            boolean direct = !TextUtils.isEmpty(task.url);
            // A task with its own url needs no lookup and takes the plain file strategy; the
            // others get the strategy of their type, and a type with none fails.
            IStrategy strategy = direct ? new FileStrategyBase() : StrategyCreator.createStrategy(type);
            if (strategy == null) {
                finish(DownloadDelegate.ErrorCode.FAILED, null);
                return;
            }
            task.state = DownloadState.Downloading;
            String url;
            try {
                if (!direct) {
                    task.savePath = strategy.createSavePath(task);
                }
                // An existing file ends the task without network: the delegate hears a start with
                // the file's length and the LOCAL source, then success.
                if (!TextUtils.isEmpty(task.savePath) && new File(task.savePath).isFile()) {
                    start(task.url, (int) new File(task.savePath).length(), DownloadDelegate.DataSrc.LOCAL);
                    finish(DownloadDelegate.ErrorCode.SUCCESS, task.savePath);
                    return;
                }
                if (!NetworkStateUtil.isAvailable()) {
                    finish(DownloadDelegate.ErrorCode.NO_NET, null);
                    return;
                }
                // For lookup tasks this is the lookup url; for the others it is the file's own
                // url.
                url = strategy.makeUrl(task, "");
                if (!direct && needsLookup()) {
                    DownloadTask.AntiResult anti = lookUp(url);
                    if (anti == null) {
                        finish(DownloadDelegate.ErrorCode.ANTISTEALING_FAILED, null);
                        return;
                    }
                    // The answer's format and bitrate go into the task before the paths are made
                    // again from it.
                    task.antiResult = anti;
                    task.format = anti.format;
                    task.bitrate = anti.bitrate;
                    // a chapter's save path follows its temp path (IxroVikPlayStrategy)
                    task.tempPath = strategy.createTempPath(task);
                    task.savePath = strategy.createSavePath(task);
                    url = anti.url;
                }
                // Made again for every task, after any lookup has changed the task.
                task.tempPath = strategy.createTempPath(task);
            } catch (RuntimeException e) {
                // A strategy that throws ends the task as FAILED instead of ending the worker.
                finish(DownloadDelegate.ErrorCode.FAILED, null);
                return;
            }
            // Checked again because a lookup can last long enough for the task to be removed
            // meanwhile.
            if (cancelled) {
                return;
            }
            // For looked-up tasks this is the file url from the answer, so host settings apply to
            // it as well as to the lookup url.
            fetch(RequestManager.applyHostSettings(url), strategy);
        }

        /** Song and chapter downloads name a lookup url; the others name their file's url. */
        private boolean needsLookup() {
            switch (type) {
                case FILE:
                case CD:
                case PREFETCH_EXTMV:
                    return false;
                case IXROVIK:
                case TSPREFETCH:
                    // Only chapters not marked isInner are looked up; a task with no chapter is
                    // not.
                    return task.chapter != null && !task.chapter.isInner;
                default:
                    // Every other type, such as the song downloads, asks the server where its file
                    // is.
                    return true;
            }
        }

        private DownloadTask.AntiResult lookUp(String url) {
            HttpRequest request = new HttpRequest();
            // Kept in http so remove() can cancel the lookup while it runs.
            http = request;
            HttpResult result = request.get(RequestManager.applyHostSettings(url));
            return result.isOk() ? parseAnti(result.dataToString()) : null;
        }

        private void fetch(final String url, final IStrategy strategy) {
            final HttpRequest request = new HttpRequest();
            http = request;
            // Asked to run synchronously on the worker thread, which keeps a group's downloads one
            // after another.
            request.setSynchronous(true);
            final long begin = System.currentTimeMillis();
            request.download(url, task.tempPath, new HttpNotifyListener() {
                @Override
                public void IHttpNotifyStart(HttpRequest r, int total, HttpResult result) {
                    start(url, total, DownloadDelegate.DataSrc.NET);
                }

                @Override
                public void IHttpNotifyProgress(HttpRequest r, int current, int total, byte[] data, int length) {
                    // At least 1 ms, so an early callback cannot divide by zero.
                    long ms = Math.max(1, System.currentTimeMillis() - begin);
                    // Bytes per millisecond scaled to KB per second: 512000 bytes after 2000 ms
                    // gives 512000 × 1000 / 1024 / 2000 = 250.
                    task.speed = current * 1000f / 1024f / ms;
                    // A fraction from 0 to 1; an unknown or zero total gives 0.
                    task.progress = total > 0 ? current / (float) total : 0f;
                    if (delegate != null && !cancelled) {
                        try {
                            delegate.DownloadDelegate_Progress(task.id, total, current, task.speed);
                        } catch (RemoteException ignore) {
                            // the other side is gone
                        }
                    }
                }

                @Override
                public void IHttpNotifyFinish(HttpRequest r, HttpResult result) {
                    // The strategy puts the finished temp file in place; a false result is
                    // reported as IO_ERROR with no path.
                    boolean placed = strategy.onSuccess(task);
                    finish(placed ? DownloadDelegate.ErrorCode.SUCCESS : DownloadDelegate.ErrorCode.IO_ERROR,
                            placed ? task.savePath : null);
                }

                @Override
                public void IHttpNotifyFailed(HttpRequest r, HttpResult result) {
                    // The partial temp file is dropped.
                    DownCacheMgr.deleteTempFile(task.tempPath);
                    // A result carrying a positive code is reported as NET_CDN_ERROR; no result or
                    // no code gives NET_ERROR.
                    finish(result != null && result.code > 0 ? DownloadDelegate.ErrorCode.NET_CDN_ERROR
                            : DownloadDelegate.ErrorCode.NET_ERROR, null);
                }
            });
        }

        private void start(String url, int total, DownloadDelegate.DataSrc src) {
            if (delegate == null || cancelled) {
                return;
            }
            try {
                // The source goes over as its ordinal, so the order of DataSrc's constants is part
                // of what the receiver reads.
                delegate.DownloadDelegate_Start(task.id, url, task.savePath, total, 0, task.bitrate, src.ordinal());
            } catch (RemoteException ignore) {
                // the other side is gone
            }
        }

        private void finish(DownloadDelegate.ErrorCode code, String savePath) {
            // The state is recorded even when no delegate is told.
            task.state = code == DownloadDelegate.ErrorCode.SUCCESS ? DownloadState.Finished : DownloadState.Failed;
            if (delegate == null || cancelled) {
                return;
            }
            try {
                // The code goes over as its ordinal, so reordering ErrorCode changes what the
                // receiver sees.
                delegate.DownloadDelegate_Finish(task.id, code.ordinal(), savePath);
            } catch (RemoteException ignore) {
                // the other side is gone
            }
        }
    }
}
