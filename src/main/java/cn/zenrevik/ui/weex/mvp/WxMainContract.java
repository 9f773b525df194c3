/*
 * Contract for a main pager: its presenter adds nothing beyond the lifecycle hooks, and its view
 * sets a back background from one color to another.
 */
package cn.zenrevik.ui.weex.mvp;

import core.app.mvp.BaseView;

public class WxMainContract {

    public interface WxMainPagePresent extends IPresenter{



    }

    public interface WxMainPagerFragmentView extends BaseView<WxMainPagePresent> {

        void setBackUI(int fromColor, int toColor);

        void setBackUI(int fromColor, int toColor, float offset);

    }

}
