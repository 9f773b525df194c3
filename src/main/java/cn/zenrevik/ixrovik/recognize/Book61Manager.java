/*
 * Records audio in numbered segments for a key, plays segments back, and merges them into one
 * uploaded file. startTask builds a BookRecognizer in the key's directory, and each result pair is
 * renamed with the current track index so that loadSegments can pair files by that prefix later.
 * mergeRecordsTo loads the segments, joins their PCM files in index order on a worker thread,
 * encodes the joined file with AacEncoder, uploads it with RecordUploadTask, and reports the URL
 * and duration. Results go through ProgressListener, which init installs to broadcast to
 * Book61Observer observers; player events take the same route. The fields running, merging,
 * trackIndex, key and progress are shared between the caller and the worker threads.
 */
package cn.zenrevik.ixrovik.recognize;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayProxy;

import cn.zenrevik.ixrovik.recognize.RecognizeLog;
import cn.zenrevik.ixrovik.recording.process.AacEncoder;
import cn.zenrevik.ixrovik.book61.player.PlayerController;
import cn.zenrevik.ixrovik.book61.player.callback.PlayerEvents;

import app.log.AppLogger;
import app.log.PlayStopLogger;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserInfoSource;
import app.core.mod.manager.UserManager;
import app.framework.core.observers.Book61Observer;

import media.proxy.cache.config.CacheMode;
import media.proxy.cache.server.FileNameGenerator;
import media.proxy.cache.server.ProxyCache;
import media.proxy.cache.server.ProxyConfig;
import media.proxy.cache.server.disk.FileDiskCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.fenlato.IjkMediaPlayer;

/**
 * Implements UserInfoSource, whose init and release hooks install the observer-broadcasting
 * listeners and free the recorder, player, encoder and uploader. init must run before any event
 * can reach observers, because listener and playerListener stay null until then.
 */
public class Book61Manager implements UserInfoSource {

    private static final String LOG_TAG = "Book61Manager";
    /**
     * Used as the user folder in buildDirPath when nobody is logged in or the current user id is
     * not positive.
     */
    private static final String NO_LOGIN_USER = "no_login";
    /**
     * The four DEFAULT_ values fill empty RecordKey fields, so every key has non-empty path
     * components and equals never compares a null field.
     */
    private final static String DEFAULT_ACT_ID = "actId";
    private final static String DEFAULT_ALBUM_ID = "albumId";
    private final static String DEFAULT_RID = "rid";
    private final static String DEFAULT_ROLE_ID = "roleId";

    /**
     * Receives every progress and result event. It is null until init, and each notify method
     * skips the call while it is null.
     */
    private ProgressListener listener;
    @Nullable
    private BookRecognizer recordTask;
    /**
     * The key of the current recording task. startTaskWithInterval compares it with the incoming
     * key to decide whether the recognizer must be rebuilt.
     */
    private RecordKey key;
    /**
     * Set by startTaskWithInterval and notifyStart, and cleared by notifyRecordSuccess and
     * notifyMergeFailed. It blocks a second start while a recording is in progress and gates
     * cancelTask.
     */
    private boolean running;
    /**
     * The index of the segment being recorded. The recognizer callback reads it to prefix the
     * result files, so it must not change before the result arrives.
     */
    private int trackIndex;
    @Nullable
    private PlayerController player;
    /**
     * Holds the result of the last player.pause(). It is cleared by play, resume and stop.
     */
    private boolean paused;
    private PlayerListener playerListener;
    private IUserInfoMgr userInfoMgr;
    @Nullable
    private AacEncoder transcoder;
    /**
     * Volatile because the merge runs on a ThreadUtils worker and the encoder callbacks clear it
     * from there. While it is true, mergeAndEncode ignores new merge requests.
     */
    private volatile boolean merging = false;
    @Nullable
    private RecordUploadTask uploader;
    /**
     * The last value sent through notifyProgress. It is 0 when a merge starts and holds upload
     * percentages after that.
     */
    private int progress = 0;

    /**
     * A seek position saved while no player could seek. playFile passes it to playAt and then
     * clears it.
     */
    private int pendingSeek = 0;

    public Book61Manager() {
        key = new RecordKey();
        userInfoMgr = UserManager.getUserInfoMgr();
        // Creates a fresh default key and clears all task state. The listeners are not built here;
        // init builds them.
        resetInternal();
    }


    /**
     * Reports progress 0 before merging. This report is sent even when mergeAndEncode then returns
     * at once because a merge is already running.
     */
    private void startMerge(SegmentList list, final String ext, final String logPrefix) {
        notifyProgress(0);
        mergeAndEncode(list, ext, logPrefix);
    }

