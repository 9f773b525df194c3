package cn.zenrevik.sing.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Shows and dismisses progress dialogs without failing when their page has already gone.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** Shows dialog with message; cancelable lets the back key close it. */
    public static void showDialog(ProgressDialog dialog, boolean cancelable, String message) {
        if (dialog == null || !isUsable(dialog)) {
            return;
        }
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && isUsable(dialog)) {
            dialog.dismiss();
        }
    }

    /** False when the dialog belongs to an activity that is finishing. */
    private static boolean isUsable(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
