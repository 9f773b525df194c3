/*
 * Presenter that mirrors main tab-bar movement into the Weex pager view. The constructor registers
 * itself with the view and attaches it. onCreate subscribes the tab-bar observer with
 * ObserverCenter, and onDestroy removes the observer before detaching the view. Selection and
 * scroll events call setBackUI only while a view is attached; info-changed and refresh events are
 * ignored.
 */
package weex.main.presenter;

import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.ui.weex.mvp.WxMainContract;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.listener.TabBarObserver;

public class WxMainPagerPresenter extends MvpBasePresenter<WxMainContract.WxMainPagerFragmentView> implements WxMainContract.WxMainPagePresent{
    /**
     * A single observer instance is kept so that detachObserver removes the same object that was
     * attached.
     */
    TabBarObserver tabBarObserver = new TabBarObserver(){
        @Override
        public void onTabBarInfoChanged(int position, TabBarInfo tabBarInfo) {

        }

        @Override
        public void onTabSelected(int position, int positionOffsetPixels) {
            if(isViewAttached()){
                getView().setBackUI(position,positionOffsetPixels);
            }
        }

        @Override
        public void onTabScrolled(int position, int positionOffsetPixels,float mPositionOffset) {
            if(isViewAttached()){
                getView().setBackUI(position,positionOffsetPixels,mPositionOffset);
            }
        }

        @Override
        public void onTabBarRefresh() {

        }
    };
    public WxMainPagerPresenter(WxMainContract.WxMainPagerFragmentView wxTabBarFragmentView) {
        wxTabBarFragmentView.setSonPresenter(this);
        attachView(wxTabBarFragmentView);

    }

    @Override
    public void onCreate() {
        //开启TabBar状态的监测
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_MAIN_TAB_BAR_OBSERVER, tabBarObserver);
    }

    @Override
    public void onDestroy() {
        //移除Tab状态监听
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_MAIN_TAB_BAR_OBSERVER, tabBarObserver);
        detachView();
    }



}
