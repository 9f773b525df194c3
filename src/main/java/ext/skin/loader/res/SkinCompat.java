package ext.skin.loader.res;

import android.widget.ImageView;

import com.kuwo.skin.loader.SkinManager;

/**
 * Sets skin-aware resources on views.
 */
public final class SkinCompat {
    private SkinCompat() {
    }

    /** Sets the image resId on view, tinted when it is a skin icon of the current skin. */
    public static void setImageResource(ImageView view, int resId) {
        SkinManager.getInstance().dynamicAddView(null, view, SkinManager.ATTR_SRC, resId);
    }
}
