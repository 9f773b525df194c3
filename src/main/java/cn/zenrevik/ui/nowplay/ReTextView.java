package cn.zenrevik.ui.nowplay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for text set many times a second (play times): setting the text it already shows
 * does nothing, so the view is not laid out again.
 */
public class ReTextView extends TextView {

    public ReTextView(Context context) {
        super(context);
    }

    public ReTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && getText() != null && TextUtils.equals(text, getText())) {
            return;
        }
        super.setText(text, type);
    }
}
