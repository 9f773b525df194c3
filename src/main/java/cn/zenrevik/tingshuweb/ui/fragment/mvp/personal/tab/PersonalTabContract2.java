/*
 * Declares the view and presenter roles for a personal tab screen. The view shows a loading state
 * or a SquareGroup, and requestData just delegates to load.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab;

import cn.zenrevik.ixrovik.ui.square.bean.SquareGroup;
import cn.zenrevik.ui.weex.mvp.IPresenter;

import core.app.mvp.BaseView;

public class PersonalTabContract2 {

    public interface View2 extends BaseView<PersonalTabContract2.Presenter> {

        void showLoading();

        void showData(SquareGroup data);

    }

    public interface Presenter extends IPresenter {
        void load();

        default void requestData() { load(); }
    }


}
