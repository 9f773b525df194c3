package app.core.text.span;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Shows server text with simple HTML markup (colour, bold, line breaks) in a text view.
 */
public final class TextViewUtils {

    private TextViewUtils() {
    }

    public static void setRichText(TextView view, String html) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(html)) {
            view.setText("");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            view.setText(Html.fromHtml(html));
        }
    }
}
