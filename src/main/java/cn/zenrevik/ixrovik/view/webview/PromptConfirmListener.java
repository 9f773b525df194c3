/*
 * Answers a page's pending prompt() call with the contents of the dialog's EditText when the
 * positive button is clicked. Confirming the JsPromptResult resumes the script with that string.
 */
package cn.zenrevik.ixrovik.view.webview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/** "确定" on the page's prompt() dialog: the page gets the text typed in. */
public class PromptConfirmListener implements DialogInterface.OnClickListener {

    private final MyWebChromeClient client;
    private final JsPromptResult result;
    private final EditText input;

    public PromptConfirmListener(MyWebChromeClient client, JsPromptResult result, EditText input) {
        this.client = client;
        this.result = result;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (result != null) {
            // A missing field or null text sends an empty string, so the page still gets text and
            // not the null that cancel gives.
            result.confirm(input == null || input.getText() == null ? "" : input.getText().toString());
        }
    }
}
