package cn.zenrevik.show.ui.room.theheadlines;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * A headline flying across the headline lane, from its right edge to out on the left.
 */
public class THDanmakuItemTwo {

    /** Pixels the headline moves per second. */
    static final int SPEED = 150;

    private final TextView view;
    private final TheHeadline headline;
    private final int startX;
    private final int endX;
    private final int laneTop;
    private final int laneHeight;

    /**
     * @param right  right edge of the lane, where the headline starts
     * @param height height of the lane
     * @param left   left edge of the lane, past which it ends
     * @param top    top of the lane
     */
    public THDanmakuItemTwo(Context context, String message, int right, int height, int left, int top,
                            TheHeadline headline) {
        this.headline = headline;
        view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.YELLOW);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setSingleLine(true);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.startX = right - left;
        this.endX = -view.getMeasuredWidth();
        this.laneTop = top;
        this.laneHeight = height;
    }

    public View getView() {
        return view;
    }

    public TheHeadline getHeadline() {
        return headline;
    }

    int getStartX() {
        return startX;
    }

    int getEndX() {
        return endX;
    }

    int getLaneHeight() {
        return laneHeight;
    }

    int getLaneTop() {
        return laneTop;
    }

    long getDuration() {
        return (startX - endX) * 1000L / SPEED;
    }
}
