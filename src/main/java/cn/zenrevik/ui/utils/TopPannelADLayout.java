package cn.zenrevik.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.mod.dialog.DialogListManager;

/**
 * An ad panel that slides down from the top of the screen. While attached it is known to
 * DialogListManager, which closes it when a dialog takes the screen.
 */
public class TopPannelADLayout extends FrameLayout {

    private static final int ANIM_DURATION = 300;

    private boolean exiting;

    public TopPannelADLayout(Context context) {
        super(context);
    }

    public TopPannelADLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DialogListManager.getInstance().addAd(this);
        exiting = false;
        post(new Runnable() {
            @Override
            public void run() {
                setTranslationY(-getHeight());
                animate().translationY(0).setDuration(ANIM_DURATION).setListener(null).start();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        DialogListManager.getInstance().removeAd(this);
        super.onDetachedFromWindow();
    }

    /**
     * Slides the panel up out of sight; with removeAfter it is then taken out of its parent,
     * otherwise it is only hidden.
     */
    public void startExitAnim(final boolean removeAfter) {
        if (exiting) {
            return;
        }
        exiting = true;
        animate().translationY(-getHeight()).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (removeAfter && getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(TopPannelADLayout.this);
                }
            }
        }).start();
    }
}
