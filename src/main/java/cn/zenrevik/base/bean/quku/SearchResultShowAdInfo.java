package cn.zenrevik.base.bean.quku;

import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchAdInfo;

/**
 * The ad card put into the search result list; it keeps the lyric/search ad it was made from, so
 * a tap can follow the ad's click target.
 */
public class SearchResultShowAdInfo extends BaseQukuItem {

    /** Its own type: items of type "ad" are AdInfo. */
    public static final String TYPE_SEARCH_RESULT_AD = "search_result_ad";

    private LyricSearchAdInfo lyricSearchAdInfo;

    public SearchResultShowAdInfo() {
        super(TYPE_SEARCH_RESULT_AD);
    }

    public LyricSearchAdInfo getLyricSearchAdInfo() {
        return lyricSearchAdInfo;
    }

    public void setLyricSearchAdInfo(LyricSearchAdInfo lyricSearchAdInfo) {
        this.lyricSearchAdInfo = lyricSearchAdInfo;
    }
}
