package cn.zenrevik.ui.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.kuwo.skin.loader.SkinLoader;

/**
 * A check box drawn in the skin's highlight color when checked (grey when not).
 */
public class ChangeColorCheckBox extends CheckBox {

    public ChangeColorCheckBox(Context context) {
        this(context, null);
    }

    public ChangeColorCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySkinColor();
    }

    /** Takes the current skin's highlight color. */
    public void applySkinColor() {
        int[][] states = {{android.R.attr.state_checked}, {}};
        int[] colors = {SkinLoader.getInstance().getHighlightColor(), Color.GRAY};
        setButtonTintList(new ColorStateList(states, colors));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applySkinColor();
    }
}
