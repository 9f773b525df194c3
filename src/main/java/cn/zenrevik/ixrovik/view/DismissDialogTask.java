package cn.zenrevik.ixrovik.view;

import android.app.Dialog;

import cn.zenrevik.ixrovik.ui.cache.DialogCache;

/** Closes the dialog {@link MainActivity} shows (flow notice, system message), if any. */
public class DismissDialogTask implements Runnable {

    /** The key the main screen's dialog is kept under in {@link DialogCache}. */
    static final String KEY_MAIN_DIALOG = "main_activity_dialog";

    private final MainActivity activity;

    public DismissDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Object kept = DialogCache.getInstance().get(KEY_MAIN_DIALOG);
        DialogCache.getInstance().put(KEY_MAIN_DIALOG, null);
        if (kept instanceof Dialog) {
            Dialog dialog = (Dialog) kept;
            if (dialog.isShowing() && activity != null && !activity.isFinishing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
