package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Finds the picture of a level badge or emoticon by its resource name ("g5", "f12" ...).
 */
public final class EmoticonParser {

    private EmoticonParser() {
    }

    /**
     * The drawable id named {@code name} in the package of {@code resClass} (an R.drawable
     * class), or 0 when there is none.
     */
    public static int getImageResId(String name, Context context, Class<?> resClass) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        String pkg = context.getPackageName();
        if (resClass != null && resClass.getPackage() != null) {
            pkg = resClass.getPackage().getName();
        }
        int id = context.getResources().getIdentifier(name, "drawable", pkg);
        if (id == 0 && !pkg.equals(context.getPackageName())) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return id;
    }
}
