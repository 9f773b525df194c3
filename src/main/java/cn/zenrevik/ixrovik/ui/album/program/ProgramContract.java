package cn.zenrevik.ixrovik.ui.album.program;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.module.album.bean.PageItem;

import java.util.List;

/**
 * Contract of an album's chapter list ("节目" tab).
 */
public interface ProgramContract {

    /** Result of a charge check. */
    interface Callback {
        void onSuccess();

        void onFailed();
    }

    interface Presenter {
        void setAlbumInfo(Album album, RecentBean recentBean);

        /** A play-button action: 1 pause, 2 continue, 3 resume the recent chapter, 4 play all. */
        void onMenuItemClick(int action, PsrcInfo psrcInfo);

        void onBuyClick(PsrcInfo psrcInfo);

        void showVideoUnlockTip(String url, PsrcInfo psrcInfo);

        void playChapters(BookBean book, List<ChapterBean> list, PsrcInfo psrcInfo, int index, int sortOrder);

        /** Downloads one chapter. */
        void playChapter(ChapterBean bean, PsrcInfo psrcInfo);

        void checkWifiLimit(PsrcInfo psrcInfo);

        void startDownloadTracking(long timeStamp);

        /** Checks the charge state of the chapters, then calls back. */
        void checkChargeAndRun(List<ChapterBean> list, Callback callback);

        boolean isViewAttached();

        void onPlayAction(int action, List<ChapterBean> list, PsrcInfo psrcInfo);

        /** Pages of 50 chapters for the page picker, the page holding selected marked. */
        List<PageItem> buildPageList(int size, int selected, boolean ascending);
    }
}
