package app.core.mod.observers;

import java.util.List;

import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * Events of the recommend page (ObserverType.OBSERVER_MAIN_PAGE); empty callbacks.
 */
public class MainPageObserverAdapter implements MainPageObserver {

    public void refreshViewPager(List<BaseQukuItem> items, int index) {
    }

    public void needForceRefresh() {
    }
}
