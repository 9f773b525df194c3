package cn.zenrevik.base.uilib;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, as the VIP dialogs name it.
 */
public class KwProgressDialog extends ProgressDialog {

    public KwProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
    }
}
