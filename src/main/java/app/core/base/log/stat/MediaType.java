package app.core.base.log.stat;

import cn.zenrevik.base.log.StatReporter;

/**
 * Where a played or opened item came from, for the statistics: a search (its keyword and query)
 * or a list position. Reports clicks and shows of the item it describes.
 */
public class MediaType {

    private int type;
    private String keyword = "";
    private String query = "";
    private String tid = "";
    private String digest = "";
    private String searchFrom = "";
    private String key = "";
    private int pos = -1;
    private int los = -1;

    public int getType() {
        return type;
    }

    public MediaType setType(int type) {
        this.type = type;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public MediaType setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        return this;
    }

    public String getQuery() {
        return query;
    }

    public MediaType setQuery(String query) {
        this.query = query == null ? "" : query;
        return this;
    }

    /** The search word. */
    public String getWord() {
        return keyword;
    }

    public String getTid() {
        return tid;
    }

    public String getDigest() {
        return digest;
    }

    public String getSearchFrom() {
        return searchFrom;
    }

    public String getKey() {
        return key;
    }

    public int getPos() {
        return pos;
    }

    public int getLos() {
        return los;
    }

    /** Reports that the item was shown; type 1 when it has a title tag. */
    public void report(long id, String name, int type) {
        StatReporter.report(name, id, type, keyword);
    }

    /** Reports a click on the item at a position. */
    public void logClick(int action, long id, String name, int position) {
        this.pos = position;
        StatReporter.reportClick(name, id, position, keyword + "|" + action);
    }
}
