package lib.app.ui.utils;

import android.app.ProgressDialog;

/**
 * Shows and hides a progress dialog without failing on a closed window.
 */
public final class ProgressHelper {

    private ProgressHelper() {
    }

    public static void show(ProgressDialog dialog, boolean cancelable, String message) {
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // the window is gone
        }
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the window is gone
            }
        }
    }
}
