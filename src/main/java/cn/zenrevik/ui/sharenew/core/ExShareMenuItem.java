/*
 * Menu entry for the extra-action row. It holds the inherited type, which is used as the click id,
 * plus a drawable resource, a label, state flags and an optional tag.
 */
package cn.zenrevik.ui.sharenew.core;

import androidx.annotation.DrawableRes;

public class ExShareMenuItem extends CommonProvider {
    @DrawableRes
    public int iconResId;
    public String name;
    public boolean enabled;
    public boolean selected;
    public boolean clickable;
    public Object tag;

    /**
     * Short form: enabled, not selected, clickable and with no tag.
     */
    public ExShareMenuItem(int type, int iconResId, String name) {
        this(type, iconResId, name, true, false, true, null);
    }

    public ExShareMenuItem(int type, int iconResId, String name, boolean enabled, boolean selected, boolean clickable) {
        this(type, iconResId, name, enabled, selected, clickable, null);
    }

    /**
     * Full form. The other constructors delegate here, and each argument overwrites its field's
     * initial value.
     */
    public ExShareMenuItem(int type, int iconResId, String name, boolean enabled, boolean selected, boolean clickable, Object tag) {
        this.enabled = true;
        this.selected = false;
        this.clickable = true;
        this.type = type;
        this.iconResId = iconResId;
        this.name = name;
        this.enabled = enabled;
        this.selected = selected;
        this.clickable = clickable;
        this.tag = tag;
    }
}
