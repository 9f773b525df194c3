/*
 * A frame with a single centred white 16sp text, fixed in code, telling the viewer that the
 * streamer has not gone live; the view has no other behaviour.
 */
package cn.zenrevik.show.ui.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shown over a room whose singer is not live right now.
 */
public class RoomNoLiveView extends FrameLayout {

    public RoomNoLiveView(Context context) {
        this(context, null);
    }

    public RoomNoLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        // Fixed Chinese text meaning that the streamer has not started broadcasting yet.
        text.setText("主播暂未开播");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