    /**
     * 合并文件
     *
     * @param files  文件列表
     * @param target 合并后的文件路径
     * @return true 合并成功
     */
    private static boolean concatFiles(String[] files, String target) {
        // Fails at once for a null or empty list or an empty target path.
        if (files == null || files.length < 1 || TextUtils.isEmpty(target)) {
            return false;
        }
        File[] srcFiles = new File[files.length];
        // Every source must be an existing regular file before any output is written, so a single
        // missing segment aborts the whole concat and leaves no target file.
        for (int i = 0; i < files.length; i++) {
            srcFiles[i] = new File(files[i]);
            if (TextUtils.isEmpty(files[i]) || !srcFiles[i].exists() || !srcFiles[i].isFile()) {
                return false;
            }
        }
        // Overwrites the target, then appends each source in array order in 1 KB chunks. For
        // example, sources of 3000 and 500 bytes give a 3500-byte target in that order.
        File targetFile = new File(target);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            byte[] readBuff = new byte[1024];
            int readCount;
            for (int i = 0; i < files.length; i++) {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFiles[i]));
                while ((readCount = bis.read(readBuff)) > 0) {
                    bos.write(readBuff, 0, readCount);
                }
                bis.close();
            }
            bos.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stops the running state so that a new recording can start. All six notify methods follow one
     * threading pattern: off the main thread they call the listener directly, and on the main
     * thread they post the call through ObserverCenter.runOnMainThread.
     */
    private void notifyMergeFailed(final int index) {
        running = false;
        boolean notInMainThread = Thread.currentThread().getId() != App.getMainThreadId();
        if (notInMainThread) {
            if (listener != null) {
                listener.onMergeFailed(index);
            }
        } else {

            ObserverCenter.getInstance()
                    .runOnMainThread(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            if (listener != null) {
                                listener.onMergeFailed(index);
                            }
                        }
                    });
        }
    }

    /**
     * Clears running after a recording pair has been renamed successfully. Only the index reaches
     * the listener; the aacFile and pcmFile arguments are not passed on.
     */
    private void notifyRecordSuccess(final int index, final File aacFile, final File pcmFile) {
        running = false;
        boolean notInMainThread = Thread.currentThread().getId() != App.getMainThreadId();
        if (notInMainThread) {
            if (listener != null) {
                listener.onRecordSuccess(index);
            }
        } else {

            ObserverCenter.getInstance()
                    .runOnMainThread(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            if (listener != null) {
                                listener.onRecordSuccess(index);
                            }
                        }
                    });
        }
    }

    /**
     * Marks the task as running again and reports the index, with the same thread choice as the
     * other notify methods. It is called when the recognizer reports a reset.
     */
    private void notifyStart(final int index) {
        running = true;
        boolean inMainThread = Thread.currentThread().getId() == App.getMainThreadId();
        if (!inMainThread) {
            if (listener != null) {
                listener.onStart(index);
            }
        } else {
            ObserverCenter.getInstance()
                    .runOnMainThread(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            if (listener != null) {
                                listener.onStart(index);
                            }
                        }
                    });
        }
    }

    private void notifyFailure(String msg) {
        // Here inMainThread is true when the caller is off the main thread, so the direct call
        // happens on worker threads and main-thread callers get a posted task.
        boolean inMainThread = Thread.currentThread().getId() != App.getMainThreadId();
        if (inMainThread) {
            if (listener != null) {
                listener.onFailure(msg);
            }
        } else {

            ObserverCenter.getInstance()
                    .runOnMainThread(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            if (listener != null) {
                                listener.onFailure(msg);
                            }
                        }
                    });
        }
    }

    /**
     * Sends the uploaded file's URL and its duration, as measured by readDuration. The duration is
     * 0 if the metadata could not be read.
     */
    private void notifyUploadSuccess(final String url, final int duration) {
        boolean inMainThread = Thread.currentThread().getId() != App.getMainThreadId();
        if (inMainThread) {
            if (listener != null) {
                listener.onUploadSuccess(url, duration);
            }
        } else {

            ObserverCenter.getInstance()
                    .runOnMainThread(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            if (listener != null) {
                                listener.onUploadSuccess(url, duration);
                            }
                        }
                    });
        }
    }

    private void notifyProgress(final int value) {
        // The value is stored before dispatch, so getProgress reflects it even if the listener is
        // null.
        progress = value;
        boolean inMainThread = Thread.currentThread().getId() != App.getMainThreadId();
        if (inMainThread) {
            if (listener != null) {
                listener.onProgress2(value);
            }
        } else {

            ObserverCenter.getInstance()
                    .runOnMainThread(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            if (listener != null) {
                                listener.onProgress2(value);
                            }
                        }
                    });
        }
    }

    /**
     * Runs on the merge worker thread. It encodes the merged PCM file into the same directory,
     * then hands the result to uploadMerged. Every failure path clears merging so that a later
     * merge can start.
     */
    private void transcodePcm(@NonNull final SegmentList list, @NonNull final File pcmFile, final String ext,
                              final String logPrefix) {
        AppLogger.logToDebugFile(LOG_TAG, "开始转码");
        // Any earlier encoder is stopped before it is replaced, so its callbacks cannot race the
        // new one.
        if (transcoder != null) {
            transcoder.stopEncoding();
        }
        transcoder = new AacEncoder(pcmFile.getParent(), pcmFile.getName());
        transcoder.setResultCallback(new AacEncoder.ResultCallback() {

            @Override
            public void onError(String msg) {
                AppLogger.logMessage(LOG_TAG, msg);
                transcoder = null;
                merging = false;
                notifyFailure("转码失败");
            }

            @Override
            public void onSuccess(String file) {
                AppLogger.logToDebugFile(LOG_TAG, "转码成功");
                transcoder = null;
                pcmFile.delete();
                merging = false;
                uploadMerged(file, list, ext, logPrefix);
            }
        });
        // Sync mode is enabled before start, and the whole PCM file is then fed from this thread.
        transcoder.enableSyncMode();
        transcoder.start();

        try {
            // The read buffer size is the platform minimum for 44100 Hz mono 16-bit PCM. This only
            // sets the chunk size written to the encoder per loop.
            byte[] buffer =
                    new byte[AudioRecord
                            .getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT)];
            FileInputStream inputStream = new FileInputStream(pcmFile);
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                transcoder.writeData(buffer, len);
            }
            inputStream.close();
            // finish is called only after the last chunk has been written. The encoder then
            // reports through onSuccess or onError.
            transcoder.finish();
        } catch (FileNotFoundException e) {
            merging = false;
            AppLogger.logMessage(LOG_TAG, e.getLocalizedMessage());
            notifyFailure("转码失败");
        } catch (IOException e) {
            merging = false;
            AppLogger.logMessage(LOG_TAG, e.getLocalizedMessage());
            notifyFailure("转码失败");
        } catch (Exception e) {
            merging = false;
            AppLogger.logMessage(LOG_TAG, e.getLocalizedMessage());
            notifyFailure("转码失败");
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Pauses the shared app player first so the two do not play at once. The controller is created
     * lazily with auto-start off and playerListener attached, then reused for later paths.
     */
    private void playFile(String path) {
        pausePlayback();
        paused = false;
        if (player == null) {
            player = new PlayerController();
            player.setAutoStart(false);
            player.setListener(playerListener);
        }
        // Starts at any position that seek stored while no player was ready, then clears that
        // position so the next file starts from 0.
        player.playAt(path, pendingSeek);
        if (pendingSeek != 0) {
            pendingSeek = 0;
        }
    }

    /**
     * Returns without any callback if a merge is already running. Otherwise it sets merging before
     * the worker starts, so a second call made right away is also ignored.
     */
    private void mergeAndEncode(SegmentList list, String ext, String logPrefix) {
        if (merging) {
            return;
        }
        AppLogger.logToDebugFile(LOG_TAG, "开始合并pcm文件");
        merging = true;
        // getPcmFiles sorts the segments by index, so the concat order follows the recording
        // order, not the directory listing order.
        final List<File> pcmFileList = list.getPcmFiles();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                AppLogger.logMessage(LOG_TAG, "开始合并文件，并转码");
                final String[] paths = new String[pcmFileList.size()];
                String desPath = "";
                for (int i = 0; i < pcmFileList.size(); i++) {
                    final File file = pcmFileList.get(i);
                    paths[i] = file.getAbsolutePath();
                    // The output name comes from the first PCM file in sorted order. For example,
                    // /dir/0_a.pcm gives /dir/merge_0_a.pcm. That name has no numeric prefix, so
                    // parseIndex rejects it and loadSegments never treats it as a segment.
                    if (TextUtils.isEmpty(desPath)) {
                        desPath = file.getParent() + File.separator + "merge_" + file.getName();
                    }
                }
                boolean success = concatFiles(paths, desPath);
                if (success) {
                    AppLogger.logToDebugFile(LOG_TAG, "合并pcm文件成功");
                    File desFile = new File(desPath);
                    transcodePcm(list, desFile, ext, logPrefix);
                } else {
                    // The concat failed, so merging is cleared here; no encoder will run to clear
                    // it.
                    merging = false;
                    notifyFailure("文件合成失败");
                }
            }
        });
    }

    /**
     * Adds an index prefix to a file in place. For example, rec.aac with index 3 becomes
     * 3_rec.aac. It returns null if the file is missing or the rename fails.
     */
    private File renameWithIndex(String filePath, int index) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        File target = new File(file.getParent(), index + "_" + file.getName());
        if (file.renameTo(target)) {
            return target;
        }
        return null;
    }

    /**
     * Stops and drops the encoder, the uploader, the recognizer and the player. Then it returns
     * the key, running, track index, progress and pending seek to their start values. The
     * listeners and the merging flag are left untouched.
     */
    private void resetInternal() {
        if (transcoder != null) {
            transcoder.stopEncoding();
            transcoder = null;
        }
        if (uploader != null) {
            uploader.cancel();
            uploader = null;
        }
        if (recordTask != null) {
            recordTask.destroy();
            recordTask = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        key = new RecordKey();
        running = false;
        trackIndex = 0;
        progress = 0;

        pendingSeek = 0;
    }

    /**
     * Replaces each empty field with its default, so buildDirPath never makes an empty path
     * component.
     */
    private void fillDefaults(RecordKey key) {
        if (TextUtils.isEmpty(key.actId)) {
            key.actId = DEFAULT_ACT_ID;
        }
        if (TextUtils.isEmpty(key.albumId)) {
            key.albumId = DEFAULT_ALBUM_ID;
        }
        if (TextUtils.isEmpty(key.rid)) {
            key.rid = DEFAULT_RID;
        }
        if (TextUtils.isEmpty(key.roleId)) {
            key.roleId = DEFAULT_ROLE_ID;
        }
    }

    /**
     * Creates the recognizer in the directory for this key. Its callback uses trackIndex when the
     * result arrives, not the index at the time the recognizer was created.
     */
    private void prepareTask(@NonNull RecordKey key) {
        this.key = key;
        recordTask = new BookRecognizer(buildDirPath(key));
        recordTask.setListener(new BookRecognizer.RecognizeListener() {
            @Override
            public void onResult(final String aacPath, final String pcmPath) {
                // A missing path in either result ends the attempt as a merge failure, which also
                // clears running.
                if (TextUtils.isEmpty(aacPath) || TextUtils.isEmpty(pcmPath)) {
                    notifyMergeFailed(trackIndex);
                    RecognizeLog.log("BookManager-aacPath 录制结果文件路径：" + aacPath);
                    RecognizeLog.log("BookManager-pcmPath 录制结果文件路径：" + pcmPath);
                    return;
                }
                // The two renames run on a worker thread. The success or failure report therefore
                // comes from that thread and reaches the listener directly.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // prefix the recorded files with the track index so they can be paired later
                        final File aacFile = renameWithIndex(aacPath, trackIndex);
                        final File pcmFile = renameWithIndex(pcmPath, trackIndex);
                        if (aacFile != null && pcmFile != null) {
                            notifyRecordSuccess(trackIndex, aacFile, pcmFile);
                        } else {
                            notifyMergeFailed(trackIndex);
                            RecognizeLog.log("BookManager-录制结果文件重命名失败：结果中的pcm或者aac文件为空");
                        }
                    }
                });
            }

            @Override
            public void onReset() {
                notifyStart(trackIndex);
            }
        });
    }

    /**
     * Pauses the app-wide player only while it is playing. The stop is logged first, with the
     * pause and record reasons.
     */
    public static void pausePlayback() {
        if (UserManager.getPlayProxy().getStatus() == PlayProxy.Status.PLAYING) {
            PlayStopLogger.StopInfo info =
                    new PlayStopLogger.StopInfo("PAUSE", "RECORD");
            PlayStopLogger.logPlayStop(info);
            UserManager.getPlayProxy().pause("NBQH");
        }
    }

    /**
     * The third argument is passed to RecordUploadTask as is, and logPrefix is set as the key
     * prefix. A previous upload is cancelled first.
     */
    private void uploadMerged(String aacPath, SegmentList list, String logPdx, String logPrefix) {
        if (uploader != null) {
            uploader.cancel();
        }
        uploader = new RecordUploadTask(ProxyCacheHolder.getInstance().getProxyCache().getUploadManager(), aacPath, logPdx);
        uploader.setKeyPrefix(logPrefix);
        uploader.setListener(new RecordUploadTask.UploadListener() {
            @Override
            public void onProgress(int percent) {
                // Each percentage replaces the stored progress and is forwarded to observers.
                AppLogger.logToDebugFile(LOG_TAG, "上传进度：" + percent);
                notifyProgress(percent);
            }

            @Override
            public void onSuccess(final String url) {
                uploader = null;

                // Reading the duration and deleting the file touch the disk, so they run on a
                // worker thread. The duration is read before the delete because readDuration needs
                // the file.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        int duration = readDuration(aacPath);
                        try {
                            File tempFile = new File(aacPath);
                            tempFile.delete();
                        } catch (Exception e) {

                        }
                        notifyUploadSuccess(url, duration);
                    }
                });
            }

            @Override
            public void onFail(final String msg) {
                AppLogger.logMessage(LOG_TAG, msg);
                uploader = null;
                notifyFailure(msg);
            }

            // A cancel only drops the reference; nothing is sent to the listener.
            @Override
            public void onCancel() {
                uploader = null;
            }
        });
        ThreadUtils.execute(uploader);
    }

    /**
     * Reads the number before the first underscore. For example, 3_rec.aac gives 3. A name without
     * an underscore makes substring throw, and _x gives an empty string that parseInt rejects, so
     * both return -1.
     */
    private int parseIndex(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return -1;
        }
        try {
            int endIndex = fileName.indexOf("_");
            String index = fileName.substring(0, endIndex);
            return Integer.parseInt(index);
        } catch (Exception e) {
            return -1;
        }
    }

    @NonNull
    private SegmentList loadSegments(@NonNull RecordKey key) {
        SegmentList list = new SegmentList();
        String dirPath = buildDirPath(key);
        File dir = new File(dirPath);
        File[] names = dir.listFiles();
        int len = names == null ? 0 : names.length;
        List<File> aacFiles = new ArrayList<>();
        List<File> pcmFiles = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            File file = names[i];
            if (file == null) {
                continue;
            }
            String name = file.getName();
            int index = parseIndex(name);
            String ext = getExtension(name);
            // Files without a numeric prefix, such as the merged PCM output, are skipped.
            if (-1 == index) {
                continue;
            }
            if ("aac".equalsIgnoreCase(getExtension(ext))) {
                aacFiles.add(file);
            } else if ("pcm".equalsIgnoreCase(ext)) {
                pcmFiles.add(file);
            }
        }
        // pair each pcm file with the aac file of the same index
        int pl = pcmFiles.size();
        int al = aacFiles.size();
        for (int i = 0; i < pl; i++) {
            File pcmFile = pcmFiles.get(i);
            String pcmName = pcmFile.getName();
            int index = parseIndex(pcmName);
            if (-1 == index) {
                continue;
            }
            for (int j = 0; j < al; j++) {
                File aacFile = aacFiles.get(j);
                if (index == parseIndex(aacFile.getName())) {
                    Segment segment = new Segment(index, aacFile, pcmFile);
                    // SegmentList.add replaces the files of an existing entry with the same index
                    // instead of adding a duplicate.
                    list.add(segment);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Returns the duration from the file's metadata, or 0 for an empty path, an unreadable file or
     * a missing duration key (parseInt of null throws and the error is caught). The retriever is
     * released in every case.
     */
    public static int readDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {

        } finally {
            try { retriever.release(); } catch (Exception ignored) { }
        }
        return duration;
    }

    /**
     * Builds the base directory plus user, actId, albumId, rid and roleId, each followed by a
     * separator. For example, user 123 with a default key gives base +
     * "123/actId/albumId/rid/roleId/". Recordings are therefore kept apart per logged-in user.
     */
    private String buildDirPath(@NonNull RecordKey key) {
        String userId = NO_LOGIN_USER;
        if (userInfoMgr.getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            long id = userInfoMgr.getCurrentUserId();
            if (id > 0) {
                userId = String.valueOf(id);
            }
        }
        return AppPathProvider.getDirPath(60)
                + userId
                + File.separator
                + key.actId
                + File.separator
                + key.albumId
                + File.separator
                + key.rid
                + File.separator
                + key.roleId
                + File.separator;
    }

    /**
     * Returns the text after the last dot; for example, 3_rec.aac gives "aac". A name without a
     * dot comes back whole, because lastIndexOf returns -1 and substring(0) keeps everything.
     */
    private String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        try {
            int index = name.lastIndexOf(".");
            return name.substring(index + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds both listeners. Each callback forwards its arguments unchanged to the observers
     * registered under OBSERVER_BOOK61_ACT, so this class never calls UI code directly.
     */
    private void initListeners() {
        listener = new ProgressListener() {

            @Override
            public void onStart(final int index) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onStart(index);
                                    }
                                });
            }

            @Override
            public void onProgress2(final int value) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onProgress2(value);
                                    }
                                });
            }

            @Override
            public void onFailure(final String msg) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onFailure(msg);
                                    }
                                });
            }

            @Override
            public void onUploadSuccess(final String path, final int duration) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onUploadSuccess(path, duration);
                                    }
                                });
            }

            @Override
            public void onMergeFailed(final int index) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onMergeFailed(index);
                                    }
                                });
            }

            @Override
            public void onRecordSuccess(final int index) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onRecordSuccess(index);
                                    }
                                });
            }
        };
        // Passed to the player controller in playFile. pause2 and stopPlayback also call it
        // directly for pause and stop events.
        playerListener = new PlayerListener() {

            @Override
            public void onPlayStart(final String path) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onPlayStart(path);
                                    }
                                });
            }

            @Override
            public void onStop(final String path) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onStop(path);
                                    }
                                });
            }

            @Override
            public void onPlayResume(final String path) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onPlayResume(path);
                                    }
                                });
            }

            @Override
            public void onPlayComplete(final String path) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onPlayComplete(path);
                                    }
                                });
            }

            @Override
            public void onPlayError(final String path) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onPlayError(path);
                                    }
                                });
            }

            @Override
            public void onPause(final String path) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onPause(path);
                                    }
                                });
            }

            @Override
            public void onPlayPrepared(final String path) {
                ObserverCenter.getInstance()
                        .notifyObservers(ObserverType.OBSERVER_BOOK61_ACT,
                                new ObserverCenter.ObserverCallback<Book61Observer>() {

                                    @Override
                                    public void call() {
                                        ob.onPlayPrepared(path);
                                    }
                                });
            }
        };
    }

    public boolean isRunning() {
        return running;
    }

    public void reset() {
        resetInternal();
    }

    /**
     * paused becomes true only if a player exists and its pause call reports success. The pause
     * event is sent even without a player, with an empty path.
     */
    public void pause2() {
        paused = false;
        if (player != null) {
            paused = player.pause();
        }
        if (playerListener != null) {
            playerListener.onPause(player == null ? "" : player.getDataSource());
        }
    }

    public void play(String path) {
        playFile(path);
    }

    /**
     * Plays the recording as a side effect when a valid segment exists for the index. Otherwise it
     * shows "暂无录音" and returns an empty string.
     */
    public String getRecordedPath(@NonNull RecordKey key, int index) {
        Segment segment = getSegment(key, index);
        if (segment != null && segment.isValid()) {
            String path = segment.aacFile.getAbsolutePath();
            playFile(path);
            return path;
        }
        ToastUtils.show("暂无录音");
        return "";
    }

    /**
     * Returns false when no player exists, so callers can tell that nothing resumed.
     */
    public boolean resume() {
        paused = false;
        return player != null ? player.resume() : false;
    }

    /**
     * If there is no player, or the player refuses the seek, the position is kept for the next
     * playFile. For example, seek(5000) before any playback makes the next file start at 5000.
     */
    public void seek(int pos) {
        boolean notPrepared = player != null ? !player.seek(pos) : true;
        if (notPrepared) {
            pendingSeek = pos;
        }
    }

    public void startTask(@NonNull RecordKey key, int trackIndex) {
        // Starts a recording with an interval of 60000, which is passed as is to
        // BookRecognizer.startRecording.
        startTaskWithInterval(key, trackIndex, 60000);
    }

    public void startTaskWithInterval(@NonNull RecordKey key, int trackIndex, int interval) {
        pausePlayback();
        fillDefaults(key);
        // The recognizer is rebuilt only when the key changes (compared without regard to case) or
        // none exists. Rebuilding also resets state, so track index and progress start over.
        if (!key.equals(this.key) || recordTask == null) {
            resetInternal();
            prepareTask(key);
        }
        BookRecognizer recognizer = recordTask;
        if (recognizer == null) {
            return;
        }
        // A second start while recording is ignored. The new trackIndex is stored only when a
        // recording actually begins.
        if (running){
            return;
        }
        running = true;
        this.trackIndex = trackIndex;
        recognizer.startRecording(interval);
    }

    /**
     * Stops playback but keeps the player for reuse. The stop event carries the current data
     * source.
     */
    public void stopPlayback() {
        paused = false;
        if (player != null) {
            player.stop();
            if (playerListener != null) {
                playerListener.onStop(player.getDataSource());
            }
        }
    }

    @Override
    public void init() {

        initListeners();
    }

    /**
     * Empty or null arguments become the matching defaults, so the key is ready for buildDirPath
     * and equals.
     */
    public RecordKey createKey(String actId, String albumId, String rid, String roleId) {
        RecordKey key = new RecordKey();
        key.actId = actId;
        key.albumId = albumId;
        key.rid = rid;
        key.roleId = roleId;
        fillDefaults(key);
        return key;
    }

    /**
     * Does nothing unless a recording is running. running is not cleared here; it is cleared when
     * the recognizer's result leads to notifyRecordSuccess or notifyMergeFailed.
     */
    public void cancelTask() {
        if (!running) {
            return;
        }
        if (recordTask != null) {
            recordTask.stop();
        }
    }

    /**
     * Deletes every paired AAC and PCM file for the key on a worker thread. Unpaired files and the
     * merged output are left alone, and errors are ignored.
     */
    public void clearCache(@NonNull final RecordKey key) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SegmentList list = loadSegments(key);
                    list.clear(true);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void release() {
        releaseResources();
    }

    public boolean mergeRecords(@NonNull RecordKey key, String logPdx) {
        return mergeRecordsTo(key, logPdx, "");
    }

    /**
     * Frees the recognizer, player, encoder and uploader. Unlike resetInternal, it keeps the key,
     * running flag and track index.
     */
    public void releaseResources() {
        if (recordTask != null) {
            recordTask.destroy();
            recordTask = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (transcoder != null) {
            transcoder.stopEncoding();
            transcoder = null;
        }
        if (uploader != null) {
            uploader.cancel();
            uploader = null;
        }
    }

    /**
     * Returns false only when the key has no paired segments. A true result means only that the
     * merge was requested; completion or failure arrives later through the listener.
     */
    public boolean mergeRecordsTo(@NonNull RecordKey key, String logPdx, String logPrefix) {
        SegmentList list = loadSegments(key);
        if (list.size() <= 0) {
            return false;
        }
        startMerge(list, logPdx, logPrefix);
        return true;
    }

    /**
     * Callbacks for recording and merge results. The notify methods call them either on the
     * calling worker thread or as tasks posted to the main thread.
     */
    public interface ProgressListener {

        void onProgress2(int value);

        void onFailure(String msg);

        void onUploadSuccess(String path, int duration);

        void onStart(int index);

        void onMergeFailed(int index);

        void onRecordSuccess(int index);
    }

    /**
     * Adds stop and pause events to the player's own event set. This class sends these two events
     * itself, because the stop and pause calls do not report them.
     */
    public interface PlayerListener extends PlayerEvents {

        void onStop(String path);

        void onPause(String path);
    }

    /**
     * Reads the path straight from the underlying player, and returns an empty string when either
     * the controller or that player is missing.
     */
    public String getDataSource() {
        if (player != null) {
            IjkMediaPlayer p = player.getPlayer();
            if (p != null) {
                return p.getDataSource();
            }
        }
        return "";
    }

    public int getCurrentPosition() {
        // Returns -1 when no player exists, while getDuration returns 0 in that case.
        return player == null ? -1 : player.getCurrentPos();
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getProgress() {
        return progress;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * One recorded track: the index taken from the file name prefix plus its AAC and PCM files.
     */
    private static class Segment {

        int index;
        File aacFile;
        File pcmFile;

        private Segment(int index, File aacFile, File pcmFile) {
            this.index = index;
            this.aacFile = aacFile;
            this.pcmFile = pcmFile;
        }

        /**
         * Checks that both files exist. If either is missing, both are deleted, so a half pair
         * does not stay on disk. Callers therefore lose the surviving file on any check that
         * fails.
         */
        private boolean isValid() {
            boolean valid = aacFile != null && pcmFile != null && aacFile.exists() && pcmFile.exists();
            if (!valid) {
                if (this.aacFile != null) {
                    this.aacFile.delete();
                }
                if (this.pcmFile != null) {
                    this.pcmFile.delete();
                }
            }
            return valid;
        }

        public void deleteFiles() {
            if (this.aacFile != null) {
                this.aacFile.delete();
            }
            if (this.pcmFile != null) {
                this.pcmFile.delete();
            }
        }
    }

    /**
     * Holds segments with unique indexes. add, clear, removeByIndex and getPcmFiles synchronize on
     * the list, while findByIndex, getAt and size read it without a lock.
     */
    private static class SegmentList {

        private List<Segment> segments;

        private SegmentList() {
            segments = new ArrayList<>();
        }

        /**
         * An existing index keeps its place and has its files replaced. For example, adding index
         * 2 twice leaves one entry holding the second pair of files.
         */
        private synchronized boolean add(@NonNull Segment item) {
            int len = segments.size();
            for (int i = 0; i < len; i++) {
                Segment temp = segments.get(i);
                if (temp.index == item.index) {
                    temp.aacFile = item.aacFile;
                    temp.pcmFile = item.pcmFile;
                    return true;
                }
            }
            return segments.add(item);
        }

        private synchronized void clear(boolean delete) {
            if (delete) {
                for (Segment item : segments) {
                    item.deleteFiles();
                }
            }
            segments.clear();
        }

        private synchronized Segment removeByIndex(int index) {
            int len = segments.size();
            for (int i = 0; i < len; i++) {
                Segment temp = segments.get(i);
                if (temp.index == index) {
                    segments.remove(temp);
                    return temp;
                }
            }
            return null;
        }

        private Segment findByIndex(int index) {
            int len = segments.size();
            for (int i = 0; i < len; i++) {
                Segment temp = segments.get(i);
                if (temp.index == index) {
                    return temp;
                }
            }
            return null;
        }

        @Nullable
        private Segment getAt(int postion) {
            // Reads by list position, not by segment index, and returns null when the position is
            // out of range.
            return postion >= 0 && postion < segments.size() ? segments.get(postion) : null;
        }

        private synchronized List<File> getPcmFiles() {
            List<File> files = new ArrayList<>();
            // Sorts the stored list itself in ascending index order. For example, indexes 2, 0, 1
            // become 0, 1, 2, and later getAt calls see the sorted order.
            Collections.sort(segments, new Comparator<Segment>() {
                @Override
                public int compare(Segment lhs, Segment rhs) {
                    return lhs.index - rhs.index;
                }
            });

            for (Segment item : segments) {
                files.add(item.pcmFile);
            }
            return files;
        }

        private int size() {
            return segments.size();
        }

        /**
         * Returns an empty string for an empty list or a first segment without a PCM file.
         */
        private String getFirstPath() {
            if (segments == null || segments.size() == 0) {
                return "";
            }
            Segment segment = segments.get(0);
            if (segment != null && segment.pcmFile != null) {
                return segment.pcmFile.getAbsolutePath();
            }
            return "";
        }
    }

    /**
     * Identifies the directory of one recording set. The constructor fills every field with its
     * default, so equals can compare the fields directly.
     */
    public static class RecordKey {

        String actId;
        String albumId;
        String rid;
        String roleId;

        public RecordKey() {
            actId = DEFAULT_ACT_ID;
            albumId = DEFAULT_ALBUM_ID;
            rid = DEFAULT_RID;
            roleId = DEFAULT_ROLE_ID;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Two keys match when all four fields are equal without regard to case, so keys that
            // differ only in case share a task.
            if (obj instanceof RecordKey) {
                return actId.equalsIgnoreCase(((RecordKey) obj).actId)
                        && albumId.equalsIgnoreCase(((RecordKey) obj).albumId)
                        && rid.equalsIgnoreCase(((RecordKey) obj).rid)
                        && roleId.equalsIgnoreCase(((RecordKey) obj).roleId);
            } else {
                return super.equals(obj);
            }
        }
    }


    public interface TrackListCallback {

        void onSuccess(@NonNull List<TrackInfo> list);
    }

    public static class TrackInfo {

        int index;
        int duration;

        public int getIndex() {
            return index;
        }

        public int getDuration() {
            return duration;
        }
    }

    /**
     * Runs synchronously on the caller's thread and reads each file's metadata. Half pairs are
     * deleted by isValid and left out, so the list can be shorter than the number of paired
     * segments.
     */
    public void listSegments(@NonNull RecordKey key, TrackListCallback callback) {
        if (callback == null) {
            return;
        }
        SegmentList list = loadSegments(key);
        int len = list.size();
        List<TrackInfo> infoList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            Segment segment = list.getAt(i);
            if (segment == null || !segment.isValid()) {
                continue;
            }
            TrackInfo info = new TrackInfo();
            info.index = segment.index;
            info.duration = readDuration(segment.aacFile.getAbsolutePath());
            infoList.add(info);
        }
        callback.onSuccess(infoList);
    }

    @Nullable
    public Segment getSegment(@NonNull RecordKey key, int index) {
        SegmentList segmentList = loadSegments(key);
        Segment segment = segmentList.findByIndex(index);
        return segment != null && segment.isValid() ? segment : null;
    }

    /**
     * Creates the ProxyCache once per process with double-checked locking on lock. uploadMerged
     * takes its upload manager from here.
     */
    public static class ProxyCacheHolder {

        private ProxyCache proxyCache;
        private static ProxyCacheHolder instance;
        private static final Object lock = new Object();

        private ProxyCacheHolder() {
            String dir = AppPathProvider.getDirPath(9);
            FileDiskCache diskCache = null;
            try {
                // If the disk cache cannot be created, the config is built with a null disk cache.
                diskCache = new FileDiskCache(dir);
            } catch (Exception e) {

            }
            FileNameGenerator fileNameGenerator = new FileNameGenerator() {
                // The cache name is the URL, then "_._", then the file's absolute path reversed.
                // For example, url u with file /a/b gives u_._b/a/.
                @Override
                public String generate(String url, File file) {
                    return url + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                }
            };
            // Buffers start at 256 KiB and may grow to 512 KiB, with at most 10 connections and a
            // 60-second timeout.
            ProxyConfig config = new ProxyConfig.Builder()
                    .setBufferSize(256 * 1024)
                    .setMaxBufferSize(512 * 1024)
                    .setMaxConnections(10)
                    .setTimeoutSeconds(60)
                    .setDiskCache(diskCache, fileNameGenerator)
                    .setCacheMode(CacheMode.DEFAULT)
                    .build();
            proxyCache = new ProxyCache(config);
        }


        public static ProxyCacheHolder getInstance() {
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        instance = new ProxyCacheHolder();
                    }
                }
            }
            return instance;
        }

        @NonNull
        public ProxyCache getProxyCache() {
            return proxyCache;
        }
    }
}
