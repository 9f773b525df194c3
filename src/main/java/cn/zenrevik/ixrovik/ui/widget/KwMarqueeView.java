package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One line of text that scrolls endlessly when it is wider than the view.
 */
public class KwMarqueeView extends AppCompatTextView {
    private int realWidth;

    public KwMarqueeView(Context context) {
        this(context, null);
    }

    public KwMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /** The laid-out width of the view, known once it has been drawn. */
    public void setRealWidth(int width) {
        this.realWidth = width;
    }

    /** Starts scrolling, if the text is wider than the view. */
    public void startScroll() {
        int width = realWidth > 0 ? realWidth : getWidth();
        CharSequence text = getText();
        float textWidth = text == null ? 0 : getPaint().measureText(text.toString());
        setSelected(textWidth > width - getPaddingLeft() - getPaddingRight());
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
