/*
 * Answers a page's pending confirm() call when the cancel button is clicked, by cancelling the
 * JsResult the WebView handed over, so the script's call returns false.
 */
package cn.zenrevik.ixrovik.view.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** "取消" on the page's confirm() dialog: the page gets false. */
public class AlertCancelListener implements DialogInterface.OnClickListener {

    private final MyWebChromeClient client;
    private final JsResult result;

    public AlertCancelListener(MyWebChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null result there is nothing to answer, and the click only closes the dialog.
        if (result != null) {
            result.cancel();
        }
    }
}
