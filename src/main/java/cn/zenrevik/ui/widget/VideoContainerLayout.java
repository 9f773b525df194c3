package cn.zenrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;

public class VideoContainerLayout extends FrameLayout {

    /**
     * The fixed strip under the 16:9 area, 48dp converted to pixels.
     */
    private static final int BOTTOM_HEIGHT = DensityUtils.dip2px(48.0f);

    /**
     * 是否需要自动宽高比
     */
    private boolean isNeed;

    public VideoContainerLayout(Context context) {
        super(context);
    }

    public VideoContainerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoContainerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When enabled, the container is sized to a 16:9 area plus the bottom strip. If it is taller
     * than that, or its height is unbounded, the height is capped. Otherwise the width is derived
     * from the height, never below 0. Width 1080
     * with a 144px strip gives 607 + 144 = 751. Height 600 gives (600 - 144) * 16 / 9 = 810.
     * Integer division rounds down.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isNeed) {
            int self_height = MeasureSpec.getSize(heightMeasureSpec);
            int self_width = MeasureSpec.getSize(widthMeasureSpec);
            int ideal_height = (self_width * 9 / 16) + BOTTOM_HEIGHT;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || self_height > ideal_height) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ideal_height, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(0, (self_height - BOTTOM_HEIGHT) * 16 / 9), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setNeed(boolean need) {
        isNeed = need;
    }
}
