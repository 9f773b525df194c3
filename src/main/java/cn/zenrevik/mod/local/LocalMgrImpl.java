/*
 * Builds local music on top of the list manager's list named LOCAL_LIST. Scans add to it,
 * deletions take from it and can also delete files, and the artist, album and folder views are
 * rebuilt from it on each call. startScan sets the scanning flag on the caller's thread; runScan
 * then collects files, drops those already listed by path, inserts the new ones in one batch and
 * clears the flag before posting the finished notice. The two volatile flags are the state shared
 * with the scan thread, and stop only asks the loop to end. Scan counts and the lyric switch
 * persist through ConfigStore under "local".
 */
package cn.zenrevik.mod.local;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ILocalMgrObserver;

/**
 * Local music kept in the list manager's local list. A scan walks the chosen folders on a
 * background thread and adds every audio file not yet in the list.
 */
public class LocalMgrImpl implements ILocalMgr {

    /**
     * A file counts as audio when its lower-cased name ends with one of these suffixes, so "a.MP3"
     * matches ".mp3".
     */
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".flac", ".ape", ".wav", ".ogg", ".wma", ".amr"};
    /** Files below this size are taken for ring tones and short sounds when short files are skipped. */
    private static final long SHORT_FILE_SIZE = 100 * 1024;
    /**
     * Every insert, delete and lookup of local musics here goes through this list name.
     */
    private static final String LOCAL_LIST = "local.all";

    /**
     * Set by startScan on the calling thread and cleared by runScan on the scan thread; volatile
     * lets both threads see the change.
     */
    private volatile boolean scanning;
    /**
     * Checked in collect at each file or folder and in runScan between files; startScan resets it,
     * so a stop made before a scan does not cut the next one short.
     */
    private volatile boolean stopRequested;
    /**
     * Guarded by locking on itself in every method that touches it.
     */
    private final List<Music> lyricQueue = new ArrayList<Music>();

    @Override
    public void init() {
    }

    @Override
    public void release() {
        // A running scan ends early but still inserts what it found and posts its finished notice.
        stop();
    }

    @Override
    public MusicList getAllMusics() {
        return UserManager.getListMgr().getList(LOCAL_LIST);
    }

    @Override
    public void scan(List<String> paths, boolean skipShort, MusicList addTo, boolean notifyOnly) {
        // notifyOnly is not used; both overloads run the same scan.
        startScan(paths, skipShort, addTo);
    }

    @Override
    public void scan(List<String> paths, boolean skipShort, boolean notifyOnly) {
        startScan(paths, skipShort, null);
    }

    private void startScan(final List<String> paths, final boolean skipShort, final MusicList addTo) {
        // A call made while a scan runs is dropped, along with its paths and addTo.
        if (scanning) {
            return;
        }
        scanning = true;
        stopRequested = false;
        notifyLocal(new ObserverCenter.ObserverCallback<ILocalMgrObserver>() {
            @Override
            public void call() {
                ob.ILocalMgrObserver_OnStart();
            }
        });
        // The walk and the insert run off the caller's thread; OnStart is posted before them
        // through the async notifier.
        ObserverCenter.getInstance().runAsync(new ObserverCenter.Task() {
            @Override
            public void call() {
                runScan(paths, skipShort, addTo);
            }
        });
    }

    private void runScan(List<String> paths, boolean skipShort, MusicList addTo) {
        List<File> files = new ArrayList<File>();
        if (paths != null) {
            for (String path : paths) {
                if (path != null) {
                    // A path may name a folder or a single file; collect handles both.
                    collect(new File(path), skipShort, files);
                }
            }
        }
        // Read once before the loop; when it is null, every file counts as new.
        MusicList local = getAllMusics();
        final List<Music> added = new ArrayList<Music>();
        final int total = files.size();
        for (int i = 0; i < total && !stopRequested; i++) {
            File file = files.get(i);
            Music music = toMusic(file);
            // Matched by path, so a file already listed is not added again even if its tags differ
            // from the parsed name.
            if (local == null || local.indexOfPath(music) < 0) {
                added.add(music);
            }
            // Copied into finals because the callback runs later; for example, the third file with
            // one new music so far posts (3, total, 1, folder).
            final int scanned = i + 1;
            final int found = added.size();
            final String folder = file.getParent();
            notifyLocal(new ObserverCenter.ObserverCallback<ILocalMgrObserver>() {
                @Override
                public void call() {
                    ob.ILocalMgrObserver_OnProgress(scanned, total, found, folder);
                }
            });
        }
        // One batch insert after the loop, so a stopped scan still keeps the musics it found.
        if (!added.isEmpty()) {
            UserManager.getListMgr().insertMusic(LOCAL_LIST, added);
            // addTo gets the same musics unless it is the local list itself, which already has
            // them.
            if (addTo != null && !LOCAL_LIST.equals(addTo.getName())) {
                UserManager.getListMgr().insertMusic(addTo.getName(), added);
            }
        }
        // Stored even when zero, so the count always reflects the last scan.
        setNewScanMusicNum(added.size());
        // Cleared before the finished notice is posted, so a listener that starts a new scan from
        // OnFinished is not refused.
        scanning = false;
        final MusicList all = getAllMusics();
        final List<Music> allMusics = all == null ? new ArrayList<Music>() : all.toList();
        notifyLocal(new ObserverCenter.ObserverCallback<ILocalMgrObserver>() {
            @Override
            public void call() {
                ob.ILocalMgrObserver_OnFinished(0, total, added.size(), added, allMusics);
            }
        });
    }

    private void collect(File dir, boolean skipShort, List<File> out) {
        // After a stop, the walk returns at the next entry and leaves a partial file list.
        if (stopRequested || dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            if (isAudio(dir) && (!skipShort || dir.length() >= SHORT_FILE_SIZE)) {
                out.add(dir);
            }
            return;
        }
        File[] children = dir.listFiles();
        // listFiles gives null for an unreadable folder; it is then skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Entries whose names start with a dot are skipped, whole subtrees included.
            if (!child.getName().startsWith(".")) {
                collect(child, skipShort, out);
            }
        }
    }

    private static boolean isAudio(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : AUDIO_EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** A music for a file named "artist - title.ext" or "title.ext". */
    static Music toMusic(File file) {
        Music music = new Music();
        String base = file.getName();
        // "Artist A - Song B.MP3" gives format "mp3", artist "Artist A" and name "Song B"; dot > 0
        // keeps a name like ".ogg" whole.
        int dot = base.lastIndexOf('.');
        if (dot > 0) {
            music.format = base.substring(dot + 1).toLowerCase(Locale.ROOT);
            base = base.substring(0, dot);
        }
        // dash > 0 means " - x" with nothing before it stays entirely in the name.
        int dash = base.indexOf(" - ");
        if (dash > 0) {
            music.artist = base.substring(0, dash).trim();
            music.name = base.substring(dash + 3).trim();
        } else {
            music.name = base.trim();
        }
        music.filePath = file.getAbsolutePath();
        music.fileSize = file.length();
        music.isLocal = true;
        music.newAdded = true;
        music.createTime = file.lastModified();
        return music;
    }

    @Override
    public void stop() {
        // Does not wait: scanning stays true until runScan reaches its end.
        stopRequested = true;
    }

    @Override
    public boolean isScaning() {
        return scanning;
    }

    @Override
    public void addToLocal(Music music) {
        // Musics whose file is gone from disk are not added.
        if (music != null && music.filePath != null && new File(music.filePath).exists()) {
            UserManager.getListMgr().insertMusic(LOCAL_LIST, music);
        }
    }

    @Override
    public void deleteLocalMusic(MusicList list, List<Music> musics, boolean deleteFile) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        // The deletes, the file loop and the notice all use this snapshot of the caller's list.
        List<Music> copy = new ArrayList<Music>(musics);
        if (list != null) {
            UserManager.getListMgr().deleteMusicEx(list.getName(), copy);
        }
        UserManager.getListMgr().deleteMusicEx(LOCAL_LIST, copy);
        if (deleteFile) {
            for (Music music : copy) {
                if (music.filePath != null) {
                    // The result of delete is ignored; if it fails, the entry is still removed
                    // from the lists while the file stays.
                    new File(music.filePath).delete();
                }
            }
        }
        final Collection<Music> removed = copy;
        notifyLocal(new ObserverCenter.ObserverCallback<ILocalMgrObserver>() {
            @Override
            public void call() {
                ob.ILocalMgrObserver_OnListChanged(removed);
            }
        });
    }

    @Override
    public void deleteWifiDownMusic(MusicList list, List<Music> musics) {
        deleteLocalMusic(list, musics, true);
    }

    @Override
    public <T extends MusicList> List<T> getArtistView() {
        return group(ListType.LIST_LOCAL_ARTIST);
    }

    @Override
    public <T extends MusicList> List<T> getAlbumView() {
        return group(ListType.LIST_LOCAL_ALBUM);
    }

    @Override
    public <T extends MusicList> List<T> getPathView() {
        return group(ListType.LIST_LOCAL_PATH);
    }

    @SuppressWarnings("unchecked")
    private <T extends MusicList> List<T> group(ListType type) {
        // LinkedHashMap keeps the groups in the order in which their first music appears in the
        // local list.
        Map<String, MusicListMem> groups = new LinkedHashMap<String, MusicListMem>();
        MusicList all = getAllMusics();
        if (all != null) {
            for (Music music : all) {
                String key = keyOf(type, music);
                MusicListMem list = groups.get(key);
                if (list == null) {
                    list = new MusicListMem(type);
                    list.setName(key);
                    // Folder groups are named by the full path but show only its last part; for
                    // example "/sdcard/Music/Pop" shows "Pop".
                    list.setShowName(type == ListType.LIST_LOCAL_PATH ? new File(key).getName() : key);
                    if (type == ListType.LIST_LOCAL_PATH) {
                        list.setListPath(key);
                    }
                    groups.put(key, list);
                }
                list.add(music);
            }
        }
        return (List<T>) new ArrayList<MusicList>(groups.values());
    }

    private static String keyOf(ListType type, Music music) {
        String key;
        if (type == ListType.LIST_LOCAL_ARTIST) {
            key = music.artist;
        } else if (type == ListType.LIST_LOCAL_ALBUM) {
            key = music.album;
        } else {
            key = music.filePath == null ? null : new File(music.filePath).getParent();
        }
        // Musics without an artist, album or path are grouped under "".
        return key == null ? "" : key;
    }

    @Override
    public MusicList getArtistPlaylist(String artist) {
        // The whole view is rebuilt on each lookup, so the cost grows with the local list.
        return find(getArtistView(), artist);
    }

    @Override
    public MusicList getAlbumPlaylist(String album) {
        return find(getAlbumView(), album);
    }

    @Override
    public MusicList getPathPlaylist(String path) {
        return find(getPathView(), path);
    }

    private static MusicList find(List<MusicList> lists, String name) {
        for (MusicList list : lists) {
            // A null name finds the "" group.
            if (list.getName().equals(name == null ? "" : name)) {
                return list;
            }
        }
        return null;
    }

    @Override
    public Comparator<Music> getCurrentSortComparator() {
        // Any stored value other than name or artist falls back to time order, which is also the
        // default.
        switch (ConfigStore.getInt("local", "sort_type", Music.SORT_TYPE_TIME)) {
            case Music.SORT_TYPE_NAME:
                return Music.NAME_COMPARATOR;
            case Music.SORT_TYPE_ARTIST:
                return Music.ARTIST_COMPARATOR;
            default:
                return Music.TIME_COMPARATOR;
        }
    }

    @Override
    public void updatePlayingList(List<Music> musics) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        // Copied so that later changes to the caller's list do not reach listeners.
        final Collection<Music> changed = new ArrayList<Music>(musics);
        notifyLocal(new ObserverCenter.ObserverCallback<ILocalMgrObserver>() {
            @Override
            public void call() {
                ob.ILocalMgrObserver_OnListChanged(changed);
            }
        });
    }

    @Override
    public int getNewScanMusicNum() {
        return ConfigStore.getInt("local", "new_scan_num", 0);
    }

    @Override
    public void setNewScanMusicNum(int count) {
        ConfigStore.setInt("local", "new_scan_num", count, false);
    }

    @Override
    public boolean startAutoDownloadLyrics(List<Music> musics, boolean onlyMissing) {
        // Once the user has closed lyric downloads, nothing is queued and the result is false.
        if (musics == null || musics.isEmpty() || ConfigStore.getBoolean("local", "close_download_lyrics", false)) {
            return false;
        }
        synchronized (lyricQueue) {
            for (Music music : musics) {
                // Musics equal to one already queued are added only once.
                if (music != null && !lyricQueue.contains(music)) {
                    lyricQueue.add(music);
                }
            }
            // True whenever the queue holds anything, including musics queued by earlier calls.
            return !lyricQueue.isEmpty();
        }
    }

    @Override
    public void cancleAllAutoDownloadLyricTask() {
        synchronized (lyricQueue) {
            lyricQueue.clear();
        }
    }

    @Override
    public int getShowAutoDownloadLyricsNum() {
        synchronized (lyricQueue) {
            return lyricQueue.size();
        }
    }

    @Override
    public void setIsClickCloseDownloadLyrics(boolean closed) {
        ConfigStore.setBoolean("local", "close_download_lyrics", closed, false);
    }

    /**
     * All local notices go through asyncNotify on OBSERVER_LOCAL, so observers get them after the
     * call returns.
     */
    private static void notifyLocal(ObserverCenter.ObserverCallback<ILocalMgrObserver> callback) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LOCAL, callback);
    }
}
