package cn.zenrevik.mod.local;

import java.util.Comparator;
import java.util.List;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

/**
 * Local music: scanning folders for audio files, the local music list and its artist, album and
 * folder views. Scan progress is sent on ObserverType.OBSERVER_LOCAL.
 */
public interface ILocalMgr extends UserInfoSource {

    /** All local musics. */
    MusicList getAllMusics();

    /** Scans the folders; found musics go into the local list and into addTo when it is set. */
    void scan(List<String> paths, boolean skipShort, MusicList addTo, boolean notifyOnly);

    void scan(List<String> paths, boolean skipShort, boolean notifyOnly);

    /** Stops a running scan. */
    void stop();

    boolean isScaning();

    /** Adds a played local file to the local list. */
    void addToLocal(Music music);

    /** Removes musics from a list and the local list; deleteFile also deletes their files. */
    void deleteLocalMusic(MusicList list, List<Music> musics, boolean deleteFile);

    /** Removes musics that the wifi download of a list brought, files included. */
    void deleteWifiDownMusic(MusicList list, List<Music> musics);

    /** One list per artist of the local musics. */
    <T extends MusicList> List<T> getArtistView();

    /** One list per album of the local musics. */
    <T extends MusicList> List<T> getAlbumView();

    /** One list per folder of the local musics. */
    <T extends MusicList> List<T> getPathView();

    MusicList getArtistPlaylist(String artist);

    MusicList getAlbumPlaylist(String album);

    MusicList getPathPlaylist(String path);

    /** The order the local list is shown in. */
    Comparator<Music> getCurrentSortComparator();

    /** Musics of the playing list were changed in the local list. */
    void updatePlayingList(List<Music> musics);

    /** How many musics the last scan added. */
    int getNewScanMusicNum();

    void setNewScanMusicNum(int count);

    /** Queues lyric downloads for the musics; false when none was queued. */
    boolean startAutoDownloadLyrics(List<Music> musics, boolean onlyMissing);

    void cancleAllAutoDownloadLyricTask();

    /** How many musics wait for their lyrics. */
    int getShowAutoDownloadLyricsNum();

    void setIsClickCloseDownloadLyrics(boolean closed);
}
