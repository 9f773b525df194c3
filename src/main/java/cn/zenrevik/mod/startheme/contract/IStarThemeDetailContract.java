package cn.zenrevik.mod.startheme.contract;

import cn.zenrevik.mod.startheme.base.ILCEEView;
import cn.zenrevik.mod.startheme.bean.StarTheme;

/**
 * The star theme detail page and its presenter (StarThemeDetailPresenter).
 */
public interface IStarThemeDetailContract {

    interface View extends ILCEEView {
        /** Sets the action button for state, one of the StarTheme.STATE_ values. */
        void initProgressButtonState(StarTheme theme, int state);

        void onDownloadStart(StarTheme theme);

        void onDownloadUpdateProgress(StarTheme theme);

        void onInstalled(StarTheme theme);

        void onInstalledFailed(StarTheme theme, int errorCode);

        void onInstalling(StarTheme theme);

        void refreshThemeDetail(StarTheme theme);

        /** The theme was withdrawn: offer to delete the local copy. */
        void showDelDialog();

        void showLoginDialog();

        void showToast(String text);

        void showDownloadButton();

        void hideDownloadButton();
    }
}
