package cn.zenrevik.ixrovik.ui.templist;

import cn.zenrevik.ixrovik.bean.ChapterList;

/**
 * Told when the chapters of a book have been loaded for playing.
 */
public interface TempListListener {

    void onLoadSuccess(ChapterList list);

    void onLoadFailed();
}
