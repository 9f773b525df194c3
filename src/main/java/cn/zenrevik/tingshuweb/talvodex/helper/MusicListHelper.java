package cn.zenrevik.tingshuweb.talvodex.helper;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.list.IListMgr;

/**
 * The user's music lists for the audiobook Weex pages (their song counts on the "mine" page).
 */
public final class MusicListHelper {

    private MusicListHelper() {
    }

    /** The one list of the type, or null while the lists are not loaded. */
    public static MusicList getList(ListType type) {
        IListMgr mgr = UserManager.getListMgr();
        if (mgr == null || !mgr.isReady()) {
            return null;
        }
        return mgr.getUniqueList(type);
    }
}
