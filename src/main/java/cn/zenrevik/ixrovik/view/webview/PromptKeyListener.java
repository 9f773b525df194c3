package cn.zenrevik.ixrovik.view.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keys on the page's prompt() dialog. The prompt has no cancel listener, so the back key (and
 * the search key) are swallowed: the page waits for its answer until one of the buttons is
 * pressed.
 */
public class PromptKeyListener implements DialogInterface.OnKeyListener {

    private final MyWebChromeClient client;

    public PromptKeyListener(MyWebChromeClient client) {
        this.client = client;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
