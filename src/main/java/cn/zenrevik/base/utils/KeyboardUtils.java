package cn.zenrevik.base.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.ixrovik.bean.DownloadBean;

import java.io.File;

/**
 * Shows and hides the soft keyboard of an activity, and names where downloaded chapters go.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the keyboard of the focused view of the activity. */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = imm(activity);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /** Hides the keyboard that serves view. */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hide(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /** Shows the keyboard for the focused view of the activity. */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = imm(activity);
        if (imm == null) {
            return;
        }
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void show(Activity activity) {
        showKeyboard(activity);
    }

    /** The folder of a book's downloaded chapters, ending with a separator. */
    public static String getDirPath(String directory) {
        String root = AppPathProvider.getPath(AppPathProvider.MUSIC_DOWNLOAD);
        if (TextUtils.isEmpty(directory)) {
            return root;
        }
        return root + directory.replaceAll("[\\\\/:*?\"<>|]", "_") + File.separator;
    }

    /** Where a chapter is saved: its book folder, its title (or rid) and its format. */
    public static String getDownloadPath(DownloadBean info) {
        if (info == null) {
            return "";
        }
        String name = TextUtils.isEmpty(info.title) ? String.valueOf(info.rid)
                : info.title.replaceAll("[\\\\/:*?\"<>|]", "_");
        String format = TextUtils.isEmpty(info.format) ? "aac" : info.format;
        return getDirPath(info.directory) + name + "_" + info.rid + "." + format;
    }
}
