package ext.view.effect.core;

import android.view.View;

/**
 * Prepares views for the small scale effects of the app (e.g. the "like" bounce).
 */
public final class ViewEffects {

    private static final ViewEffects INSTANCE = new ViewEffects();

    private ViewEffects() {
    }

    public static ViewEffects getInstance() {
        return INSTANCE;
    }

    /**
     * Stops a running effect on view, puts it back to its normal size and makes it scale around
     * its centre.
     */
    public void apply(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.clearAnimation();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
    }
}
