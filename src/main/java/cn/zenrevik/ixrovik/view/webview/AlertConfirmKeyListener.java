package cn.zenrevik.ixrovik.view.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keys on the page's confirm() dialog. The search key is swallowed; the back key cancels the
 * dialog, and its cancel listener ({@link AlertDismissListener}) answers the page with "cancel".
 */
public class AlertConfirmKeyListener implements DialogInterface.OnKeyListener {

    private final MyWebChromeClient client;

    public AlertConfirmKeyListener(MyWebChromeClient client) {
        this.client = client;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
