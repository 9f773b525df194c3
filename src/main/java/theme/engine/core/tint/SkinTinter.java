/*
 * A single shared instance that passes each drawable to SkinManager's applySkin, so callers tint
 * drawables through this one object.
 */
package theme.engine.core.tint;

import android.graphics.drawable.Drawable;

import com.kuwo.skin.loader.SkinManager;

/**
 * Tints drawables with the skin's highlight color; see SkinManager.
 */
public final class SkinTinter {

    private static final SkinTinter INSTANCE = new SkinTinter();

    private SkinTinter() {
    }

    public static SkinTinter getInstance() {
        return INSTANCE;
    }

    public void applyTint(Drawable drawable) {
        SkinManager.getInstance().applySkin(drawable);
    }
}
