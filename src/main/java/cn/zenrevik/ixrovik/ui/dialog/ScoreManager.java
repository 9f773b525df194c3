package cn.zenrevik.ixrovik.ui.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners when the user has rated a book: the rating popup reports the new
 * rater count and score here.
 */
public class ScoreManager {

    /** Told of a book's new rater count and score. */
    public interface ScoreListener {
        void onScoreChanged(int userCount, float score);
    }

    private static ScoreManager instance;

    private final List<ScoreListener> listeners = new ArrayList<>();

    private ScoreManager() {
        RatingDialog.getInstance().setBookCallback(new RatingDialog.ScoreCallback() {
            @Override
            public void onScoreChanged(int count, float score) {
                notifyScoreChanged(count, score);
            }
        });
    }

    public static synchronized ScoreManager getInstance() {
        if (instance == null) {
            instance = new ScoreManager();
        }
        return instance;
    }

    /** Adds the listener once; adding it again has no effect. */
    public void addScoreListener(ScoreListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeScoreListener(ScoreListener listener) {
        listeners.remove(listener);
    }

    void notifyScoreChanged(int userCount, float score) {
        for (ScoreListener listener : new ArrayList<>(listeners)) {
            listener.onScoreChanged(userCount, score);
        }
    }
}
