package cn.zenrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An icon-font glyph that works as a check box: a tap toggles it, and the listener hears every
 * change of state. setChecked with the state it already has changes nothing.
 */
public class IconCheckBox extends IconView {

    /** Hears a change of the checked state. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(IconCheckBox view, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public IconCheckBox(Context context) {
        this(context, null);
    }

    public IconCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        setSelected(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
