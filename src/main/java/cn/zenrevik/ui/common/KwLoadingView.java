/*
 * Builds a vertically centered column of an indeterminate spinner above an optional grey message,
 * shown in place of content while it loads. showLoadingView and hideLoadingView toggle the whole
 * view, setTextMessage shows or hides the message line, and resetSkin tints the spinner with the
 * skin's highlight color; the constructor calls it once, and it can be called again to pick up a
 * new color.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kuwo.skin.loader.SkinLoader;

/**
 * A spinner with a message, shown in place of a page's content while it loads.
 */
public class KwLoadingView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView message;

    public KwLoadingView(Context context) {
        this(context, null);
    }

    public KwLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        message = new TextView(context);
        message.setTextColor(0xFF999999);
        message.setGravity(Gravity.CENTER);
        // The message starts hidden, so only the spinner shows until setTextMessage gives it text.
        message.setVisibility(GONE);
        addView(message);
        resetSkin();
    }

    public void showLoadingView() {
        setVisibility(VISIBLE);
    }

    public void hideLoadingView() {
        setVisibility(GONE);
    }

    public void setTextMessage(String text) {
        message.setText(text);
        // Null or empty text hides the line, so the spinner stays centered on its own.
        message.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /** Draws the spinner in the skin's highlight color. */
    public void resetSkin() {
        if (progressBar.getIndeterminateDrawable() != null) {
            // mutate keeps the color filter from reaching other progress bars that share this
            // drawable's state.
            progressBar.getIndeterminateDrawable().mutate().setColorFilter(
                    SkinLoader.getInstance().getHighlightColor(), PorterDuff.Mode.SRC_IN);
        }
    }
}
