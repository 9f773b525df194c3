package cn.zenrevik.mod.startheme.contract;

import java.util.List;

import cn.zenrevik.mod.startheme.base.ILCEEView;
import cn.zenrevik.mod.startheme.bean.StarTheme;

/**
 * The star theme list page and its presenter (StarThemeListPresenter).
 */
public interface IStarThemeContract {

    interface View extends ILCEEView {
        /** Marks which built-in color skin is in use. */
        void initPureChecked();

        void setStarThemeList(List<StarTheme> themes);

        /** Redraws the whole list (a theme was applied or removed). */
        void notifyAllList();

        /** Redraws the download progress of theme. */
        void notifyListProgress(StarTheme theme);
    }
}
