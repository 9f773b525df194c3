package cn.zenrevik.ixrovik.ui.fragment.search;

import cn.zenrevik.ixrovik.bean.MediaItemBean;
import cn.zenrevik.ixrovik.bean.TypedValueBean;

import java.util.List;

/**
 * Observer of the search manager's data: the search history and the hot words.
 */
public interface SearchDataObserver {

    void onHistoryLoaded(List<MediaItemBean> history);

    void onHotWordsLoaded(List<TypedValueBean> hotWords);

    void onFailed(int errorCode);
}
