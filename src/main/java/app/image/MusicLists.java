/*
 * Returns the first list, in the collection's iteration order, that the user's list manager holds
 * for the given type; a null type or a null or empty collection yields null.
 */
package app.image;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

import app.core.mod.manager.UserManager;

import java.util.Collection;

public class MusicLists {
    public static MusicList firstList(ListType type) {
        if (type != null) {
            Collection<MusicList> list = UserManager.getListMgr().getList(type);
            if (list != null && list.size() > 0) {
                return list.iterator().next();
            }
        }
        return null;
    }
}
