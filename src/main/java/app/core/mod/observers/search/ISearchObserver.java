/*
 * Declares the search events an observer can receive as default methods with empty bodies. An
 * implementer overrides only the events it handles and inherits no-ops for the rest.
 */
package app.core.mod.observers.search;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchAdInfo;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.ui.search.SearchResultData;

/**
 * Search events, sent on ObserverType.OBSERVER_SEARCH. Every callback is empty by default.
 */
public interface ISearchObserver extends ObserverBase {

    /**
     * This name has two overloads that differ only in where hasMore sits and in the type of the
     * result. Overriding one does not catch calls made to the other, so override the overload the
     * sender calls.
     */
    default void ISearchObserver_searchFinshed(SearchDefine.SearchMode mode, SearchDefine.RequestStatus status,
            boolean append, OnlineRootInfo result, boolean hasMore) {
    }

    /** Search results as a list, as the listen-and-recognize search sends them. */
    default void ISearchObserver_searchFinshed(SearchDefine.SearchMode mode, SearchDefine.RequestStatus status,
            boolean append, boolean hasMore, List<SearchResultData> results) {
    }

    default void ISearchObserver_searchTipsFinished(SearchDefine.RequestStatus status, List<SearchDefine.SearchTipItem> tips) {
    }

    default void ISearchObserver_HotWordsFinished(SearchDefine.RequestStatus status, List<String> words) {
    }

    /**
     * The parameter is ArrayList, not List, so an implementation must declare that exact type to
     * override this method rather than add an overload.
     */
    default void ISearchObserver_searchBigSetFinshed(SearchDefine.RequestStatus status, ArrayList<BaseQukuItem> items) {
    }

    default void ISearchObserver_searchLocalFinshed(SearchDefine.RequestStatus status, List<Music> musics) {
    }

    default void ISearchObserver_searchFinshedAndGetAdData(LyricSearchAdInfo ad) {
    }

    default void ISearchObserver_searchHit(String key, boolean hitLocal, boolean hitOnline, boolean hitCache) {
    }

    default void ISearchObserver_searchKeyChanged(String key) {
    }
}
