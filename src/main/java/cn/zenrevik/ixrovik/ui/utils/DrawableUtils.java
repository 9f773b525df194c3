package cn.zenrevik.ixrovik.ui.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.player.App;

/**
 * Sets drawables and colors on views from resources, and builds simple shape drawables.
 * setDrawable picks the right slot for the view: a check box's button, an image's picture, or
 * any other view's background.
 */
public final class DrawableUtils {

    private static final float CORNER_DP = 15f;

    private DrawableUtils() {
    }

    private static Resources res() {
        return App.getInstance().getResources();
    }

    public static void setDrawable(View view, int resId) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonDrawable(resId);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setDrawableRes(View view, int resId) {
        setDrawable(view, resId);
    }

    public static void setImage(ImageView view, int resId) {
        setDrawable(view, resId);
    }

    public static void setResource(ImageView view, int resId) {
        setDrawable(view, resId);
    }

    public static void setImageSelector(ImageView view, int resId) {
        setDrawable(view, resId);
    }

    public static void setBackground(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setSkinBackground(View view, int resId) {
        setBackground(view, resId);
    }

    /** Text color from the color resource colorRes. */
    public static void setTextColor(TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(res().getColorStateList(colorRes));
        }
    }

    public static void setTextColorRes(TextView view, int colorRes) {
        setTextColor(view, colorRes);
    }

    /** A rectangle filled with color. */
    public static GradientDrawable createShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        return shape;
    }

    /** A rounded rectangle filled with color. */
    public static GradientDrawable createBackground(int color) {
        GradientDrawable shape = createShape(color);
        shape.setCornerRadius(CORNER_DP * res().getDisplayMetrics().density);
        return shape;
    }

    /** pressed while the view is pressed, normal otherwise. */
    public static Drawable createSelector(Drawable pressed, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }
}
