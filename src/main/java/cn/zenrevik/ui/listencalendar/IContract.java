package cn.zenrevik.ui.listencalendar;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;

/**
 * The listen-calendar page: today's calendar entry with its comments.
 */
public interface IContract {

    /** Told how loading the entry and its comments went. */
    interface ILoadListener {
        void onCalendarInfoLoadSuccess(CalendarItemEntity entity);

        void onCalendarInfoLoadFailed();

        void onCommentLoadSuccess(CommentRoot root);

        void onCommentLoadFailed();
    }

    /** Loads the calendar entry and its comments. */
    interface IModel {
        void loadCalendarData(ILoadListener listener);

        void loadCommentData(ILoadListener listener);
    }

    /** The page's view. */
    interface IView {
        boolean isViewAttach();

        void showLoadingView();

        void dismissLoadingView();

        void showErrorView();

        void showCommentLoadFailedView();

        /** Shows the entry and its comments as list rows. */
        void showContentView(List<MultiItemEntity> items);
    }

    /** Drives the page. */
    interface IPresenter {
        void attachView(IView view);

        void detachView();

        void load();

        void refreshPsrcInfo(PsrcInfo psrcInfo);

        void share();

        void playOrPause();
    }
}
