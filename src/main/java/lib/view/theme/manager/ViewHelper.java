/*
 * Gives a button a rounded background in one colour. The skin colour is read each time apply runs,
 * so a view must be applied again after its enabled state or the skin colour changes.
 */
package lib.view.theme.manager;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import skin.lib.base.color.HighlightConfig;

/**
 * Paints action buttons in the skin: the highlight colour while enabled, grey while not.
 */
public final class ViewHelper {
    private static final int DISABLED_COLOR = 0xFFCCCCCC;
    private static final ViewHelper INSTANCE = new ViewHelper();

    private ViewHelper() {
    }

    public static ViewHelper getInstance() {
        return INSTANCE;
    }

    public void apply(View view) {
        if (view == null) {
            return;
        }
        GradientDrawable bg = new GradientDrawable();
        // The radius is 22 dp in pixels, for example 66 px at density 3.
        bg.setCornerRadius(view.getResources().getDisplayMetrics().density * 22);
        bg.setColor(view.isEnabled() ? HighlightConfig.getInstance().getHighlightColor() : DISABLED_COLOR);
        view.setBackground(bg);
    }

    public void applyTheme(View view) {
        apply(view);
    }
}
