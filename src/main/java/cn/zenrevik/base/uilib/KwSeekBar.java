/*
 * A SeekBar subclass with no added behaviour: each of its three constructors passes its arguments
 * unchanged to SeekBar, so layouts can inflate it.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The app's seek bar (volume and play progress).
 */
public class KwSeekBar extends SeekBar {

    public KwSeekBar(Context context) {
        super(context);
    }

    public KwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
