/*
 * Records list and search actions as "LIST|..." lines in LogDatabase, and holds the current search
 * in one shared instance. logSearchKey starts a search: it sets the keyword, raises the search
 * number and zeroes the result count. Each logItem then adds one to that count, and release clears
 * the keyword and count but keeps the number. Every logging method goes through record; the
 * search-related ones also append the current keyword, which they read under the instance lock.
 */
package app.log;

import app.database.LogDatabase;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * Keeps the current search (keyword, search number, results seen) and records list and search
 * actions in the local log store ("LIST|..." lines).
 */
public final class ListTypeHelper {

    /** Actions on a list item. */
    public enum StatAction {
        CLICK, INFO, SHARE, DOWNLOAD, LIKE, INTERCUT, CAILING, SIMILAR, COMMENT, TOARTIST, TOALBUM,
        SINGLEPAY, PLAYALL, ADD, MV, KGE
    }

    /** Kinds of list a result item belongs to. */
    public enum ListType {
        NONE, MUSIC, ALBUM, ARTIST, PLAYLIST, MV
    }

    /**
     * Created eagerly, so every getInstance caller shares one keyword, search number and result
     * count.
     */
    private static final ListTypeHelper INSTANCE = new ListTypeHelper();

    private String keyword = "";
    /**
     * Starts at 0, so the first search logs "NO:1"; only logSearchKey changes it.
     */
    private int searchNo;
    private int resultNum;

    private ListTypeHelper() {
    }

    public static ListTypeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the parts with '|' after "LIST" and writes a null part as empty. For example,
     * record("SEARCH", "KEY:abc", null) stores "LIST|SEARCH|KEY:abc|". A '|' inside a part is not
     * escaped, so it splits that field.
     */
    private static void record(String... parts) {
        StringBuilder sb = new StringBuilder("LIST");
        for (String p : parts) {
            sb.append('|').append(p == null ? "" : p);
        }
        LogDatabase.insert(sb.toString());
    }

    /**
     * A null item or any item that is not a BaseQukuItem yields "", as does a null item type.
     */
    private static String typeOf(Object item) {
        if (item instanceof BaseQukuItem) {
            String type = ((BaseQukuItem) item).getQukuItemType();
            return type == null ? "" : type;
        }
        return "";
    }

    // ---- the current search ----

    /** A new search: remembers its keyword and starts counting its results. */
    public synchronized void logSearchKey(String key, String mode) {
        keyword = key == null ? "" : key;
        // The number is raised before recording so the SEARCH line carries the new value; the
        // second search logs "NO:2".
        searchNo++;
        resultNum = 0;
        record("SEARCH", "KEY:" + keyword, "MODE:" + mode, "NO:" + searchNo);
    }

    public synchronized String getKeyword() {
        return keyword;
    }

    public synchronized int getSearchNo() {
        return searchNo;
    }

    public synchronized int getResultNum() {
        return resultNum;
    }

    public int getSearchNum() {
        return getResultNum();
    }

    /** One result shown for the current search. */
    public synchronized void logItem(BaseQukuItem item) {
        // Null items still count as shown results.
        resultNum++;
        // A null item gives "NAME:" and "ID:". A non-null item whose name is null gives
        // "NAME:null" through string concatenation.
        record("ITEM", "TYPE:" + typeOf(item), "NAME:" + (item == null ? "" : item.getName()),
                "ID:" + (item == null ? "" : item.getId()));
    }

    /**
     * Records the item line without touching resultNum.
     */
    public synchronized void logEmptyItem(String type, String name, long id) {
        record("ITEM", "TYPE:" + type, "NAME:" + name, "ID:" + id);
    }

    /** Forgets the current search. */
    public synchronized void release() {
        // searchNo is kept, so the next search continues the numbering.
        keyword = "";
        resultNum = 0;
    }

    // ---- list types ----

    public String getListType(Object list) {
        return typeOf(list);
    }

    public String getBigSetType(Object tab) {
        return typeOf(tab);
    }

    public String getDhjType(Object info) {
        return typeOf(info);
    }

    // ---- actions ----

    public void logSearchConvert(String action, int pos, Object searchTag, Object rid, Object psrc, String extra) {
        // Not synchronized itself; getKeyword takes the lock. Null Object arguments print as
        // "null", and extra goes in as a bare field.
        record("CONVERT", action, "POS:" + pos, "TAG:" + searchTag, "RID:" + rid, "PSRC:" + psrc, extra,
                "KEY:" + getKeyword());
    }

    public void report(String action, int pos, String name, Object id, Object source, String extra) {
        record("ACTION", action, "POS:" + pos, "NAME:" + name, "ID:" + id, "SOURCE:" + source, extra);
    }

    public void logAction(String action, int pos, String name, Object id, Object source, String extra) {
        report(action, pos, name, id, source, extra);
    }

    public void sendActionLog(String action) {
        record("ACTION", action);
    }

    public void sendClickLog(String type, int pos, String id, Object psrc) {
        record("CLICK", type, "POS:" + pos, "ID:" + id, "PSRC:" + psrc);
    }

    public void sendSearchClickLog(String action, int pos, String name, Object id, Object psrc, String type) {
        record("CLICK", action, "POS:" + pos, "NAME:" + name, "ID:" + id, "PSRC:" + psrc, type,
                "KEY:" + getKeyword());
    }

    public void sendDhjClickLog(String action, Object dhjType, Object dhjName, Object id, int pos, Object psrc) {
        record("DHJ", action, "TYPE:" + dhjType, "NAME:" + dhjName, "ID:" + id, "POS:" + pos, "PSRC:" + psrc);
    }

    public void reportFeedback(String type, String content, String tag, String psrc) {
        record("FEEDBACK", type, content, tag, psrc);
    }

    public void sendFeedbackLog(String type, String key, String title, String extra) {
        record("FEEDBACK", type, key, title, extra);
    }
}
