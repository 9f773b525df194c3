package core.app.ksing.util;

import android.app.ProgressDialog;

/**
 * Shows and hides progress dialogs safely.
 */
public final class ProgressDialogUtils {
    private ProgressDialogUtils() {
    }

    /** Shows dialog with message unless it is already showing. */
    public static void show(ProgressDialog dialog, boolean cancelable, String message) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
