/*
 * Loads the locally stored star themes into the list view and keeps that view current while it is
 * attached. register and unRegister attach and detach one observer instance on the theme-change
 * channel, so they must be called as a pair. The observer's callbacks run only while a view is
 * attached; after unRegister none of them reach this presenter. A deleted theme reloads the whole
 * list, while a download update repaints only that theme's progress.
 */
package cn.zenrevik.mod.startheme.presenter;

import java.util.List;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observer.SkinObserverAdapter;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.mod.startheme.bean.StarTheme;
import cn.zenrevik.mod.startheme.contract.IStarThemeContract;
import cn.zenrevik.mod.startheme.view.StarThemeDetailFragment;

/**
 * Presenter of the star theme list: loads the themes of the star theme manager and keeps the
 * list in step with theme changes and download progress.
 */
public class StarThemeListPresenter extends MvpBasePresenter<IStarThemeContract.View> {

    /**
     * One instance for the presenter's lifetime, because detach needs the same object that attach
     * received.
     */
    private final SkinObserverAdapter themeObserver = new SkinObserverAdapter() {
        @Override
        public void onSkinHighColorChanged() {
            // The pure check is reset before the repaint, so rows are drawn with the new check
            // state.
            if (isViewAttached()) {
                getView().initPureChecked();
                getView().notifyAllList();
            }
        }

        @Override
        public void changeTheme() {
            if (isViewAttached()) {
                getView().notifyAllList();
            }
        }

        @Override
        public void deleteTheme() {
            // No attach check here, because loadStarThemes returns at once without a view.
            loadStarThemes();
        }

        @Override
        public void obDownloadState(StarTheme theme, int state) {
            if (isViewAttached()) {
                getView().notifyListProgress(theme);
            }
        }
    };

    public StarThemeListPresenter() {
    }

    @Override
    public void register() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CHANGE_THEME, themeObserver);
    }

    @Override
    public void unRegister() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CHANGE_THEME, themeObserver);
    }

    /** Shows the themes; an empty list shows the empty state. */
    public void loadStarThemes() {
        // Without a view there is nothing to show, and getView would have nothing to call.
        if (!isViewAttached()) {
            return;
        }
        IStarThemeContract.View view = getView();
        view.showLoading();
        // The fetch runs on the calling thread, so the loading indicator only spans this call.
        List<StarTheme> themes = AppCoreManager.getStarThemeManager().getLocalStarThemeList();
        view.hideLoading();
        // Runs for both outcomes, so the pure check is set whether or not themes exist.
        view.initPureChecked();
        if (themes == null || themes.isEmpty()) {
            view.showEmpty();
            return;
        }
        view.setStarThemeList(themes);
    }

    public void jumpToStarThemeDetail(String themeId) {
        // The detail page gets only the theme id; its second argument is left null.
        FragmentNavigator.getInstance().showFragment(StarThemeDetailFragment.newInstance(themeId, null));
    }
}
