/*
 * Decides where a song fetched for playback is stored and what happens once it arrives.
 * createSavePath reads three things into instance fields: the download-when-play setting, the VIP
 * download state for the task's quality, and the VIP switch. It then picks either
 * DownloadMusicStrategy's permanent download path or the base cache path. onSuccess reads those
 * same fields, so it must run on the instance whose createSavePath ran first. It places the temp
 * file and, when download-when-play holds, records the file on task.music, stores the bitrate and
 * notifies the system database.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadSongInfo;
import cn.zenrevik.base.bean.DownloadTask;

import app.vip.charge.MusicChargeUtils;
import app.core.base.settings.DownloadSwitch;
import app.core.base.config.SampleSizeCalculator;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

public class PlayMusicStrategy extends MusicStrategyBase {

    /**
     * These fields are set by createSavePath and read by onSuccess, carrying the path decision
     * from one call to the other.
     */
    private boolean downloadWhenPlay = true;
    private int vipAllowDownload;
    private boolean vipNewOn;

    /**
     * Looks up the stored download entry for the song's rid (second argument 0) and removes its
     * bitrate record. It then deletes that entry's file unless it is the path just saved to, so
     * the new file replaces the older one.
     */
    private void deleteLowerQualityFile(DownloadTask task) {
        DownloadSongInfo song = DownCacheMgr.getDownloadSong(task.music.rid, 0);
        DownCacheMgr.removeDownloadSongBitrateInfo(task.music.rid);
        if (song != null && !song.path.equals(task.savePath)) {
            FileUtils.delete(song.path);
        }
    }

    @Override
    public String createSavePath(final DownloadTask task) {
        // 边播边下开关
        downloadWhenPlay = ConfigStore.getBoolean("", "download_when_play_setting_enable", SampleSizeCalculator.getSwitch(DownloadSwitch.DOWNLOAD_WHEN_PLAY));
        ObserverCenter.getInstance().post(new ObserverCenter.Task() {
            @Override
            public void call() {
                vipAllowDownload = UserManager.getVipConfig().getVipDownloadState(task.quality);
            }
        });
        // Only a state of 1 keeps download-when-play on; the field starts at 0 and is written by
        // the task posted to ObserverCenter just above.
        if (vipAllowDownload != 1) {
            downloadWhenPlay = false;
        }

        vipNewOn = MusicChargeUtils.isVipSwitchOn();
        // With the VIP switch on, a partial song (isFullSong false) always goes to the cache path,
        // while a missing task or music counts as full.
        if (vipNewOn) {
            boolean isFullMusic = true;
            if (task != null && task.music != null) {
                isFullMusic = task.music.isFullSong();
            }
            if (downloadWhenPlay && isFullMusic) {
                return DownloadMusicStrategy.createSavePath_s(task);
            } else {
                return super.createSavePath(task);
            }
        } else {
            if (downloadWhenPlay) {
                return DownloadMusicStrategy.createSavePath_s(task);
            } else {
                return super.createSavePath(task);
            }
        }
    }

    @Override
    public String createTempPath(DownloadTask task) {
        return super.createTempPath(task);
    }

    @Override
    public boolean onSuccess(final DownloadTask task) {
        boolean ret = true;

        boolean isCacheSong = DownCacheMgr.isCacheSong(task.tempPath);
        int cacheType = 0;
        // A finished cache song of the auto-down type stays where it is: its temp path becomes the
        // save path and cacheType 1 marks it. Other cache songs are moved and non-cache temps are
        // copied. A failed move or copy ends here with false.
        if (isCacheSong) {
            boolean isFinishedCacheSong = DownCacheMgr.isFinishedCacheSong(task.tempPath);
            if (isFinishedCacheSong && DownCacheMgr.isAutoDownCacheType(task.tempPath)) {
                cacheType = 1;
                task.savePath = task.tempPath;
            } else {
                ret = DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath, task.music);
            }
        } else {
            ret = DownCacheMgr.copyTempFile2SavePath(task.tempPath, task.savePath, task.music);
        }

        if (!ret) {
            return false;
        }

        if (vipNewOn) {
            if (downloadWhenPlay) {
                if (task.music.isFullSong()) {
                    deleteLowerQualityFile(task);

                    task.music.filePath = task.savePath;
                    task.music.format = FileUtils.getFileFormat(task.music.filePath);
                    task.music.fileSize = FileUtils.getFileSize(task.savePath);

                    if (task.bitrate > 0) {
                        DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.savePath);
                    }
                    notifySystemDatabase(task);
                } else {
                    DownCacheMgr.saveCacheSongBitrate(task.music.rid, task.bitrate, task.savePath);
                }
            }
        } else {
            if (downloadWhenPlay) {
                deleteLowerQualityFile(task);
                task.music.filePath = task.savePath;
                task.music.format = FileUtils.getFileFormat(task.music.filePath);
                task.music.fileSize = FileUtils.getFileSize(task.savePath);
                if (task.bitrate > 0) {
                    DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.savePath);
                }
                notifySystemDatabase(task);
            }
        }
        // This runs right after the block above when the VIP switch is off, setting the file
        // fields again with DownCacheMgr's format. Its database notice runs on a NORMAL worker
        // thread and is skipped when cacheType is 1.
        if (downloadWhenPlay && !vipNewOn) {
            task.music.filePath = task.savePath;
            task.music.format = DownCacheMgr.getSongFormat(task.music.filePath);
            task.music.fileSize = FileUtils.getFileSize(task.savePath);
            if (task.bitrate > 0) {
                DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.savePath);
            }
            if (cacheType == 0) {
                ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {
                    @Override
                    public void run() {
                        notifySystemDatabase(task);
                    }
                });
            }
        }
 
        return true;
    }
}
