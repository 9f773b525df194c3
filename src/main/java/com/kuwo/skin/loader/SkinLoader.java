package com.kuwo.skin.loader;

import android.graphics.drawable.Drawable;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.SkinManagerObserverAdapter;
import cn.zenrevik.core.observers.SkinObserver;
import cn.zenrevik.player.App;

/**
 * The current skin: the built-in default, one of the three built-in color skins (pure white,
 * pure blue, black gold) or a downloaded skin pack. The choice is kept in ConfigStore. Changing
 * it re-applies the views registered with SkinManager and notifies the skin observers
 * (OBSERVER_CHANGE_THEME, OBSERVER_SKINMANAGER).
 * <p>
 * Skin packs carry only a highlight color here; their drawables are the app's own.
 */
public final class SkinLoader {

    public static final int SKIN_DEFAULT = 0;
    public static final int SKIN_PURE_WHITE = 1;
    public static final int SKIN_PURE_BLUE = 2;
    public static final int SKIN_BLACK_GOLD = 3;
    /** Ids from here on are downloaded skin packs. */
    public static final int SKIN_PACK_FIRST_ID = 100;

    public static final int COLOR_DEFAULT = 0xFFFF5400;
    public static final int COLOR_PURE_WHITE = 0xFFFF5400;
    public static final int COLOR_PURE_BLUE = 0xFF2F8BFF;
    public static final int COLOR_BLACK_GOLD = 0xFFC9A063;

    private static final String SECTION = "skin";
    private static final String KEY_SKIN_ID = "skin_id";

    private static final SkinLoader INSTANCE = new SkinLoader();

    private int skinId = -1;

    private SkinLoader() {
    }

    public static SkinLoader getInstance() {
        return INSTANCE;
    }

    public synchronized int getSkinId() {
        if (skinId < 0) {
            skinId = ConfigStore.getInt(SECTION, KEY_SKIN_ID, SKIN_DEFAULT);
        }
        return skinId;
    }

    /** True for a downloaded skin pack. */
    public boolean isExternalSkin() {
        return getSkinId() >= SKIN_PACK_FIRST_ID;
    }

    /** True for any skin but the built-in default. */
    public boolean isSkinApplied() {
        return getSkinId() != SKIN_DEFAULT;
    }

    public boolean isCustomSkin() {
        return isSkinApplied();
    }

    /** The highlight color of the current skin. */
    public int getHighlightColor() {
        switch (getSkinId()) {
            case SKIN_PURE_WHITE:
                return COLOR_PURE_WHITE;
            case SKIN_PURE_BLUE:
                return COLOR_PURE_BLUE;
            case SKIN_BLACK_GOLD:
                return COLOR_BLACK_GOLD;
            default:
                return COLOR_DEFAULT;
        }
    }

    /** The drawable resId of the current skin. */
    public Drawable getDrawable(int resId) {
        return App.getInstance().getResources().getDrawable(resId);
    }

    public void applyPureWhiteSkin() {
        changeSkin(SKIN_PURE_WHITE);
    }

    public void applyPureBlueSkin() {
        changeSkin(SKIN_PURE_BLUE);
    }

    public void applyBlackGoldSkin() {
        changeSkin(SKIN_BLACK_GOLD);
    }

    public void restoreDefaultSkin() {
        changeSkin(SKIN_DEFAULT);
    }

    /** Switches to skin id, stores it, re-applies the registered views and notifies. */
    public void changeSkin(final int id) {
        synchronized (this) {
            if (id == getSkinId()) {
                return;
            }
            skinId = id;
        }
        ConfigStore.setInt(SECTION, KEY_SKIN_ID, id, false);
        SkinManager.getInstance().applyRegisteredViews();
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CHANGE_THEME,
                new ObserverCenter.ObserverCallback<SkinObserver>() {
                    @Override
                    public void call() {
                        ob.onSkinHighColorChanged();
                    }
                });
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SKINMANAGER,
                new ObserverCenter.ObserverCallback<SkinManagerObserverAdapter>() {
                    @Override
                    public void call() {
                        ob.ISkinManagerOb_ChangeSkin(id);
                    }
                });
    }
}
