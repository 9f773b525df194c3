package cn.zenrevik.mod.search;

import java.io.Serializable;

/**
 * Names shared by the search pages and the search module.
 */
public final class SearchDefine {

    private SearchDefine() {
    }

    /** Outcome of a search request. */
    public enum RequestStatus {
        NONE,
        SUCCESS,
        FAILED
    }

    /** What a search looks for; the order is that of the result page's tabs. */
    public enum SearchMode {
        ALL,
        MV,
        PLAYLIST,
        ARTIST,
        ALBUM
    }

    /** One suggested search word. */
    public static class SearchTipItem implements Serializable {
        public String relWord;

        public SearchTipItem() {
        }

        public SearchTipItem(String relWord) {
            this.relWord = relWord;
        }

        @Override
        public String toString() {
            return relWord == null ? "" : relWord;
        }
    }
}
