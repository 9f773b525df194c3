/*
 * Keeps the list of hot search words in the local cache under the SEARCH_CACHE section. The list
 * is loaded from the cache on first read, and each set replaces it and writes it back as one
 * joined string. Readers get a fresh LinkedList copy, so changes to a returned list never reach
 * the stored one.
 */
package cn.zenrevik.ui.search;

import cn.zenrevik.base.utils.StringUtils;

import cn.zenrevik.ixrovik.db.CacheManager;

import java.util.LinkedList;
import java.util.List;

public final class HotWordListMode {
    private static final String TAG = "HotWordListMode";
    public List<String> hotListView = null;

    private boolean isInit() {
        if (this.hotListView != null) {
            return true;
        }
        readHotFromLocalCache();
        if (this.hotListView == null) {
            return false;
        }
        return true;
    }

    private void readHotFromLocalCache() {
        // A new empty list is assigned before parsing, so the field is non-null after a load
        // whatever the cache holds.
        this.hotListView = new LinkedList();
        StringUtils.parseStringList(CacheManager.getInstance().getString("SEARCH_CACHE", TAG), this.hotListView);
    }

    private void saveHotToLocalCache() {
        String list2String = StringUtils.joinStringList(this.hotListView);
        if (list2String == null) {
            list2String = "";
        }
        CacheManager.getInstance().putString("SEARCH_CACHE", 3600, 2, TAG, list2String);
    }

    public List<String> getHotListView() {
        if (!isInit()) {
            return new LinkedList(this.hotListView);
        }
        return new LinkedList(this.hotListView);
    }

    /**
     * Stores the caller's list itself rather than a copy, then persists it at once.
     */
    public void setHotListView(List<String> list) {
        this.hotListView = list;
        saveHotToLocalCache();
    }
}
