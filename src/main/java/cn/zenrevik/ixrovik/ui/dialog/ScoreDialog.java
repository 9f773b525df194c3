package cn.zenrevik.ixrovik.ui.dialog;

import android.view.View;

import cn.zenrevik.ixrovik.bean.BookBean;

/**
 * Shows the scores of a book (the score popup), from which the user can rate it; ratings reach
 * the listeners of {@link ScoreManager}.
 */
public class ScoreDialog {
    private static ScoreDialog instance;

    private ScoreDialog() {
    }

    public static synchronized ScoreDialog getInstance() {
        if (instance == null) {
            instance = new ScoreDialog();
        }
        return instance;
    }

    public void show(View parent, BookBean book) {
        if (parent == null || book == null) {
            return;
        }
        ScoreManager.getInstance();
        ScorePopWindow.getInstance().show(parent, book);
    }
}
