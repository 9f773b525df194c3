package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.mod.startheme.bean.StarTheme;

/**
 * Star theme events (ObserverType.OBSERVER_CHANGE_THEME): a theme was applied or deleted, or the
 * download of one changed state.
 */
public interface ThemeChangeObserver extends ObserverBase {
    void changeTheme();

    /** state is one of the StarTheme download states. */
    void obDownloadState(StarTheme theme, int state);

    void deleteTheme();
}
