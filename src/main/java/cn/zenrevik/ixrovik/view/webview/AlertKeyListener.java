package cn.zenrevik.ixrovik.view.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keys on the page's alert() dialog. The alert is already answered when it shows; the search key
 * is swallowed so it does not open search over the dialog, other keys go on as usual.
 */
public class AlertKeyListener implements DialogInterface.OnKeyListener {

    private final MyWebChromeClient client;

    public AlertKeyListener(MyWebChromeClient client) {
        this.client = client;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
