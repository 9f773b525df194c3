package cn.zenrevik.ixrovik.view.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** The page's confirm() dialog was cancelled (back key, touch outside): the page gets false. */
public class AlertDismissListener implements DialogInterface.OnCancelListener {

    private final MyWebChromeClient client;
    private final JsResult result;

    public AlertDismissListener(MyWebChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (result != null) {
            result.cancel();
        }
    }
}
