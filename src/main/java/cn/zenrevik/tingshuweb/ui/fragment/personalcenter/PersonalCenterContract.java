/*
 * Declares the contract between the personal-centre screen and its presenter: the presenter
 * requests the header by URL, and the view receives the header or a header error, login refreshes,
 * KSing info refreshes and ID-info changes.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personalcenter;

import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalCenterHeader;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.ui.weex.mvp.IPresenter;

import core.app.mvp.BaseView2;

public class PersonalCenterContract {

    public interface View2 extends BaseView2<Presenter> {

        void showHeaderError();

        void showHeader(PersonalCenterHeader data);

        void onRefresh();

        void refreshKSingInfo();

        void onIdInfoChanged(boolean isSuccess, PersonalIdInfo data);

    }

    public interface Presenter extends IPresenter {

        void requestHeader(String url);

    }


}
