package cn.zenrevik.player.activities;

import cn.zenrevik.base.uilib.BrowserActivity;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

/**
 * The app's web page activity, opened by navigation with the extras "url", "title" and "psrc"
 * (the page path for statistics). Its page talks to the app through the full JavaScript bridge.
 */
public class WebActivity extends BrowserActivity {

    public static final String EXTRA_PSRC = "psrc";

    @Override
    protected KwJavaScriptInterface createJavaScriptInterface() {
        KwJavaScriptInterfaceEx bridge = new KwJavaScriptInterfaceEx(this);
        bridge.setPsrc(getIntent().getStringExtra(EXTRA_PSRC));
        return bridge;
    }
}
