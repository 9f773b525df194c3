package cn.zenrevik.show.ui.room.theheadlines;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The headline lane as the room layout declares it; it flies headlines like
 * {@link THDanmakuViewTwo}.
 */
public class THDanmakuView extends THDanmakuViewTwo {

    public THDanmakuView(Context context) {
        this(context, null);
    }

    public THDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
