package cn.zenrevik.ixrovik.util;

import cn.zenrevik.mod.dialog.DialogListManager;

/**
 * Whether a page may pop a dialog now.
 */
public final class DialogShowUtil {

    private DialogShowUtil() {
    }

    /** False while a server command dialog is up, so dialogs do not stack. */
    public static boolean isAllowShow() {
        return !DialogListManager.getInstance().isCommandDialogShow();
    }
}
