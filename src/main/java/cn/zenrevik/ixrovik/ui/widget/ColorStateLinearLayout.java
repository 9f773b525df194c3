/*
 * Dims the layout to a configurable alpha while a touch is held and restores full opacity when the
 * touch lifts or is cancelled. The pressed alpha is read from the view's styled attributes and
 * defaults to 0.5.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cn.zenrevik.ixrovik.R;

public class ColorStateLinearLayout extends LinearLayout {
    /**
     * This value is read once in the three-argument constructor, which the other constructors
     * chain to.
     */
    private float pressedAlpha;

    public ColorStateLinearLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves and other actions leave the alpha unchanged, so the layout stays dimmed for the
        // whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(pressedAlpha);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
        }
        // The event still reaches LinearLayout, so click handling and the returned flag do not
        // depend on the alpha effect.
        return super.onTouchEvent(event);
    }

    public ColorStateLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorStateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorStateLinearLayout);
        // Index 0 is the first attribute of the ColorStateLinearLayout styleable. When that
        // attribute is absent, the layout dims to half opacity.
        pressedAlpha = a.getFloat(0, 0.5f);
        a.recycle();
    }
}
