package cn.zenrevik.ui.userinfo.auto;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog showing a legal text (user agreement, privacy policy) from a layout; a tap on it or
 * back closes it.
 */
public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Activity activity, int layoutRes, int themeRes) {
        super(activity, themeRes);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = activity.getLayoutInflater().inflate(layoutRes, null);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
