/*
 * Bottom sheet dialog that wraps its content in a rounded container. When blur is enabled, it puts
 * a blurred snapshot behind the content and fades it in after showing. setBlurEnabled must be
 * called before setContentView, because the content's background color is chosen there. dismiss
 * hides the blur view first and closes the dialog on a later turn of that view's message queue.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.blurview.SnapShotBlurView;
import cn.zenrevik.ui.widget.CircularGroup;

public class BlurDialog extends Dialog {

    private Activity activity;
    private CircularGroup container;
    private SnapShotBlurView blurView;
    private boolean blurEnabled = false;

    public BlurDialog(Activity context) {
        this(context, R.style.FullWidthDialogTheme);
    }

    private void setActivity(Activity context) {
        this.activity = context;
    }

    @Override
    public void dismiss() {
        // Setting the blur alpha to 0 and posting the real dismiss hides the blur view before the
        // window itself closes.
        View view = blurView;
        if (null != view) {
            view.setAlpha(0);
            view.post(new Runnable() {
                @Override
                public void run() {
                    BlurDialog.super.dismiss();
                }
            });
        } else {
            super.dismiss();
        }
    }

    public void setBlurEnabled(boolean enabled) {
        this.blurEnabled = enabled;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setContentView(@NonNull View view) {
        container = new CircularGroup(getContext());
        container.setCorners(42, 42, 0, 0);

        container.addView(view);

        // With blur, the content is black at alpha 0xcc (about 80% opaque) so the blurred layer
        // shows through; without it, the content is an opaque dark gray.
        if (blurEnabled) {
            view.setBackgroundColor(0xcc000000);
        } else {
            view.setBackgroundColor(0xff292929);
        }

        super.setContentView(container);
    }

    public BlurDialog(Activity context, int themeResId) {
        super(context, themeResId);
        setActivity(context);
    }

    protected BlurDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setActivity(context);
    }

    @Override
    public void show() {
        // Does nothing if the main activity is finishing, so no window is shown over an activity
        // that is going away.
        if (MainActivity.getInstance().isFinishing()) {
            return;
        }
        super.show();

        if (getWindow() == null) {
            return;
        }
        // Places the window at the bottom across the full width, only as tall as its content, with
        // the screen behind dimmed to 0.4.
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        getWindow().setDimAmount(.4f);

        if (blurEnabled) {
            // Waits for a layout pass so the container has its measured size for the blur view;
            // the listener removes itself, so it runs once per show.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Created on the first blurred show and reused later; inserting at index 0
                    // puts it behind the content.
                    if (blurView == null) {
                        blurView = new SnapShotBlurView(getContext(), null);
                        blurView.setLayoutParams(new ViewGroup.LayoutParams(container.getWidth(), container.getHeight()));
                        container.addView(blurView, 0);
                    }
                    final SnapShotBlurView view = blurView;
                    // Refreshes the snapshot, then fades it in from 0 to 1 over 100 ms after a 200
                    // ms delay.
                    view.updateBlur();
                    view.setAlpha(0);
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            view.setAlpha((Float) animation.getAnimatedValue());
                        }
                    });
                    valueAnimator.setStartDelay(200);
                    valueAnimator.setDuration(100);
                    valueAnimator.start();
                }
            });
        }
    }
}
