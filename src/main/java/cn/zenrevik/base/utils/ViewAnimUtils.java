package cn.zenrevik.base.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * View animations, as FragmentControl names them; see AnimUtils.
 */
public final class ViewAnimUtils {
    private ViewAnimUtils() {
    }

    /** Fades the views out over duration ms; they end GONE. */
    public static ValueAnimator hideWithAnimation(int duration, View[] views) {
        return AnimUtils.fadeOutViews(duration, views);
    }
}
