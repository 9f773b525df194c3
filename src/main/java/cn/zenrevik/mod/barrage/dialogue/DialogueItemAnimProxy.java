/*
 * Drives the timing and animation state of one chat item view. A numeric status moves through the
 * values 1, 2, 5 and 6 via setStatus, which records start times when certain states are left, and
 * the is...End checks compare the clock against those times and fixed durations. While the status
 * is 1, animInStep grows the scale from near zero to 1 along an ease-out curve; animOutStep fades
 * the view's alpha in fixed steps. reset restores the starting scale, alpha, durations and status
 * so a reused view can animate again.
 */
package cn.zenrevik.mod.barrage.dialogue;

import android.os.Build;
import android.view.View;

import cn.zenrevik.mod.barrage.chat.IChatItemView;
import danmaku.engine.core.base.model.Danmaku;


public class DialogueItemAnimProxy implements IChatItemView {

    /**
     * View whose alpha is written by reset and animOutStep, and whose bottom edge decides
     * isOutAnimEnd.
     */
    private final View targetView;
    private Danmaku ciDanmaku;
    private long ciDuration;
    private long ciTopDuration;
    private long ciInAnimDur;
    private long ciOutAnimDur;
    private long ciStayDuration;
    private long ciTimeBase;
    private long ciTopStartTime;
    private long ciStayStartTime;
    /**
     * Stays zero until setStatus leaves status 2 or 5; isShowEnd treats any value below 1 as not
     * started and returns false.
     */
    private long ciShowStartTime;
    private float ciAlpha;
    private float ciScaleX;
    private float ciScaleY;
    /**
     * Alpha removed per animOutStep call: with alpha 1.0 and a 200 ms out duration it is 1.0 /
     * (200 / 20) = 0.1, so ten steps fade the view to about zero.
     */
    private float ciAlphaStep;
    private int ciStatus;

    /**
     * item view 动画辅助类构造函数
     *
     * @param targetView item view
     */
    public DialogueItemAnimProxy(final View targetView) {
        this.targetView = targetView;
        reset();
    }

    /**
     * Treats floats as equal when they differ by less than 0.00001, so rounding in the curve still
     * counts as reaching 1.0.
     */
    private boolean isSampleFloat(float lhs, float rhs) {
        return Math.abs(lhs - rhs) < 0.00001f;
    }

    /**
     * in动画步骤
     */
    @Override
    public void animInStep() {
        if (ciStatus == 1) {
            // Time since the last reset; the scale changes only in status 1, and other statuses
            // leave it as it is.
            long step = System.currentTimeMillis() - ciTimeBase;
            if (step < ciInAnimDur) {
                // Example: 150 ms into the 300 ms in-animation gives progress 0.5, which the curve
                // maps to about 0.92.
                float progress = step * 1.0f / ciInAnimDur;
                progress = getInterpolation(progress);
                if (progress > 1.0f || Math.abs(1.0f - progress) < 0.00001f) {
                    progress = 1.0f;
                }
                ciScaleX = progress;
                ciScaleY = progress;
            } else {
                // Past the in duration the scale is set to exactly 1, so isInAnimEnd reports true.
                ciScaleX = 1.0f;
                ciScaleY = 1.0f;
            }
        }
    }

    /**
     * out动画步骤
     */
    @Override
    public void animOutStep() {
        // Each call lowers alpha by one fixed step; the caller decides how often to call it and
        // when to stop.
        ciAlpha -= ciAlphaStep;
        targetView.setAlpha(ciAlpha);
    }


    /**
     * 获取一条弹幕
     *
     * @return 弹幕
     */
    @Override
    public Danmaku getDanmaku() {
        return ciDanmaku;
    }

    /**
     * 获取动画过程时长
     *
     * @return 动画过程时长
     */
    @Override
    public long getDuration() {
        return ciDuration;
    }

    /**
     * 获取动画过程x轴缩放比例
     *
     * @return 动画过程x轴缩放比例
     */
    @Override
    public float getScaleX() {
        return ciScaleX;
    }

    /**
     * 获取动画过程y轴缩放比例
     *
     * @return 动画过程y轴缩放比例
     */
    @Override
    public float getScaleY() {
        return ciScaleY;
    }

    /**
     * 获取状态
     *
     * @return 状态
     */
    @Override
    public int getStatus() {
        return ciStatus;
    }

