/*
 * Declares the offline music manager operations on top of UserInfoSource, with three shared
 * integer constants.
 */
package cn.zenrevik.mod.offlinemusic;

import app.core.mod.manager.UserInfoSource;

public interface IOfflineMusicMgr extends UserInfoSource {

    int REQUEST_OFFLINE_MUSIC_RETRY_NUM = 3;
    int OFFLINE_MUSIC_MAX_VOL = 12;
    int OFFLINE_MUSIC_FAVOROTE_NUM = 20;
    /**
     * 判断推荐的歌曲是否在下载
     */
    boolean isDownloadingMusic();

    boolean playOfflineMusic();

    void checkOfflineMusics();
}
