package com.kuwo.skin.loader;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import cn.zenrevik.player.App;
import cn.zenrevik.ui.utils.KwProgressBar;

/**
 * Applies the current skin (see SkinLoader) to views. Views registered with dynamicAddView get
 * their attribute set from the resource now and again after every skin change; skin icons (the
 * drawables named skin_*) are tinted with the skin's highlight color while a skin is applied.
 * The other calls tint a view or drawable once with the highlight color.
 */
public final class SkinManager {

    /** Attributes dynamicAddView understands. */
    public static final String ATTR_TEXT_COLOR = "textColor";
    public static final String ATTR_BACKGROUND = "background";
    public static final String ATTR_SRC = "src";
    public static final String ATTR_DRAWABLE_LEFT = "drawableLeft";

    private static final SkinManager INSTANCE = new SkinManager();

    private static final class SkinItem {
        final WeakReference<View> view;
        final String attr;
        final int resId;

        SkinItem(View view, String attr, int resId) {
            this.view = new WeakReference<>(view);
            this.attr = attr;
            this.resId = resId;
        }
    }

    private final Map<Activity, List<SkinItem>> items = new WeakHashMap<>();

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    private static Resources res() {
        return App.getInstance().getResources();
    }

    // ---------------------------------------------------------------- registered views

    /** Sets attr of view from resId now and after each skin change while activity lives. */
    public void dynamicAddView(Activity activity, View view, String attr, int resId) {
        if (view == null || attr == null) {
            return;
        }
        SkinItem item = new SkinItem(view, attr, resId);
        if (activity != null) {
            synchronized (items) {
                List<SkinItem> list = items.get(activity);
                if (list == null) {
                    list = new ArrayList<>();
                    items.put(activity, list);
                }
                list.add(item);
            }
        }
        apply(item);
    }

    /** Forgets the views registered for activity. */
    public void removeViews(Activity activity) {
        synchronized (items) {
            items.remove(activity);
        }
    }

    /** Applies the current skin to every registered view again. */
    void applyRegisteredViews() {
        List<SkinItem> all = new ArrayList<>();
        synchronized (items) {
            for (List<SkinItem> list : items.values()) {
                Iterator<SkinItem> it = list.iterator();
                while (it.hasNext()) {
                    SkinItem item = it.next();
                    if (item.view.get() == null) {
                        it.remove();
                    } else {
                        all.add(item);
                    }
                }
            }
        }
        for (SkinItem item : all) {
            apply(item);
        }
    }

    private boolean isSkinIcon(int resId) {
        if (!SkinLoader.getInstance().isSkinApplied()) {
            return false;
        }
        try {
            return res().getResourceEntryName(resId).startsWith("skin_");
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    private void apply(SkinItem item) {
        View view = item.view.get();
        if (view == null) {
            return;
        }
        switch (item.attr) {
            case ATTR_TEXT_COLOR:
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(res().getColorStateList(item.resId));
                }
                break;
            case ATTR_BACKGROUND:
                view.setBackgroundResource(item.resId);
                break;
            case ATTR_SRC:
                if (view instanceof ImageView) {
                    ImageView image = (ImageView) view;
                    image.setImageResource(item.resId);
                    image.setColorFilter(isSkinIcon(item.resId) ? getColorFilter() : null);
                }
                break;
            case ATTR_DRAWABLE_LEFT:
                if (view instanceof TextView) {
                    Drawable left = res().getDrawable(item.resId).mutate();
                    if (isSkinIcon(item.resId)) {
                        left.setColorFilter(getColorFilter());
                    }
                    left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
                    TextView text = (TextView) view;
                    Drawable[] current = text.getCompoundDrawables();
                    text.setCompoundDrawables(left, current[1], current[2], current[3]);
                }
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- colors

    /** The highlight color of the current skin. */
    public int getHighlightColor() {
        return SkinLoader.getInstance().getHighlightColor();
    }

    public int getThemeColor() {
        return getHighlightColor();
    }

    /** Color of highlighted text. */
    public int getTextColor() {
        return getHighlightColor();
    }

    /** The color resource resId. */
    public int getColor(int resId) {
        return res().getColor(resId);
    }

    /** A filter that paints in the highlight color. */
    public ColorFilter getColorFilter() {
        return new PorterDuffColorFilter(getHighlightColor(), PorterDuff.Mode.SRC_IN);
    }

    // ---------------------------------------------------------------- tinting

    /** Tints an image with the highlight color; other views get a tinted background. */
    public void applySkin(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(getColorFilter());
        } else if (view != null && view.getBackground() != null) {
            view.getBackground().mutate().setColorFilter(getColorFilter());
        }
    }

    public void applySkin(Drawable drawable) {
        if (drawable != null) {
            drawable.setColorFilter(getColorFilter());
        }
    }

    /** Draws the progress in the highlight color. */
    public void applySkin(KwProgressBar bar) {
        if (bar != null) {
            bar.setProgressColor(getHighlightColor());
        }
    }

    public void tintImage(ImageView view) {
        applySkin(view);
    }

    public void applyImageView(ImageView view) {
        applySkin(view);
    }

    public void tintDrawable(Drawable drawable) {
        applySkin(drawable);
    }

    public void applyDrawable(Drawable drawable) {
        applySkin(drawable);
    }
}
