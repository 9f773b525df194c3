package cn.zenrevik.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch of the settings pages.
 */
public class KuwoSwitch extends Switch {

    public KuwoSwitch(Context context) {
        super(context);
    }

    public KuwoSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuwoSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
