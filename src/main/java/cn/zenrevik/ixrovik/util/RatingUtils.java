package cn.zenrevik.ixrovik.util;

import android.view.View;
import android.widget.TextView;

/**
 * The score shown on the old play page: whether a book is scored as a whole or per chapter, and
 * the score text.
 */
public final class RatingUtils {
    /** No score is shown. */
    public static final int MODE_NONE = 0;
    /** The book is scored as a whole. */
    public static final int MODE_BOOK = 1;
    /** Each chapter is scored. */
    public static final int MODE_CHAPTER = 2;

    private RatingUtils() {
    }

    /** How a book of this type is scored, one of the MODE_ constants. */
    public static int getRatingMode(int bookType) {
        return NumberUtils.toScoreType(bookType);
    }

    /** A count for display ("1.2万"). */
    public static String formatCount(long count) {
        return NumberUtils.formatCount(count);
    }

    /**
     * Shows score and count in view ("4.5(1.2万"); only the score with 20 raters or fewer; view
     * is hidden when there is no score.
     */
    public static void showRating(long id, int count, float score, TextView view, int bookType) {
        if (view == null) {
            return;
        }
        if (score <= 0f || getRatingMode(bookType) == MODE_NONE) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(count <= 20 ? String.valueOf(score) : score + "(" + formatCount(count));
    }
}
