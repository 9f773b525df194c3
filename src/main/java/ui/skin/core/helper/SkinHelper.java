/*
 * A single shared instance that forwards progress bars and image views to SkinManager's matching
 * applySkin overloads; the overload used follows the argument's static type.
 */
package ui.skin.core.helper;

import android.widget.ImageView;

import com.kuwo.skin.loader.SkinManager;

import cn.zenrevik.ui.utils.KwProgressBar;

/**
 * Tints views with the skin's highlight color; see SkinManager.
 */
public final class SkinHelper {

    private static final SkinHelper INSTANCE = new SkinHelper();

    private SkinHelper() {
    }

    public static SkinHelper getInstance() {
        return INSTANCE;
    }

    public void applySkin(KwProgressBar bar) {
        SkinManager.getInstance().applySkin(bar);
    }

    public void applySkin(ImageView view) {
        SkinManager.getInstance().applySkin(view);
    }
}
