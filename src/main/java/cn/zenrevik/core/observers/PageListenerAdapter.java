package cn.zenrevik.core.observers;

import java.util.List;

import app.core.mod.observers.MainPageObserverAdapter;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.core.messages.PageListener;

/**
 * Page observer (main page events) whose callbacks do nothing; a page overrides those it needs.
 */
public class PageListenerAdapter extends MainPageObserverAdapter implements PageListener {

    /** The page's data is stale and must be loaded again. */
    @Override
    public void needForceRefresh() {
    }

    /** The tabs of the page changed: their items and the tab to select. */
    @Override
    public void refreshViewPager(List<BaseQukuItem> list, int index) {
    }
}
