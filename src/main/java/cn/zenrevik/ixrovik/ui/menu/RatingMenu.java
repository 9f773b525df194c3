package cn.zenrevik.ixrovik.ui.menu;

import android.view.View;

import cn.zenrevik.ixrovik.ui.dialog.RatingDialog;

/**
 * Lets the user rate a book or one of its chapters (the rating popup) and tells the listener the
 * new rater count and score.
 */
public class RatingMenu {

    /** Told of the new rater count and score after a rating. */
    public interface RatingListener {
        void onRated(int count, float score);
    }

    private static RatingMenu instance;

    private RatingListener listener;

    private RatingMenu() {
        RatingDialog.getInstance().setTotalCallback(new RatingDialog.ScoreCallback() {
            @Override
            public void onScoreChanged(int count, float score) {
                if (listener != null) {
                    listener.onRated(count, score);
                }
            }
        });
    }

    public static synchronized RatingMenu getInstance() {
        if (instance == null) {
            instance = new RatingMenu();
        }
        return instance;
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the rating popup over anchor; type is the book type, chapterId 0 rates the whole
     * book, count and score are the current ones.
     */
    public void show(View anchor, int type, long bookId, int chapterId, int count, float score) {
        if (anchor == null) {
            return;
        }
        RatingDialog.getInstance().show(anchor, type, bookId, chapterId, count, score);
    }
}
