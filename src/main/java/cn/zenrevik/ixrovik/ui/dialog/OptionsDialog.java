package cn.zenrevik.ixrovik.ui.dialog;

import android.app.Activity;

import cn.zenrevik.ixrovik.ui.panel.ChapterListPanel;

/**
 * Sheet of the play page with the chapters of the playing book.
 */
public class OptionsDialog {

    public void showIn(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ChapterListPanel.show(activity, false);
    }
}
