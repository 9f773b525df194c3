/*
 * Plain holder for an album's rank entry: the album id, the rank page url and the tab name, each
 * set and read through its own accessor with no checks.
 */
package cn.zenrevik.ixrovik.module.rank.bean;

/**
 * The rank an album holds: the rank page and its tab.
 */
public class RankData {

    /**
     * Stays 0 until set.
     */
    private long albumId;
    private String rankUrl;
    private String tabName;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getRankUrl() {
        return rankUrl;
    }

    public void setRankUrl(String rankUrl) {
        this.rankUrl = rankUrl;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
