/*
 * Answers a page's pending confirm() call when the positive button is clicked, by confirming the
 * JsResult the WebView handed over, so the script's call returns true.
 */
package cn.zenrevik.ixrovik.view.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** "确定" on the page's confirm() dialog: the page gets true. */
public class AlertConfirmListener implements DialogInterface.OnClickListener {

    private final MyWebChromeClient client;
    private final JsResult result;

    public AlertConfirmListener(MyWebChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null result the click only closes the dialog, and nothing is sent to the page.
        if (result != null) {
            result.confirm();
        }
    }
}
