package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie animation view that plays once from the start when asked.
 */
public class KwLottieAnimationView extends LottieAnimationView {

    public KwLottieAnimationView(Context context) {
        super(context);
    }

    public KwLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the animation from its first frame. */
    public void startPlay() {
        cancelAnimation();
        setProgress(0f);
        playAnimation();
    }
}
