/*
 * Declares the view and presenter pair for a paged list of pictorials. The presenter loads pages
 * by index and opens a chosen item in a pager, passing the loaded list, its position and the page
 * totals. The view switches between loading, empty, network error and list states.
 */
package cn.zenrevik.ui.pictorial;

import cn.zenrevik.base.bean.pictorial.PictorialDay;
import cn.zenrevik.base.bean.pictorial.PictorialRoot;

import core.app.mvp.BaseView2;
import framework.app.mvp.SonglistPresenter;

import java.util.List;

public interface IPictorialListContract {

    interface View extends BaseView2<Presenter> {

        void showLoadingView();

        void showEmptyView();

        void showNetworkErrorView();

        void showPictorialList(PictorialRoot root);

    }

    interface Presenter extends SonglistPresenter {

        /**
         * 第一次加载列表
         */
        void firstLoadList();

        /**
         * 加载画报列表
         */
        void loadPictorialList(int index);

        /**
         * 打开画报的VIewPage
         */
        void openPictorialToViewPage(PictorialDay item, List<PictorialDay> list, int index, int total);

    }
}
