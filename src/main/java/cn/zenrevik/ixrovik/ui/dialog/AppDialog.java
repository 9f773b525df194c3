/*
 * A title-less dialog that closes on outside taps and whose window is transparent, docked at the
 * bottom, sized to content height and to a width that defaults to WRAP_CONTENT. The window
 * settings are applied when the width changes and again after each show.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Plain bottom dialog holding the view given to setContentView; its width can be set (for
 * example MATCH_PARENT).
 */
public class AppDialog extends Dialog {
    /**
     * Only the window width is adjustable; the height is always WRAP_CONTENT.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;

    public AppDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Applies at once if the window exists and is kept for the next show otherwise.
     */
    public void setWidth(int width) {
        this.width = width;
        applyWindow();
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show so the settings are set on the shown window.
        applyWindow();
    }

    private void applyWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