    /**
     * 获取view
     *
     * @return view
     */
    @Override
    public View getView() {
        return targetView;
    }

    /**
     * in 动画结束
     *
     * @return true 结束; false 未结束
     */
    @Override
    public boolean isInAnimEnd() {
        // Ended when both scales are within tolerance of 1 or either one exceeds 1; reset's
        // starting scale of 0.0001 keeps this false until animInStep runs.
        return (isSampleFloat(ciScaleX, 1.0f)
                && isSampleFloat(ciScaleY, 1.0f))
                || ciScaleX > 1.0f
                || ciScaleY > 1.0f;
    }

    /**
     * out 动画结束
     *
     * @return true 结束; false 未结束
     */
    @Override
    public boolean isOutAnimEnd() {
        // The out animation counts as done once the view's bottom edge lies above its parent's
        // top.
        return targetView.getBottom() < 0;
    }

    /**
     * 展示结束
     *
     * @return true 结束; false 未结束
     */
    @Override
    public boolean isShowEnd() {
        if (ciShowStartTime < 1) {
            return false;
        } else {
            // True in status 2 once ciDuration has passed since the show start, or at once in
            // status 6.
            return (System.currentTimeMillis() - ciShowStartTime >= ciDuration
                    && ciStatus == 2)
                    || ciStatus == 6;
        }
    }

    /**
     * 停留后结束
     *
     * @return true 结束; false 未结束
     */
    @Override
    public boolean isStayEnd() {
        return System.currentTimeMillis() - ciStayStartTime >= ciStayDuration && ciStatus == 5;
    }

    /**
     * 置顶结束
     *
     * @return true 结束; false 未结束
     */
    @Override
    public boolean isTopEnd() {
        return System.currentTimeMillis() - ciTopStartTime >= ciTopDuration && ciStatus == 6;
    }

    /**
     * 初始化
     */
    @Override
    public void reset() {
        targetView.setAlpha(1.0f);
        ciAlpha = targetView.getAlpha();
        ciScaleX = 0.0001f;
        ciScaleY = 0.0001f;
        ciTimeBase = System.currentTimeMillis();
        // API 23 and above show an item for 3500 ms, older versions for 4000 ms; setDuration can
        // override this afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ciDuration = 3500L;
            ciOutAnimDur = 200L;
        } else {
            ciDuration = 4000L;
            ciOutAnimDur = 200L;
        }
        ciInAnimDur = 300L;
        ciStayDuration = 100L;
        ciTopDuration = 3300L;
        ciStatus = 1;
        // Dividing the out duration by 20 in integer math gives the step count (200 / 20 = 10);
        // alpha is read back from the view after being set to 1, so the step matches the real
        // starting alpha.
        ciAlphaStep = ciAlpha / (ciOutAnimDur / 20);
    }

    /**
     * 设置一条弹幕
     *
     * @param danmaku 弹幕
     */
    @Override
    public void setDanmaku(final Danmaku danmaku) {
        this.ciDanmaku = danmaku;
    }

    /**
     * 设置动画过程时长
     *
     * @param duration 动画过程时长
     */
    @Override
    public void setDuration(final long duration) {
        this.ciDuration = duration;
    }


    public float getInterpolation(float input) {
        // Ease-out curve 1 − (1 − t)^3.6 maps 0 to 0 and 1 to 1, rising fast at first and then
        // settling.
        return (float) (1 - Math.pow(1 - input, 3.6f));
    }

    /**
     * 状态
     *
     * @param status 状态
     */
    @Override
    public void setStatus(int status) {
        // A repeat of the current status is ignored, so its start times are not recorded again.
        if (status == ciStatus) {
            return;
        }
        // Switches on the status being left, not the new one, so each time marks the end of one
        // phase.
        switch (ciStatus) {
            case 1:
                ciStayStartTime = System.currentTimeMillis();
                break;
            case 2:
                // Only the first exit from status 2 sets the show start, unless leaving status 5
                // has already set it; the top start is recorded on every exit.
                if (ciShowStartTime < 1) {
                    ciShowStartTime = System.currentTimeMillis();
                }
                ciTopStartTime = System.currentTimeMillis();
                break;
            case 5:
                ciShowStartTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
        ciStatus = status;
    }

}
