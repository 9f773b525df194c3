package cn.zenrevik.mod.list;

import java.util.Comparator;
import java.util.List;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

/**
 * The user's play lists: the local music list, the default and favourite lists, the lists the
 * user created, the download lists. Changes are sent on ObserverType.OBSERVER_LIST.
 */
public interface IListMgr extends UserInfoSource {

    /** Result of checking a new list name. */
    enum NameErrorType {
        OK,
        EMPTY,
        TOO_LONG,
        ILLEGAL_CHAR,
        EXISTS_NAME
    }

    /** The lists are loaded. */
    boolean isReady();

    /** The list of that name, or null. */
    MusicList getList(String name);

    /** Every list of that type. */
    List<MusicList> getList(ListType type);

    /** The one list of a type that has a single list (local, favourite, downloads ...). */
    MusicList getUniqueList(ListType type);

    /** Every list, in order: the mine page picks its grid entries and rows from it (local, downloads, recent, favourite, default, the user's own ...). */
    List<MusicList> getShowList();

    /** The lists a song may be added to. */
    List<MusicList> getInsertableMusicList();

    /** All local musics. */
    MusicList getAllMusics();

    NameErrorType vaildListName(String name);

    /** Creates a list; returns its name, or null when it could not be created. */
    String insertList(ListType type, String name);

    boolean deleteList(String name);

    boolean changeListName(String oldName, String newName);

    /** Adds a music at the end; returns its position, or -1. */
    int insertMusic(String listName, Music music);

    /** Adds a music at a position; returns its position, or -1. */
    int insertMusic(String listName, Music music, int position);

    /** Adds musics at the end; returns the position of the first one, or -1. */
    int insertMusic(String listName, List<Music> musics);

    int insertMusic(String listName, List<Music> musics, int position);

    /** Removes every music of the list. */
    boolean deleteMusic(String listName);

    boolean deleteMusic(String listName, int index);

    boolean deleteMusic(String listName, Music music);

    boolean deleteMusic(String listName, List<Music> musics);

    /** Removes the same songs however they are stored; returns how many were removed. */
    int deleteMusicEx(String listName, Music music);

    int deleteMusicEx(String listName, List<Music> musics);

    /** Sorts by Music.SORT_TYPE_NAME, SORT_TYPE_ARTIST or SORT_TYPE_TIME. */
    boolean sortMusic(String listName, int sortType);

    boolean sortMusic(String listName, Comparator<Music> comparator);

    /** Saves the changed tags of a music of the list. */
    boolean modifyMusicInfo(MusicList list, Music music);

    boolean isFavoriteMusic(Music music);

    boolean isDownloadFinishedMusic(Music music);

    void setListWifiDownOpenOrClose(String listName, boolean open);

    /** Whether the wifi download of the list is on. */
    boolean isListWifiDownloading(MusicList list);
}
