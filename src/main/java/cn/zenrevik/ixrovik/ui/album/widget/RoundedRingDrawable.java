/*
 * Draws a rounded bitmap with a curved piece cut from its left side. draw clips away a slightly
 * enlarged copy of its own bounds shifted left, then lets RoundedDrawable paint what remains.
 */
package cn.zenrevik.ixrovik.ui.album.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import cn.zenrevik.ui.utils.RoundedDrawable;

public class RoundedRingDrawable extends RoundedDrawable {

    private RectF bounds;
    private Path ringPath;
    private static final int RING_WIDTH = 4;


    public RoundedRingDrawable(Bitmap bitmap) {
        super(bitmap);
        bounds = new RectF();
        ringPath = new Path();
    }


    @Override
    public void draw(Canvas canvas) {
        // Example: a rect 40px wide at 0..40 shifts left by 24 to -24..16, then grows by 2 on each
        // side to -26..18, giving a 44px shape with radius 22.
        bounds.set(mDrawableRect);
        float rw = mDrawableRect.width();
        float offsetX = rw / 2 + RING_WIDTH;
        bounds.left -= offsetX;
        bounds.right -= offsetX;
        bounds.left -= 2;
        bounds.right += 2;
        bounds.top -= 2;
        bounds.bottom += 2;

        float orgRadius = bounds.width() / 2;

        // 挖掉左移后的圆形区域，形成相邻头像间的间隔
        ringPath.reset();
        ringPath.addRoundRect(bounds, orgRadius, orgRadius, Path.Direction.CW);
        canvas.clipPath(ringPath, Region.Op.DIFFERENCE);

        super.draw(canvas);

    }
}
