/*
 * Answers a page's pending prompt() call when its cancel button is clicked. Cancelling the
 * JsPromptResult resumes the script with null and drops any text that was typed.
 */
package cn.zenrevik.ixrovik.view.webview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/** "取消" on the page's prompt() dialog: the page gets null. */
public class PromptCancelListener implements DialogInterface.OnClickListener {

    private final MyWebChromeClient client;
    private final JsPromptResult result;

    public PromptCancelListener(MyWebChromeClient client, JsPromptResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Skipped for a null result, and the button still closes the dialog.
        if (result != null) {
            result.cancel();
        }
    }
}
