/*
 * Text button that signals state by alpha: 0.4 while disabled, 0.6 while pressed, fully opaque
 * otherwise, recomputed on every drawable state change.
 */
package cn.zenrevik.ixrovik.ui.tool;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text button that dims while pressed or disabled.
 */
public class KwMaskButton extends AppCompatTextView {
    private static final float PRESSED_ALPHA = 0.6f;
    private static final float DISABLED_ALPHA = 0.4f;

    public KwMaskButton(Context context) {
        this(context, null);
    }

    public KwMaskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so the view receives the pressed state.
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Disabled wins over pressed.
        if (!isEnabled()) {
            setAlpha(DISABLED_ALPHA);
        } else {
            setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
        }
    }
}
