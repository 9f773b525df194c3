/*
 * Floats heart icons up from a given point along a random cubic Bezier path while fading them out
 * over three seconds, then removes each one. addStar(x, y) picks the start, end and two control
 * points from the view width and y. addStar() then adds an ImageView and drives its position and
 * alpha with two animators in one AnimatorSet. The position animator is a ValueAnimator using
 * StarTypeEvaluator; the fade is an ObjectAnimator. Each call overwrites the four point fields,
 * but each animation keeps the points it was built with, so several hearts can fly at once.
 */
package cn.zenrevik.mod.barrage.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;

import java.util.Random;

public class LikeHeartView extends RelativeLayout {
    private Paint mPaint;
    /**
     * One color is picked at random for each heart and passed to drawStar.
     */
    protected int[] mColors = new int[]{0xff0000ff,0xff00ffff,0xff00ff00,0xffff0000,0xffff00ff,0xffffff00};
    protected Random mRandom;
    private Path mPath;
    protected Point mStartPoint;
    protected Point mEndPoint;
    protected Point mConOnePoint;
    protected Point mConTwoPoint;
    private Bitmap mBitmap;

    public LikeHeartView(Context context) {
        super(context);
        initView();
    }

    public LikeHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public LikeHeartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Copies the decoded heart into a new ARGB_8888 bitmap of the same size, so every ImageView
     * gets its own bitmap. The canvas is detached from it afterwards.
     */
    private Bitmap drawStar(int color) {
        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);

        canvas.setBitmap(null);
        return bitmap;
    }

    private void initView() {
    	// Lets this ViewGroup have onDraw called. The heart resource is decoded once here and
    	// reused by drawStar.
    	setWillNotDraw(false);
        mPath = new Path();
        mPaint = new Paint();
        mRandom = new Random();
        mBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_like_heart);
    }

    protected void addStar() {
        Bitmap mStarBitmap = drawStar(mColors[mRandom.nextInt(mColors.length)]);
        final ImageView imageView = new ImageView(getContext());
        // The 28x26 dp heart starts at bottom center and moves onto the curve at the first
        // animation update.
        LayoutParams lp = new LayoutParams(DensityUtils.dip2px(28), DensityUtils.dip2px(26));
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        imageView.setImageBitmap(mStarBitmap);

        addView(imageView,lp);

        Point p0 = mConOnePoint;
        Point p1 = mConTwoPoint;
        Point p2 = mStartPoint;
        Point p3 = mEndPoint;

        ValueAnimator animator =  ValueAnimator.ofObject(new StarTypeEvaluator(p0,p1),p2,p3);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point p = (Point) animation.getAnimatedValue();
                imageView.setX(p.x);
                imageView.setY(p.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the view when the animation ends stops finished hearts from piling up
                // in the layout.
                removeView(imageView);
            }
        });
        ObjectAnimator anim = ObjectAnimator.ofFloat(imageView,"alpha",1.0f,0.0f);
        AnimatorSet animSet = new AnimatorSet();
        // The 3000 ms duration applies to both the path and the fade.
        animSet.setDuration(3000);
        animSet.play(animator).with(anim);
        animSet.start();
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void addStar(int x, int y) {
        mStartPoint =new Point(x,y);
        // Example with width 400 and y 800: the end point has x 80..159 and y 0..159. The first
        // control point has x 200..299 and y 600..799, and the second has x 34..133 and y
        // 200..399. nextInt needs a positive bound, so a width or y below 5 throws
        // IllegalArgumentException.
        mEndPoint =new Point(getWidth() / 5 + mRandom.nextInt(getWidth() / 5),mRandom.nextInt(y / 5));
        mConOnePoint =new Point(getWidth() / 2 + mRandom.nextInt(getWidth() / 4),y / 4 * 3 + mRandom.nextInt(y/4));
        mConTwoPoint =new Point(getWidth() / 3 - mRandom.nextInt(getWidth() / 4),y / 4 + mRandom.nextInt(y/4));
        addStar();
    }

    class StarTypeEvaluator implements TypeEvaluator<Point> {
        private Point conOnePoint,conSecondPoint;
        public StarTypeEvaluator(Point conOnePoint,Point conSecondPoint) {
            this.conOnePoint = conOnePoint;
            this.conSecondPoint = conSecondPoint;
        }

        /**
         * Cubic Bezier with weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3. At t = 0.5 these are
         * 0.125, 0.375, 0.375 and 0.125, and each coordinate is truncated to int.
         */
        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            // 根据fraction来计算当前动画的x和y的值
            /* 当fraction=0，x和y的值是起始点p0的值
             * 当fraction=1，x和y的值是结束点p3的值
             * 当fraction=0.5，x和y的值是贝塞尔曲线上的点的值 */
            int x = (int) (startValue.x * Math.pow((1 - fraction), 3) + 3 * conOnePoint.x * fraction * Math.pow((1 - fraction), 2) + 3 * conSecondPoint.x * Math.pow(fraction, 2) * (1 - fraction) + endValue.x * Math.pow(fraction, 3));
            int y = (int) (startValue.y * Math.pow((1 - fraction), 3) + 3 * conOnePoint.y * fraction * Math.pow((1 - fraction), 2) + 3 * conSecondPoint.y * Math.pow(fraction, 2) * (1 - fraction) + endValue.y * Math.pow(fraction, 3));
            return new Point(x, y);
        }



    }

}
