package cn.zenrevik.show.core.observer.iface;

import java.util.ArrayList;

import cn.zenrevik.show.base.bean.DataResult;
import cn.zenrevik.show.base.bean.audio.AudioTab;
import cn.zenrevik.show.base.bean.audio.HomeData;

/**
 * Hears the voice-live home page on {@code ObserverType.OBSERVER_AUDIOMAIN}: its tabs, its home
 * data and tab switches. Override what you need.
 */
public abstract class AudioMainObserver {

    public void onTabsLoaded(boolean ok, ArrayList<AudioTab> tabs) {
    }

    public void onHomeLoaded(DataResult<HomeData> data) {
    }

    /** The tab of type tabId, shown at index, was selected. */
    public void onTabChanged(int tabId, int index) {
    }

    public void onRefresh(boolean ok) {
    }
}
