/*
 * Keeps the play lists in memory as MusicListInner objects, in the order they were added, and
 * finds each one by exact name with a linear scan. init creates the standard lists once, marks the
 * manager ready and then tells observers that loading is done. Every change takes the instance
 * lock, edits the lists, and then queues a notice to the OBSERVER_LIST observers through
 * ObserverCenter.asyncNotify, mostly after the lock is released. The single-song overloads wrap
 * the song in a singleton list and pass it to the list versions, so each rule lives in one place.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import core.app.mod.observer.IListObserver;

/**
 * The play lists, kept in memory in the order they were created. Every change is told to the
 * OBSERVER_LIST observers.
 */
public class ListMgrImpl implements IListMgr {

    /** Longest list name, in characters. */
    static final int MAX_NAME_LENGTH = 40;
    /** Most lists the user may create. */
    static final int MAX_USER_LISTS = 200;
    /**
     * vaildListName rejects a name holding any of these characters, so "a/b" gives ILLEGAL_CHAR.
     */
    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static ListMgrImpl instance;

    /**
     * Guarded by this instance's lock. insertList refuses a name already in use, and
     * changeListName's check refuses one too; getShowList returns the lists in this order.
     */
    private final List<MusicListInner> lists = new ArrayList<MusicListInner>();
    /**
     * Volatile so isReady and isLoading can be read without the lock; only init sets it.
     */
    private volatile boolean ready;

    public static synchronized ListMgrImpl getInstance() {
        if (instance == null) {
            instance = new ListMgrImpl();
        }
        return instance;
    }

