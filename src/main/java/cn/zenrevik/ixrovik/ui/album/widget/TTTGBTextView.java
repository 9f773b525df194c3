/*
 * TextView that starts with FontManager's mid typeface. Each constructor applies it after super,
 * so it replaces any typeface set through XML attributes.
 */
package cn.zenrevik.ixrovik.ui.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zenrevik.ixrovik.util.FontManager;

public class TTTGBTextView extends TextView {

    public TTTGBTextView(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        setTypeface(FontManager.getInstance().getMidTypeface());
    }

    public TTTGBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TTTGBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
