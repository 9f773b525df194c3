/*
 * Turns a tap on the image into a call of its ButtonClickListener: the view's own click listener,
 * set at construction, forwards each click to whichever listener is set at that moment.
 */
package cn.zenrevik.ixrovik.utils.playcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The play button of a programme in a list; a tap goes to its listener.
 */
public class PlayStateImageView extends AppCompatImageView {

    /** The play button was tapped. */
    public interface ButtonClickListener {
        void onClick(View v);
    }

    private ButtonClickListener buttonClickListener;

    public PlayStateImageView(Context context) {
        super(context);
        init();
    }

    public PlayStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this; calling setOnClickListener on the view afterwards would replace
     * the forwarder.
     */
    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Null is allowed; taps are then ignored.
     */
    public void setOnButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }
}