    @Override
    public synchronized void init() {
        // A second init returns at once and sends no second load notice.
        if (ready) {
            return;
        }
        notifyList(new ObserverCenter.ObserverCallback<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_startLoad();
            }
        });
        // Each standard list is created only when no list of its name exists; this order becomes
        // the head of getShowList.
        for (ListType type : new ListType[]{ListType.LIST_LOCAL_ALL, ListType.LIST_DEFAULT,
                ListType.LIST_MY_FAVORITE, ListType.LIST_RECENTLY_PLAY, ListType.LIST_DOWNLOAD_FINISHED,
                ListType.LIST_DOWNLOAD_UNFINISHED, ListType.LIST_RADIO}) {
            if (findList(type.getListName()) == null) {
                lists.add(new MusicListInner(type));
            }
        }
        // Set before the completion notice is queued, so observers that ask isReady see true.
        ready = true;
        notifyList(new ObserverCenter.ObserverCallback<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_loadComplete();
                ob.IListObserver_initComplete();
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /** The lists are still being loaded. */
    public boolean isLoading() {
        return !ready;
    }

    @Override
    public synchronized MusicList getList(String name) {
        return findList(name);
    }

    @Override
    public synchronized List<MusicList> getList(ListType type) {
        // A new list on each call; it is empty when no list has the type.
        List<MusicList> result = new ArrayList<MusicList>();
        for (MusicListInner list : lists) {
            if (list.getType() == type) {
                result.add(list);
            }
        }
        return result;
    }

    @Override
    public synchronized MusicList getUniqueList(ListType type) {
        // The first list of the type in creation order, or null.
        for (MusicListInner list : lists) {
            if (list.getType() == type) {
                return list;
            }
        }
        return null;
    }

    @Override
    public synchronized List<MusicList> getShowList() {
        List<MusicList> result = new ArrayList<MusicList>();
        // A copy, so callers can walk it without the lock; the MusicList objects in it are the
        // stored ones.
        result.addAll(lists);
        return result;
    }

    @Override
    public synchronized List<MusicList> getInsertableMusicList() {
        List<MusicList> result = new ArrayList<MusicList>();
        for (MusicListInner list : lists) {
            ListType type = list.getType();
            // Only the default list and the user's own lists are offered as targets for adding
            // songs.
            if (type == ListType.LIST_DEFAULT || type == ListType.LIST_USER_CREATE) {
                result.add(list);
            }
        }
        return result;
    }

    @Override
    public MusicList getAllMusics() {
        return getUniqueList(ListType.LIST_LOCAL_ALL);
    }

    @Override
    public synchronized NameErrorType vaildListName(String name) {
        // The checks run in this order and the first failure wins, so a 41-character name that is
        // also taken gives TOO_LONG. A null or whitespace-only name gives EMPTY.
        if (name == null || name.trim().length() == 0) {
            return NameErrorType.EMPTY;
        }
        // The length is measured on the untrimmed name, so spaces count.
        if (name.length() > MAX_NAME_LENGTH) {
            return NameErrorType.TOO_LONG;
        }
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return NameErrorType.ILLEGAL_CHAR;
            }
        }
        if (findList(name) != null) {
            return NameErrorType.EXISTS_NAME;
        }
        return NameErrorType.OK;
    }

    @Override
    public String insertList(ListType type, final String name) {
        synchronized (this) {
            // Only a null type, an empty name or a name in use are refused here; length and
            // characters are not checked.
            if (type == null || TextUtils.isEmpty(name) || findList(name) != null) {
                return null;
            }
            // The cap counts user-created lists only: with 200 of them, the next one fails and
            // observers get insertOverflow. That notice is queued while the lock is still held.
            if (type == ListType.LIST_USER_CREATE && getList(type).size() >= MAX_USER_LISTS) {
                notifyList(new ObserverCenter.ObserverCallback<IListObserver>() {
                    @Override
                    public void call() {
                        ob.IListObserver_insertOverflow(name);
                    }
                });
                return null;
            }
            lists.add(new MusicListInner(type, name));
        }
        notifyList(new ObserverCenter.ObserverCallback<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_insertList(name);
            }
        });
        return name;
    }

    @Override
    public boolean deleteList(final String name) {
        synchronized (this) {
            MusicListInner list = findList(name);
            if (list == null) {
                return false;
            }
            // Any list found by name is removed, whatever its type.
            lists.remove(list);
        }
        notifyList(new ObserverCenter.ObserverCallback<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_deleteList(name);
            }
        });
        return true;
    }

    @Override
    public boolean changeListName(final String oldName, final String newName) {
        synchronized (this) {
            MusicListInner list = findList(oldName);
            // The new name goes through the full name check, so renaming a list to its own name
            // fails as EXISTS_NAME. vaildListName's lock is re-entrant, so the nested call is
            // allowed.
            if (list == null || vaildListName(newName) != NameErrorType.OK) {
                return false;
            }
            list.setName(newName);
        }
        notifyList(new ObserverCenter.ObserverCallback<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_changeName(oldName, newName);
            }
        });
        return true;
    }

    @Override
    public int insertMusic(String listName, Music music) {
        // Position -1 means append at the end.
        return insertMusic(listName, music, -1);
    }

    @Override
    public int insertMusic(String listName, Music music, int position) {
        if (music == null) {
            return -1;
        }
        return insertMusic(listName, Collections.singletonList(music), position);
    }

    @Override
    public int insertMusic(String listName, List<Music> musics) {
        return insertMusic(listName, musics, -1);
    }

    @Override
    public int insertMusic(String listName, List<Music> musics, int position) {
        if (musics == null || musics.isEmpty()) {
            return -1;
        }
        List<Music> added = new ArrayList<Music>();
        int first;
        synchronized (this) {
            MusicListInner list = findList(listName);
            if (list == null) {
                return -1;
            }
            // A negative position or one past the size clamps to the end: with 5 songs, position 9
            // becomes 5, while position 2 inserts at 2, 3 and so on.
            int at = position < 0 || position > list.size() ? list.size() : position;
            first = at;
            for (Music music : musics) {
                // Null songs and songs the list already holds are skipped, so no duplicates are
                // added. at moves only for added songs, which keeps them next to each other.
                if (music == null || list.indexOf(music) >= 0) {
                    continue;
                }
                list.insert(at++, music);
                added.add(music);
            }
            // When nothing was added there is no notice, and the result is whatever indexOf
            // reports for the first given song.
            if (added.isEmpty()) {
                return list.indexOf(musics.get(0));
            }
        }
        notifyUpdate(listName, added, null);
        // The slot where the first added song landed: for [A,B] plus [A,C] at the end, A is
        // skipped, C goes to 2, and 2 is returned.
        return first;
    }

    @Override
    public boolean deleteMusic(String listName) {
        List<Music> removed;
        synchronized (this) {
            MusicListInner list = findList(listName);
            if (list == null) {
                return false;
            }
            // Copied before clearing so observers still get the removed songs.
            removed = new ArrayList<Music>(list.toList());
            list.clear();
        }
        notifyUpdate(listName, null, removed);
        return true;
    }

    @Override
    public boolean deleteMusic(String listName, int index) {
        Music music;
        synchronized (this) {
            MusicListInner list = findList(listName);
            // An index out of range returns false and sends no notice.
            if (list == null || index < 0 || index >= list.size()) {
                return false;
            }
            music = list.get(index);
            list.remove(index);
        }
        notifyUpdate(listName, null, Collections.singletonList(music));
        return true;
    }

    @Override
    public boolean deleteMusic(String listName, Music music) {
        if (music == null) {
            return false;
        }
        return deleteMusic(listName, Collections.singletonList(music));
    }

    @Override
    public boolean deleteMusic(String listName, List<Music> musics) {
        List<Music> removed = new ArrayList<Music>();
        synchronized (this) {
            MusicListInner list = findList(listName);
            if (list == null || musics == null) {
                return false;
            }
            // Each given song is removed once, at its first match; further copies stay. If nothing
            // matched, false is returned with no notice.
            for (Music music : musics) {
                int pos = music == null ? -1 : list.indexOf(music);
                if (pos >= 0) {
                    removed.add(list.get(pos));
                    list.remove(pos);
                }
            }
        }
        if (removed.isEmpty()) {
            return false;
        }
        notifyUpdate(listName, null, removed);
        return true;
    }

    @Override
    public int deleteMusicEx(String listName, Music music) {
        if (music == null) {
            return 0;
        }
        return deleteMusicEx(listName, Collections.singletonList(music));
    }

    @Override
    public int deleteMusicEx(String listName, List<Music> musics) {
        List<Music> removed = new ArrayList<Music>();
        synchronized (this) {
            MusicListInner list = findList(listName);
            if (list == null || musics == null) {
                return 0;
            }
            for (Music music : musics) {
                if (music == null) {
                    continue;
                }
                int pos;
                // indexOfEx is tried first, then indexOf, and the loop repeats until neither finds
                // the song, so every copy goes. A song stored twice counts 2.
                while ((pos = list.indexOfEx(music)) >= 0 || (pos = list.indexOf(music)) >= 0) {
                    removed.add(list.get(pos));
                    list.remove(pos);
                }
            }
        }
        // A notice is sent only when something was removed; the count is returned either way.
        if (!removed.isEmpty()) {
            notifyUpdate(listName, null, removed);
        }
        return removed.size();
    }

    @Override
    public boolean sortMusic(String listName, int sortType) {
        Comparator<Music> comparator;
        switch (sortType) {
            case Music.SORT_TYPE_NAME:
                comparator = Music.NAME_COMPARATOR;
                break;
            case Music.SORT_TYPE_ARTIST:
                comparator = Music.ARTIST_COMPARATOR;
                break;
            case Music.SORT_TYPE_TIME:
                comparator = Music.TIME_COMPARATOR;
                break;
            default:
                // An unknown sort type leaves the list untouched.
                return false;
        }
        return sortMusic(listName, comparator);
    }

    @Override
    public boolean sortMusic(String listName, Comparator<Music> comparator) {
        List<Music> sorted;
        synchronized (this) {
            MusicListInner list = findList(listName);
            if (list == null || comparator == null) {
                return false;
            }
            // Sorts a copy and refills the list. Collections.sort is stable, so songs that compare
            // equal keep their order. The notice has no added or removed songs.
            sorted = new ArrayList<Music>(list.toList());
            Collections.sort(sorted, comparator);
            list.clear();
            list.addAll(sorted);
        }
        notifyUpdate(listName, null, null);
        return true;
    }

    @Override
    public boolean modifyMusicInfo(MusicList list, Music music) {
        if (list == null || music == null) {
            return false;
        }
        synchronized (this) {
            // Looked up by the given list's name, so the caller's MusicList need not be the stored
            // object; the song must be in the stored list.
            MusicListInner own = findList(list.getName());
            if (own == null || own.indexOf(music) < 0) {
                return false;
            }
            own.MusicInfoBeModify(music);
        }
        notifyUpdate(list.getName(), null, null);
        return true;
    }

    @Override
    public synchronized boolean isFavoriteMusic(Music music) {
        MusicList list = getUniqueList(ListType.LIST_MY_FAVORITE);
        // False for a null song or a missing favourite list.
        return music != null && list != null && list.indexOf(music) >= 0;
    }

    @Override
    public synchronized boolean isDownloadFinishedMusic(Music music) {
        MusicList list = getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        return music != null && list != null && list.indexOf(music) >= 0;
    }

    @Override
    public void setListWifiDownOpenOrClose(final String listName, final boolean open) {
        synchronized (this) {
            MusicListInner list = findList(listName);
            if (list == null) {
                return;
            }
            // Both wifi flags take the same value, and observers get the list name and the new
            // flag.
            list.setUseWifiDown(open);
            list.setWifiDownOpened(open);
        }
        notifyList(new ObserverCenter.ObserverCallback<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_OnWifiDownFlagChanged(listName, open);
            }
        });
    }

    @Override
    public synchronized boolean isListWifiDownloading(MusicList list) {
        // Looked up by name; an unknown list counts as not downloading.
        MusicListInner own = list == null ? null : findList(list.getName());
        return own != null && own.isWifiDownOpened();
    }

    /**
     * Exact, case-sensitive match on the current name; callers hold the lock, since lists is read
     * here without taking it.
     */
    private MusicListInner findList(String name) {
        if (name == null) {
            return null;
        }
        for (MusicListInner list : lists) {
            if (name.equals(list.getName())) {
                return list;
            }
        }
        return null;
    }

    /**
     * Null added and removed mean only the order or tags of the list changed.
     */
    private void notifyUpdate(final String listName, final List<Music> added, final List<Music> removed) {
        notifyList(new ObserverCenter.ObserverCallback<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_updateMusic(listName, added, removed);
            }
        });
    }

    /**
     * All list notices go through asyncNotify on OBSERVER_LIST.
     */
    private static void notifyList(ObserverCenter.ObserverCallback<IListObserver> callback) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LIST, callback);
    }
}
