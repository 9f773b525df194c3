/*
 * SwitchCompat with nothing added; both constructors only hand the context and any XML attributes
 * to the superclass.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch of the settings pages.
 */
public class KwSwitchButton extends SwitchCompat {

    public KwSwitchButton(Context context) {
        super(context);
    }

    public KwSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
