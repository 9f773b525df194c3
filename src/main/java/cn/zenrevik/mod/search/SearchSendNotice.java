package cn.zenrevik.mod.search;

import app.core.mod.observers.search.ISearchObserver;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchAdInfo;

/**
 * Search notices to the OBSERVER_SEARCH observers, and whether the result list has been scrolled
 * away from its first screen.
 */
public final class SearchSendNotice {
    private static volatile boolean resultSlid;

    private SearchSendNotice() {
    }

    public static void sendSyncNotice_searchKeyChanged(final String key) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SEARCH,
                new ObserverCenter.ObserverCallback<ISearchObserver>() {
                    @Override
                    public void call() {
                        ob.ISearchObserver_searchKeyChanged(key);
                    }
                });
    }

    public static void sendSyncNotice_searchFinshedGetAdInfo(final LyricSearchAdInfo ad) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SEARCH,
                new ObserverCenter.ObserverCallback<ISearchObserver>() {
                    @Override
                    public void call() {
                        ob.ISearchObserver_searchFinshedAndGetAdData(ad);
                    }
                });
    }

    /** The result list was scrolled past its first screen. */
    public static void sendSyncNotice_searchResultToSlide() {
        resultSlid = true;
    }

    /** The result list is back at its top. */
    public static void sendSyncNotice_searchResultBackToFirstScreen() {
        resultSlid = false;
    }

    public static boolean isResultSlid() {
        return resultSlid;
    }
}
