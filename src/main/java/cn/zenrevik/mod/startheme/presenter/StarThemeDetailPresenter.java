/*
 * Drives the star theme detail page from the local theme list and the theme observers. register
 * and unRegister, which MvpBaseFragment calls in onCreate and onDestroy, attach and detach
 * themeObserver on OBSERVER_CHANGE_THEME, so download and install reports reach the page only
 * between those calls. View calls check isViewAttached first because the view is held weakly and
 * may be gone. The page loads a theme by id, picks its button state, and starts install or
 * deletion through the core managers.
 */
package cn.zenrevik.mod.startheme.presenter;

import android.text.TextUtils;

import java.util.List;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observer.SkinObserverAdapter;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.mod.startheme.bean.StarTheme;
import cn.zenrevik.mod.startheme.contract.IStarThemeDetailContract;
import cn.zenrevik.mod.startheme.view.StarThemeBigPicFragment;
import cn.zenrevik.player.App;

/**
 * Presenter of the star theme detail page: finds the theme, sets the action button for its
 * state, applies it and follows its download and install through the theme observers.
 */
public class StarThemeDetailPresenter extends MvpBasePresenter<IStarThemeDetailContract.View> {

    /**
     * Held in a field so the same instance that register attaches is the one unRegister detaches.
     */
    private final SkinObserverAdapter themeObserver = new SkinObserverAdapter() {
        @Override
        public void changeTheme() {
            // A theme change only ends the loading state on this page.
            if (isViewAttached()) {
                getView().hideLoading();
            }
        }

        @Override
        public void obDownloadState(StarTheme theme, int state) {
            if (!isViewAttached() || theme == null) {
                return;
            }
            IStarThemeDetailContract.View view = getView();
            // Maps each reported state to one view callback; STATE_NORMAL, STATE_DOWNLOADED and
            // other states are ignored.
            switch (state) {
                case StarTheme.STATE_WAITING:
                    view.onDownloadStart(theme);
                    break;
                case StarTheme.STATE_DOWNLOADING:
                    view.onDownloadUpdateProgress(theme);
                    break;
                case StarTheme.STATE_INSTALLING:
                    view.onInstalling(theme);
                    break;
                case StarTheme.STATE_USING:
                    view.onInstalled(theme);
                    break;
                // The three failure states share one callback, with the state passed on as the
                // error code.
                case StarTheme.STATE_DOWNLOAD_FAILED:
                case StarTheme.STATE_INSTALL_FAILED:
                case StarTheme.STATE_NO_SPACE:
                    view.onInstalledFailed(theme, state);
                    break;
                default:
                    break;
            }
        }
    };

    public StarThemeDetailPresenter() {
    }

    @Override
    public void register() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CHANGE_THEME, themeObserver);
    }

    @Override
    public void unRegister() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CHANGE_THEME, themeObserver);
    }

    private StarTheme find(String themeId) {
        if (TextUtils.isEmpty(themeId)) {
            return null;
        }
        // Only themes unpacked on the device are searched, one by one by id, so a theme known only
        // to the server yields null.
        List<StarTheme> themes = AppCoreManager.getStarThemeManager().getLocalStarThemeList();
        if (themes != null) {
            for (StarTheme theme : themes) {
                if (theme != null && themeId.equals(theme.getId())) {
                    return theme;
                }
            }
        }
        return null;
    }

    /** Shows the theme themeId, or the empty (offline: error) state when it is unknown. */
    public void loadStarThemeDetail(String themeId) {
        if (!isViewAttached()) {
            return;
        }
        IStarThemeDetailContract.View view = getView();
        // find runs synchronously, so loading is shown and hidden within this one call.
        view.showLoading();
        StarTheme theme = find(themeId);
        view.hideLoading();
        if (theme != null) {
            view.refreshThemeDetail(theme);
        } else if (!NetworkStateUtil.isAvailable()) {
            view.showError();
        } else {
            view.showEmpty();
        }
    }

    /** Loads the current version of the theme the page was opened with. */
    public void loadNewStarThemeDetail(String oldThemeId) {
        // Runs the same local lookup with the id the page was opened with.
        loadStarThemeDetail(oldThemeId);
    }

    /** Sets the action button: in use, withdrawn, update, downloading or download/use. */
    public void setProgressButtonState(StarTheme theme) {
        if (!isViewAttached() || theme == null) {
            return;
        }
        int state;
        // The order of checks sets priority: a theme in use shows STATE_USING even when withdrawn,
        // and a withdrawn theme shows STATE_OFFLINE even when an update is offered.
        if (StarThemeUtil.isStarThemeUsing(App.getInstance(), theme.getId())) {
            state = StarTheme.STATE_USING;
        } else if (theme.isDel()) {
            state = StarTheme.STATE_OFFLINE;
        } else if (StarThemeUtil.isLocalStarThemeNeedUpdate(theme.getId())) {
            state = StarTheme.STATE_NEED_UPDATE;
        } else if (theme.getState() == StarTheme.STATE_DOWNLOADING) {
            state = StarTheme.STATE_DOWNLOADING;
        } else {
            state = StarTheme.STATE_NORMAL;
        }
        getView().initProgressButtonState(theme, state);
    }

    /** Applies the theme (the manager downloads it first when needed). */
    public void immediatelyUse(StarTheme theme) {
        if (theme == null) {
            return;
        }
        if (isViewAttached()) {
            // The button shows installing before the request; later states arrive through
            // themeObserver.
            getView().onInstalling(theme);
        }
        // Sent even when the view is gone, so the install goes on after the page closes.
        AppCoreManager.getStarThemeManager().installStarTheme(theme);
    }

    /** Deletes the local copy of a withdrawn theme and closes the page. */
    public void deleteStarThemeById(String themeId) {
        boolean deleted = AppCoreManager.getThemeManager().deleteStarThemeById(themeId);
        if (isViewAttached()) {
            getView().showToast(deleted ? "主题已删除" : "删除失败");
        }
        // The page closes only on success; on failure it stays, with the failure toast shown.
        if (deleted) {
            FragmentNavigator.getInstance().back();
        }
    }

    /** Opens the preview pictures at position. */
    public void jumpToThemeBigPic(List<String> previews, int position) {
        // The preview urls and the start position go unchanged to the new picture page.
        FragmentNavigator.getInstance().showFragment(StarThemeBigPicFragment.newInstance(previews, position));
    }
}
