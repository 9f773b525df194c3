/*
 * Drives a chat item's entry and exit effects on one View through integer statuses and timestamps.
 * After reset sets status 1, animInStep scales the view from near 0 to 1 along an ease-out curve.
 * setStatus stamps a start time for the next phase whenever the status changes, and the isXEnd
 * checks compare elapsed wall-clock time against the durations. animOutStep fades the view by a
 * fixed alpha step per call until isOutAnimEnd; the caller must call the steps each frame and move
 * the statuses itself.
 */
package cn.zenrevik.mod.barrage.chat;

import android.os.Build;
import android.view.View;
import danmaku.engine.core.base.model.Danmaku;


/**
 * 功能：聊天弹幕动画代理类<br/>
 */

public class ChatItemAnimProxy implements IChatItemView {

    private final View targetView;

    long DURATION_DEF_IN = 400;
    long DURATION_DEF_SHOW = 4000;
    long DURATION_DEF_OUT = 600;
    long DURATION_DEF_STAY = 100;
    private float ciAlpha;
    private float ciAlphaStep;
    private float ciScaleX;
    private float ciScaleY;
    private long ciShowStartTime;
    private long ciTimeBase;
    private Danmaku ciDanmaku;
    private int ciStatus;
    private long ciDuration;
    private long ciInAnimDur;
    private long ciOutAnimDur;
    private long ciTopStartTime;
    private long ciStayDuration;
    private long ciStayStartTime;

    public ChatItemAnimProxy(View view) {
        targetView = view;
        reset();
    }

    /**
     * Compares floats within 0.00001, so rounding near 1 or 0 still ends an animation.
     */
    private boolean isSampleFloat(float f, float s) {
        return Math.abs(f - s) < 0.00001f;
    }


    @Override
    public void animInStep() {
        if (ciStatus == 1) {
            // Elapsed time counts from ciTimeBase, which reset sets, so reset must run when the
            // item starts entering.
            long passMs = System.currentTimeMillis() - ciTimeBase;
            if (passMs < ciInAnimDur) {
                float interpolation = passMs * 1.f / ciInAnimDur;
                // For example, halfway (0.5) gives 1 - 0.5^3.6 ≈ 0.917.
                interpolation = getInterpolation(interpolation);
                if (interpolation > 1f || Math.abs(1f - interpolation) < 0.00001f) interpolation = 1f;
                ciScaleX = interpolation;
                ciScaleY = interpolation;
            } else {
                ciScaleX = 1f;
                ciScaleY = 1f;
            }
        }
    }

    @Override
    public void animOutStep() {
        // Each call lowers alpha by ciAlphaStep. Alpha may drop below 0, and isOutAnimEnd accepts
        // that too.
        ciAlpha -= ciAlphaStep;
        targetView.setAlpha(ciAlpha);
    }

    @Override
    public Danmaku getDanmaku() {
        return ciDanmaku;
    }

    @Override
    public long getDuration() {
        return ciDuration;
    }

    public float getInterpolation(float input) {
        return (float) (1.0f - Math.pow(1.0f - input, 3.6f));
    }

    @Override
    public float getScaleX() {
        return ciScaleX;
    }

    @Override
    public float getScaleY() {
        return ciScaleY;
    }

    @Override
    public int getStatus() {
        return ciStatus;
    }

    @Override
    public View getView() {
        return targetView;
    }

    @Override
    public boolean isInAnimEnd() {
        return (isSampleFloat(ciScaleX, 1f) && isSampleFloat(ciScaleY, 1f)) || ciScaleX > 1f ||
                ciScaleY > 1f;
    }

    @Override
    public boolean isOutAnimEnd() {
        return ciAlpha < 0f || isSampleFloat(ciAlpha, 0f);
    }

    @Override
    public boolean isShowEnd() {
        // ciShowStartTime is stamped when the status leaves 5, so this ends only after the status
        // went from 5 to 2.
        return (System.currentTimeMillis() - ciShowStartTime) >= ciDuration && ciStatus == 2;
    }

    @Override
    public boolean isStayEnd() {
        // ciStayStartTime is stamped when the status leaves 1, so the stay counts from the end of
        // the in-animation.
        return (System.currentTimeMillis() - ciStayStartTime) >= ciStayDuration && ciStatus == 5;
    }

    @Override
    public void reset() {
        targetView.setAlpha(1f);
        ciAlpha = targetView.getAlpha();
        // Scale starts just above 0, so isInAnimEnd is false until animInStep reaches 1.
        ciScaleX = 0.0001f;
        ciScaleY = 0.0001f;
        ciTimeBase = System.currentTimeMillis();
        // On API 23 and above the show lasts 4000 ms and the fade 600 ms; older versions use 5000
        // and 400.
        if (Build.VERSION.SDK_INT >= 23) {
            ciDuration = DURATION_DEF_SHOW;
            ciOutAnimDur = DURATION_DEF_OUT;
        } else {
            ciDuration = 5000;
            ciOutAnimDur = 400;
        }
        ciInAnimDur = DURATION_DEF_IN;
        ciStayDuration = DURATION_DEF_STAY;
        ciStatus = 1;
        // The fade is split into ciOutAnimDur/20 steps: 600 gives 30 steps of about 0.033, and 400
        // gives 20 steps of 0.05.
        ciAlphaStep = (ciAlpha) / (ciOutAnimDur / 20);
    }

    @Override
    public void setDanmaku(Danmaku danmaku) {
        ciDanmaku = danmaku;
    }

    @Override
    public void setDuration(long duration) {
        ciDuration = duration;
    }

    @Override
    public void setStatus(int status) {
        // Setting the same status again leaves the stamped times untouched.
        if (status == ciStatus) return;
        // 按离开的状态记录下一阶段的起始时间
        switch (ciStatus) {
            case 1:
                ciStayStartTime = System.currentTimeMillis();
                break;
            case 5:
                ciShowStartTime = System.currentTimeMillis();
                break;
            case 6:
                ciTopStartTime = System.currentTimeMillis();
                break;
        }
        ciStatus = status;
    }

    @Override
    public boolean isTopEnd() {
        // Always true, so any wait on this phase ends at once.
        return true;
    }
}
