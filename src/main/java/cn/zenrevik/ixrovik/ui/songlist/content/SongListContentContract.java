/*
 * Defines both sides of the song content screen. The view shows chapters, refreshes single rows
 * with a play-state payload and shows play-all info; the presenter handles loading and playback
 * and has an init, prepare and release lifecycle.
 */
package cn.zenrevik.ixrovik.ui.songlist.content;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;

import java.util.List;

interface SongListContentContract {
    interface SongListContentView {

        void refreshItem(int index, Object payload);

        List<ChapterBean> getShowList();

        void showChapters(List<ChapterBean> chapterList);

        void setPlayAllInfo(String countText, int state);
    }

    interface SongListContentPresenter {

        void init();

        void prepare();

        void release();

        void playChapter(BookBean bookBean, List<ChapterBean> chapterList, int index, int actionFrom);

        void togglePlayAll(int playState, List<ChapterBean> chapterList);

        void loadChapters();
    }
}
