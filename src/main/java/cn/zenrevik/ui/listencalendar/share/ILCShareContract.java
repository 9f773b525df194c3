/*
 * Defines the model-view-presenter contract for the calendar sharing screen. The presenter is
 * attached to a view, loads themes through the model and handles playback, video generation,
 * sharing and login for it. Model results return through ILoadListener callbacks, and the
 * presenter pushes them to the view through its show methods.
 */
package cn.zenrevik.ui.listencalendar.share;

import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.bean.ListenCalendarTheme;
import cn.zenrevik.ui.listencalendar.bean.ShareWay;

import java.util.List;

public interface ILCShareContract {

    interface ILoadListener<T> {
        void onSuccess(T data);

        void onFailed();
    }

    interface IPresenter {

        void attachView(IView view);

        void detachView();

        void playOrPause(CalendarItemEntity entity);

        void onResume();

        void load();

        void generateVideo(CalendarItemEntity entity, ListenCalendarTheme theme, ShareWay shareWay);

        boolean share(ShareWay shareWay, String filePath);

        void jumpToLogin();
    }


    interface IView {
        void showLoadingView();

        void dismissLoadingView();

        void showErrorView();

        void showContentView(List<ListenCalendarTheme> data);

        void showVideoCreateProgress(ShareWay shareWay, int progress);

        void showVideoCreateComplete(ShareWay shareWay, boolean succ, String path);

        void showAddIntegralSuccess(int integral);

        void showAddIntegralFailed();

        /**
         * Reports whether a view is attached, for callers to check before updating it.
         */
        boolean isViewAttach();

    }

    interface IModel {

        void requestAddIntegral(ILoadListener<Integer> listener);

        void loadThemeList(ILoadListener<List<ListenCalendarTheme>> listener);
    }
}
