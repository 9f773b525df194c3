package cn.zenrevik.tingshuweb.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view (Tencent X5 with system fallback); tells a {@link ScrollCallback} where the
 * page is scrolled to.
 */
public class KwWebView extends WebView {

    /** Scroll position changes of the page. */
    public interface ScrollCallback {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollCallback scrollCallback;

    public KwWebView(Context context) {
        super(context);
    }

    public KwWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /** Whether the page is scrolled to its top. */
    public boolean isAtTop() {
        return getWebScrollY() <= 0;
    }

    /** Whether the page is scrolled to its bottom. */
    public boolean isAtBottom() {
        return getWebScrollY() + getHeight() >= computeVerticalScrollRange() - 1;
    }
}
