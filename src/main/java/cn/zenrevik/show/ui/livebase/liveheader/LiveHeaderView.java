package cn.zenrevik.show.ui.livebase.liveheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Header strip of a live room (singer, audience, close); the room's chat keeps a reference to it
 * so both hide together in full-screen mode.
 */
public class LiveHeaderView extends RelativeLayout {

    public LiveHeaderView(Context context) {
        this(context, null);
    }

    public LiveHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
