package cn.zenrevik.ui.dialog.personal;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A shake: the view swings left and right about its top centre, {@link #MAX_DEGREES} each way,
 * once per run.
 */
public class CustomRotateAnim extends Animation {
    public static final float MAX_DEGREES = 15f;

    private int pivotX;
    private int pivotY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2;
        pivotY = 0;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = (float) (Math.sin(interpolatedTime * Math.PI * 2) * MAX_DEGREES);
        t.getMatrix().setRotate(degrees, pivotX, pivotY);
    }
}
