package cn.zenrevik.ui.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * A one-off guide picture shown over a page in a popup; tapping it closes it. When
 * outsideDismiss is true, a tap elsewhere closes it too. One guide shows at a time.
 */
public final class GuidePopup {

    private static final GuidePopup INSTANCE = new GuidePopup();

    private PopupWindow popup;
    private PopupWindow.OnDismissListener dismissListener;

    private GuidePopup() {
    }

    public static GuidePopup getInstance() {
        return INSTANCE;
    }

    public void setOnPopupDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
        if (popup != null) {
            popup.setOnDismissListener(listener);
        }
    }

    /** Prepares the guide picture imageRes and returns its size {width, height} in pixels. */
    public int[] measurePop(Activity activity, boolean outsideDismiss, int imageRes) {
        dismiss();
        ImageView image = new ImageView(activity);
        image.setImageResource(imageRes);
        image.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final PopupWindow window = new PopupWindow(image, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(outsideDismiss);
        window.setOnDismissListener(dismissListener);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        popup = window;
        return new int[]{image.getMeasuredWidth(), image.getMeasuredHeight()};
    }

    /** Shows the prepared guide below anchor, moved by xOffset and yOffset. */
    public void showMenu(View anchor, int xOffset, int yOffset) {
        if (popup == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        popup.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void showMenu(Activity activity, boolean outsideDismiss, int imageRes, View anchor, int xOffset, int yOffset) {
        measurePop(activity, outsideDismiss, imageRes);
        showMenu(anchor, xOffset, yOffset);
    }

    /** Shows the guide in parent's window at x, y relative to gravity. */
    public void showMenuAtLocation(Activity activity, boolean outsideDismiss, int imageRes, View parent,
                                   int x, int y, int gravity) {
        measurePop(activity, outsideDismiss, imageRes);
        if (parent != null && parent.getWindowToken() != null) {
            popup.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
