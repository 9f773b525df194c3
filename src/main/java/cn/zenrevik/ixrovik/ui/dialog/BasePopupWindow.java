/*
 * Base for centered popup windows. A subclass constructor calls setupWindow once, which applies
 * focus and outside-touch settings, a placeholder background and a dismiss hook, and then calls
 * bindView on the content view. show(parent) centers the window over the parent and then runs
 * onPrepared and onAfterShow in that order.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
    public BasePopupWindow(Context context) {
        super();
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    protected void setupWindow() {
        configureWindow();

        // A new 1x1 ARGB bitmap starts fully transparent, so the window gets a non-null background
        // that draws nothing.
        setBackgroundDrawable(
                new BitmapDrawable(getContentView().getContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

        setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                onDismissed();
            }
        });

        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false passes every touch on to normal dispatch.
                return false;
            }
        });

        bindView(getContentView());
    }

    protected void configureWindow() {
        setFocusable(true);
        setOutsideTouchable(true);
    }

    protected abstract void bindView(View contentView);

    protected void showAt(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void show(View parent) {
        showAt(parent);
        onPrepared();
        onAfterShow();
    }

    protected void onPrepared() {
    }

    /**
     * Called after the popup window is showed.
     */
    protected void onAfterShow() {
    }

    protected void onDismissed() {
    }
}
