/*
 * A full-screen success dialog that, when closed, moves a coin image up and to the right while
 * shrinking it, and only truly dismisses once that animation ends. show() applies a window
 * animation style and stretches the window to the screen size after the base dialog is shown.
 * Tapping the background, tapping the button, or calling dismiss() all lead to
 * startDismissAnimation. That method hides the content, animates the image, and calls the base
 * Dialog dismiss from the animator's end listener. Touches outside the dialog do not cancel it.
 */
package cn.zenrevik.ui.listencalendar.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.utils.ScreenInfo;
import cn.zenrevik.ixrovik.R;

public class LCShareSuccessDialog extends Dialog  implements View.OnClickListener {

    private TextView tvDesc;
    private View contentLayout;
    private ImageView ivGold = null;
    private static final int DISMISS_ANIM_DURATION = 750;
    private View btnView;
    private View rootView;

    public LCShareSuccessDialog(@NonNull Activity activity) {
        super(activity, R.style.UIAlertDefaultTheme);
        setContentView(R.layout.listen_calendar_share_success_dialog);
        initViews();
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        tvDesc = findViewById(R.id.tv_desc);
        contentLayout = findViewById(cn.zenrevik.ex.lib.R.id.rl_content);
        ivGold = findViewById(R.id.iv_gold);
        btnView = findViewById(R.id.tv_btn);
        btnView.setOnClickListener(this);
        rootView = findViewById(R.id.rl_root);
        rootView.setOnClickListener(this);
    }

    public void setDesc(String desc) {
        tvDesc.setText(desc);
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        if(window != null) {
            window.setWindowAnimations(R.style.ListenCalendarSuccessDialogAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenInfo.screenWidth;
            lp.height = ScreenInfo.screenHeight;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rl_root || id == R.id.tv_btn) {
            // Disabling both click targets stops a second tap from starting another animation
            // while one is already running.
            rootView.setEnabled(false);
            btnView.setEnabled(false);
            startDismissAnimation();
        }
    }

    @Override
    public void dismiss() {
        // Overridden so that every dismiss() call plays the exit animation first; the real
        // dismissal happens in the animator's end callback.
        startDismissAnimation();
    }

    private void startDismissAnimation() {
        // The content layout is hidden immediately, and the image's window position is read
        // afterwards to size the flight.
        contentLayout.setVisibility(View.INVISIBLE);
        int[] xy = new int[2];
        ivGold.getLocationInWindow(xy);
        int oldX = xy[0];
        int oldY = xy[1];

        ObjectAnimator xAnimator = new ObjectAnimator();
        xAnimator.setDuration(DISMISS_ANIM_DURATION);
        xAnimator.setProperty(View.TRANSLATION_X);
        xAnimator.setTarget(ivGold);
        xAnimator.setInterpolator(new LinearInterpolator());
        // Worked example: an image at window x 300 and y 500, 100 px square, ends translated 320
        // px right and 520 px up. X moves linearly and Y decelerates, so the path curves.
        xAnimator.setFloatValues(0, oldX + ivGold.getWidth() * 0.2f);

        ObjectAnimator yAnimator = new ObjectAnimator();
        yAnimator.setDuration(DISMISS_ANIM_DURATION);
        yAnimator.setProperty(View.TRANSLATION_Y);
        yAnimator.setTarget(ivGold);
        yAnimator.setInterpolator(new DecelerateInterpolator());
        yAnimator.setFloatValues(0, -oldY - ivGold.getHeight() * 0.2f);

        ObjectAnimator scaleXAnimator = new ObjectAnimator();
        scaleXAnimator.setDuration(DISMISS_ANIM_DURATION);
        scaleXAnimator.setProperty(View.SCALE_X);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.setTarget(ivGold);
        // Both scales run from full size down to 20%; all four animators share the 750 ms duration
        // and start together, so shrinking keeps pace with the movement.
        scaleXAnimator.setFloatValues(1.0f, 0.2f);

        ObjectAnimator scaleYAnimator = new ObjectAnimator();
        scaleYAnimator.setDuration(DISMISS_ANIM_DURATION);
        scaleYAnimator.setProperty(View.SCALE_Y);
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        scaleYAnimator.setTarget(ivGold);
        scaleYAnimator.setFloatValues(1.0f, 0.2f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivGold.setVisibility(View.GONE);
                // Calls Dialog's own dismiss, because this class's dismiss() would only start the
                // animation again.
                LCShareSuccessDialog.super.dismiss();
            }
        });
        animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }
}
