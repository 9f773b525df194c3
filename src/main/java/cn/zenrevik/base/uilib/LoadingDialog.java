package cn.zenrevik.base.uilib;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while the app waits for an answer.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setProgressStyle(STYLE_SPINNER);
    }
}
