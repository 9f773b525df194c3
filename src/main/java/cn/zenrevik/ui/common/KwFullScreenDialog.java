package cn.zenrevik.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog covering the whole screen on a transparent window, for layouts that draw their own
 * dimmed background. It is a KwDialog, so it takes part in the dialog queue (isRealShowNow).
 */
public class KwFullScreenDialog extends KwDialog {

    public KwFullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
