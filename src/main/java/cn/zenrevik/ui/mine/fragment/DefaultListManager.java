package cn.zenrevik.ui.mine.fragment;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;

/**
 * Hides the default song list once the user has cleared and deleted it; it shows again when
 * songs are added to it.
 */
public final class DefaultListManager {
    private static final String SECTION = "list";
    private static final String KEY_HIDDEN = "default_list_hidden_";

    private DefaultListManager() {
    }

    private static String key() {
        int uid = 0;
        try {
            uid = UserManager.getUserInfoMgr().getCurrentUserId();
        } catch (Exception e) {
            uid = 0;
        }
        return KEY_HIDDEN + uid;
    }

    /** The list is the default list, hidden by the user and still empty. */
    public static boolean isHidden(MusicList list) {
        if (list == null || list.getType() != ListType.LIST_DEFAULT) {
            return false;
        }
        return list.isEmpty() && ConfigStore.getBoolean(SECTION, key(), false);
    }

    /** Empties the default list and hides it. */
    public static void clearAndHiddenDefaultList(String listName) {
        if (listName != null && UserManager.getListMgr().getList(listName) != null) {
            UserManager.getListMgr().deleteMusic(listName);
        }
        ConfigStore.setBoolean(SECTION, key(), true, false);
    }
}
