/*
 * Puts empty bodies for the skin highlight callback and the three star theme callbacks into one
 * class, so one observer of both interfaces overrides only the events it handles.
 */
package cn.zenrevik.core.observer;

import cn.zenrevik.core.messages.PageListener;
import cn.zenrevik.core.observers.SkinObserver;
import cn.zenrevik.core.observers.ThemeChangeObserver;
import cn.zenrevik.mod.startheme.bean.StarTheme;

/**
 * Skin and star theme events (ObserverType.OBSERVER_CHANGE_THEME); empty callbacks to override.
 */
public class SkinObserverAdapter implements SkinObserver, ThemeChangeObserver, PageListener {

    @Override
    public void onSkinHighColorChanged() {
    }

    @Override
    public void changeTheme() {
    }

    /**
     * Empty, so the theme and download state are dropped unless a subclass overrides it.
     */
    @Override
    public void obDownloadState(StarTheme theme, int state) {
    }

    @Override
    public void deleteTheme() {
    }
}
