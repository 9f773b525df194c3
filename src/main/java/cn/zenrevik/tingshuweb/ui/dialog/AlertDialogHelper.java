package cn.zenrevik.tingshuweb.ui.dialog;

import android.content.Context;
import android.view.View;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;

/**
 * A two-button alert: title, message, a confirm button with its listener and a cancel button
 * that closes the alert.
 */
public class AlertDialogHelper {

    /** The app's default dialog style. */
    public static final int DIALOG_STYLE = -1;

    private final KwDialog dialog;
    private String positiveText;
    private View.OnClickListener positiveListener;

    private AlertDialogHelper(Context context, int style) {
        dialog = new KwDialog(context != null ? context : MainActivity.getInstance(), style);
    }

    /** An alert over context (the main screen when null). */
    public static AlertDialogHelper create(Context context, int style) {
        return new AlertDialogHelper(context, style);
    }

    public void setDialogText(String title, String message, String positive, String negative) {
        dialog.setTitle(title);
        dialog.setMessage(message);
        positiveText = positive;
        dialog.setOkBtn(positive, positiveListener);
        dialog.setCancelBtn(negative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
        dialog.setOkBtn(positiveText, listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
