package cn.zenrevik.ixrovik.ui.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Small view helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Sets the text of the TextView with the id inside root, if there is one. */
    public static void setText(View root, int id, CharSequence text) {
        if (root == null) {
            return;
        }
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
