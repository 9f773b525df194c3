/*
 * Switches the text between the color it had when constructed and the skin's highlight color as
 * the selected state changes.
 */
package com.kuwo.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kuwo.skin.loader.SkinLoader;

/**
 * A text view drawn in the skin's highlight color when it is selected.
 */
public class SkinTextView extends TextView {

    private int normalColor;

    public SkinTextView(Context context) {
        this(context, null);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, after super has applied the layout's attributes; a later setTextColor call is
        // lost on the next deselect.
        normalColor = getCurrentTextColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? SkinLoader.getInstance().getHighlightColor() : normalColor);
    }
}
