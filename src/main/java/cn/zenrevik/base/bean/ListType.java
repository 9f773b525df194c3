package cn.zenrevik.base.bean;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Kind of a music list. Types that stand for exactly one list carry that list's name; types that
 * many lists share (user created, temporary) carry a label only.
 */
public enum ListType {
    LIST_ERROR_TYPE("error", "ERROR"),
    LIST_LOCAL_ALL("local.all", "LOCAL"),
    LIST_DEFAULT("默认列表", "DEFAULT"),
    LIST_PC_DEFAULT("PC默认列表", "PC_DEFAULT"),
    LIST_MY_FAVORITE("我喜欢听", "MYFAVORITE"),
    LIST_RECENTLY_PLAY("最近播放", "RECENTLY_PLAY"),
    LIST_DOWNLOAD_FINISHED("download.finish", "DOWNLOAD"),
    LIST_DOWNLOAD_UNFINISHED("download.unfinish", "DOWNLOADING"),
    LIST_DOWNLOAD_MV("download.mv", "DOWNLOAD_MV"),
    LIST_USER_CREATE("user.create", "GENERAL"),
    LIST_TEMP("temp", "TEMP"),
    LIST_RADIO("radio", "RADIO"),
    LIST_LOCAL_ARTIST("local.artist", "LOCAL_ARTIST"),
    LIST_LOCAL_ALBUM("local.album", "LOCAL_ALBUM"),
    LIST_LOCAL_PATH("local.path", "LOCAL_PATH"),
    LIST_NO_SCAN("local.noscan", "NO_SCAN"),
    LIST_OFFLINE_MUSIC_ALL("offline.all", "OFFLINE"),
    LIST_MY_PROGRAM("我的节目", "MY_PROGRAM"),
    LIST_CHILD_TEACH("child.teach", "CHILD_TEACH"),
    LIST_ORDER("order", "ORDER");

    /** Lists the user owns and that are kept in sync with the cloud. */
    public static final Set<ListType> USER_LIST_TYPES = Collections.unmodifiableSet(EnumSet.of(
            LIST_DEFAULT, LIST_PC_DEFAULT, LIST_MY_FAVORITE, LIST_USER_CREATE));

    /** Lists whose page goes back to the Mine page once loading completes. */
    public static final Set<ListType> LOAD_COMPLETE_JUMP_TYPES = Collections.unmodifiableSet(EnumSet.of(
            LIST_DEFAULT, LIST_PC_DEFAULT, LIST_MY_FAVORITE, LIST_USER_CREATE, LIST_RECENTLY_PLAY,
            LIST_DOWNLOAD_FINISHED, LIST_LOCAL_ALL));

    private final String listName;
    private final String statName;

    ListType(String listName, String statName) {
        this.listName = listName;
        this.statName = statName;
    }

    /** The name of the list of this type (for single-list types, the one list's name). */
    public String getListName() {
        return listName;
    }

    public String getTypeName() {
        return getListName();
    }

    public String getName() {
        return getListName();
    }

    /** The label sent with statistics. */
    public String getStatName() {
        return statName;
    }
}
