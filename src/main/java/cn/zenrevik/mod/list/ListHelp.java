package cn.zenrevik.mod.list;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.ServiceMgr;

/**
 * Questions about list kinds, and removing a song from the downloaded songs.
 */
public final class ListHelp {

    private ListHelp() {
    }

    /** The local music lists: all local songs and their artist, album and folder views. */
    public static boolean isLocal(ListType type) {
        return type == ListType.LIST_LOCAL_ALL || type == ListType.LIST_LOCAL_ARTIST
                || type == ListType.LIST_LOCAL_ALBUM || type == ListType.LIST_LOCAL_PATH
                || type == ListType.LIST_NO_SCAN;
    }

    /** The downloaded songs or a local list. */
    public static boolean isDownloadOrLocal(ListType type) {
        return type == ListType.LIST_DOWNLOAD_FINISHED || isLocal(type);
    }

    public static boolean isDownloadOrLocal(MusicList list) {
        return list != null && isDownloadOrLocal(list.getType());
    }

    /** Removes music from the downloaded songs together with its file and download record. */
    public static void deleteRelatedMusic(Music music) {
        if (music == null) {
            return;
        }
        IListMgr listMgr = UserManager.getListManager();
        if (listMgr != null) {
            listMgr.deleteMusicEx(ListType.LIST_DOWNLOAD_FINISHED.getListName(), music);
        }
        ServiceMgr.getDownloadProxy().deleteDownloadMusic(music);
    }
}
