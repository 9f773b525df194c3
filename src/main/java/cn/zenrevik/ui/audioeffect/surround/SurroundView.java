/*
 * Draws a surround-sound channel picker: one tappable icon per channel around a center image, with
 * a glow bitmap, three rings around the center and animated ripple arcs aimed at each open
 * channel. The click handlers toggle channel state in the shared SurroundBean and report it to an
 * optional listener. onMeasure derives all ring geometry from the bean, onLayout places the icons
 * at the bean's coordinates, and onDraw paints from that geometry plus the fields count and
 * isRunning. A worker thread running run() advances count and requests redraws, while a Timer
 * hides the channel labels after a fixed number of seconds.
 */
package cn.zenrevik.ui.audioeffect.surround;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class SurroundView extends FrameLayout implements Runnable
{
    private static final String TAG = "SurroundView";

    /**
     * Delay in milliseconds between ripple frames in run(), so each ring takes 300 ms to appear.
     */
    private static final int SLEEP_TIME = 300;
    /**
     * Number of ring steps that fit between the inner and outer ripple radii. It is set in
     * onMeasure and is the point where run() wraps count back.
     */
    private int mTotal;

    /**
     * Receives the bean's live open-state array, the tapped index, and isOpendMore = true only
     * when a tap on icon 1, 3 or 5 was refused without changing state.
     */
    public interface ISurroundOnClickListener
    {
        void onClick(boolean[] mDataEnableArr, int index, boolean isOpendMore);
    }

    private int mWidth;
    private int mCenterX;

    private Context mContext;
    /**
     * Index of the innermost ripple ring drawn this frame. At -1 no ripples are drawn at all, and
     * at n rings 0..n are drawn.
     */
    private int count;
    private Paint mLightPaint;
    private Paint mTextPaint;
    private Paint mArcPaint;

    private ISurroundOnClickListener mListener;
    private static final int DEFAULT_LINE_COLOR = Color.parseColor("#827346");
    private static final int DEFAULT_WHITE_ALPHA1 = Color.parseColor("#ffffffff");
    private static final int DEFAULT_WHITE_ALPHA2 = Color.parseColor("#99ffffff");
    private static final int DEFAULT_WHITE_ALPHA3 = Color.parseColor("#4cffffff");
    private SurroundBean mAudioBean;
    /**
     * Loop condition for the worker thread. Setting it false ends the current loop after its
     * sleep, and start() only spawns a thread while it is false.
     */
    private boolean isRunning = false;
    private Thread mThread;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Seconds elapsed since construction, counted by the Timer. While it is below DOWN_COUNT,
     * onDraw paints the channel labels.
     */
    private int mDownCount;
    private static final int DOWN_COUNT = 10;

    /**
     * Ripple geometry in pixels, except mUpAngle, which is in radians. All of it is recomputed on
     * every onMeasure.
     */
    private double mSpacing;
    private double mStartX;
    private double mUpAngle;
    private double mHalfIconHeight;
    private double mInsideCircleRradius;
    private double mOutSideCircleRradius;

    public SurroundView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SurroundView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * Order matters: the bean and paints must exist before children are added from the bean, and
     * click listeners are attached by child index.
     */
    private void init(Context context)
    {
        initData(context);
        addChildViews();
        setImageViewOnClick();
        startTimer();
    }

    /**
     * Ticks once per second with no initial delay. The first tick sees mDownCount 0, so after
     * ticks 0 to 9 it reaches 10, and the tick at about 10 s redraws without labels and cancels
     * itself. mDownCount is never reset, so the labels never come back.
     */
    private void startTimer()
    {
        mTimer = new Timer();
        mTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                if (mDownCount < DOWN_COUNT)
                {
                    mDownCount++;
                } else
                {
                    postInvalidate();
                    releaseTimer();
                }
            }
        };
        mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
    }

    /**
     * Cancels both the Timer thread and the task. Calling it twice is harmless, because it only
     * checks for null.
     */
    private void releaseTimer()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
        }
        if (mTimerTask != null)
        {
            mTimerTask.cancel();
        }
    }

    @TargetApi(11)
    private void setImageViewOnClick()
    {
        // Relies on addChildViews having added the channel icons as children 0..COUNT-1, in bean
        // order.
        for (int i = 0; i < SurroundBean.COUNT; i++)
        {
            final int index = i;
            ImageView clickedView = (ImageView) getChildAt(index);

            final AnimatorSet clickedViewSet = new AnimatorSet();

            // Each icon gets one reusable scale pulse: 1.0 up to 1.3 and back over 500 ms,
            // accelerating.
            ObjectAnimator animX = ObjectAnimator
                .ofFloat(clickedView, "scaleX", 1.0f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1.0f);
            ObjectAnimator animY = ObjectAnimator
                .ofFloat(clickedView, "scaleY", 1.0f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1.0f);
            clickedViewSet.playTogether(animX, animY);
            clickedViewSet.setInterpolator(new AccelerateInterpolator());
            clickedViewSet.setDuration(500);

            clickedView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // For icons 1, 3 and 5, when the bean's hasChannelOpen() is false the tap
                    // changes nothing. The listener is told with isOpendMore = true, and the
                    // method returns before the state is touched.
                    if (index == 1 || index == 3 || index == 5)
                    {
                        if (!mAudioBean.hasChannelOpen())
                        {
                            if (mListener != null)
                            {
                                mListener.onClick(mAudioBean.IS_OPEND, index, true);
                            }
                            return;
                        }
                    }

                    // Toggles this channel first; every branch below reads the updated state.
                    mAudioBean.switchState(index);

                    // When the bean reports every channel closed, channels 1, 3 and 5 are also
                    // forced closed and the ripple thread is told to stop.
                    if (mAudioBean.hasAllChannelsClosed())
                    {
                        mAudioBean.closeAudio(1);
                        mAudioBean.closeAudio(3);
                        mAudioBean.closeAudio(5);

                        isRunning = false;
                        if (mListener != null)
                        {
                            mListener.onClick(mAudioBean.IS_OPEND, index, false);
                        }
                    } else
                    {
                        if (mAudioBean.IS_OPEND[index])
                        {
                            clickedViewSet.start();
                        }

                        // Restarting means stopping the running loop, then posting start(). The
                        // posted call runs after this handler returns, and the new thread waits on
                        // the monitor until the old loop has exited.
                        if (mAudioBean.hasOpenedChannel())
                        {
                            isRunning = false;
                            count = 0;
                            post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    start();
                                }
                            });
                        } else
                        {
                            isRunning = false;
                        }
                        if (mListener != null)
                        {
                            mListener.onClick(mAudioBean.IS_OPEND, index, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Expects one character per channel, where '1' opens that channel and any other character
     * closes it. A null, empty or wrong-length string closes every channel. Only state changes
     * here; nothing is redrawn.
     */
    public void setOpenedArr(String opendArr)
    {
        if (TextUtils.isEmpty(opendArr) || (opendArr.length() != SurroundBean.COUNT))
        {
            for (int i = 0; i < SurroundBean.COUNT; i++)
            {
                mAudioBean.IS_OPEND[i] = false;
            }
        } else
        {
            for (int i = 0; i < SurroundBean.COUNT; i++)
            {
                mAudioBean.IS_OPEND[i] = ('1' == opendArr.charAt(i));
            }
        }
    }

    /**
     * Returns the bean's own array, so writes by the caller change the view's state directly.
     */
    public boolean[] getOpenedArr()
    {
        return mAudioBean.IS_OPEND;
    }

    public void setSurroundListener(ISurroundOnClickListener listener)
    {
        mListener = listener;
    }

    public void updateImageView()
    {
        mAudioBean.updateImageResouce();
    }

    /**
     * Canvas rotation in degrees that points a ripple, drawn around the +x axis, toward a channel.
     * Positive values turn clockwise on screen. Examples: 0 gives 225 (up-left), 2 gives 135
     * (down-left), 3 gives 90 (down), 4 gives 45 (down-right) and 6 gives -45 (up-right).
     */
    private int getAngle(int index)
    {
        if (index < -1 || index >= SurroundBean.COUNT)
        {
            return -1;
        }
        if (index == 6)
            return -45;
        return (5 - index) * 45;
    }

    /**
     * Child order is the contract: channel icons first, in index order, then the center image at
     * index COUNT, which onLayout reads with getChildAt(COUNT).
     */
    private void addChildViews()
    {
        removeAllViews();
        for (int i = 0; i < SurroundBean.COUNT; i++)
        {
            addView(mAudioBean.mImageViewList.get(i));
        }
        addView(mAudioBean.mCenterImageView);
    }

    private void initData(Context context)
    {
        mContext = context;
        mAudioBean = new SurroundBean(mContext);
        // Starts with no ripples until a channel is opened through a click or openAll.
        count = -1;
        mLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLightPaint.setStyle(Paint.Style.STROKE);
        mLightPaint.setColor(Color.WHITE);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(24);
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setArcPaint(1, 255, DEFAULT_LINE_COLOR);
        mArcPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mCenterX = mWidth / 2;
        // The bean must compute coordinates, radii and bitmaps for this width before any of the
        // reads below.
        mAudioBean.setData(mWidth);

        // Integer half-height of the center bitmap plus 20, which equals the outermost of the
        // three center rings (half + 10 + 10) and is the smallest ripple radius.
        mInsideCircleRradius = mAudioBean.mCenterBitmap.getHeight() / 2 + 10 + 10;

        // Right edge of icon 1: its center x plus its radius. The largest ripple ring is inset by
        // this amount on every side.
        mStartX =
            mAudioBean.mCoordinateList.get(1).x + mAudioBean.mRadius.get(1).floatValue();

        // Radius of the largest ripple ring. The view is treated as square, with its center at
        // (mCenterX, mCenterX).
        mOutSideCircleRradius = (mWidth - 2 * mStartX) / 2;

        mHalfIconHeight = mAudioBean.mBitmapIcon[1].getHeight() / 2;

        mUpAngle = getDegree(mOutSideCircleRradius, mInsideCircleRradius, mHalfIconHeight);

        mSpacing = SurroundBean.SAPCING_RATIO * mWidth;

        // Example: an outer radius of 400, inner 100 and spacing 30 give (400 - 100) / 30 = 10
        // ring steps.
        mTotal = (int) ((mOutSideCircleRradius - mInsideCircleRradius) / mSpacing);

        mAudioBean.setDistance(mCenterX, mCenterX);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // super.onLayout must run first so that the center child has a laid-out width and height
        // to read below.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < SurroundBean.COUNT; i++)
        {
            View childView = getChildAt(i);
            // Each icon gets a square of side 2 * radius centered on its bean coordinate.
            childView
                .layout(
                    (int) (mAudioBean.mCoordinateList.get(i).x -
                        mAudioBean.mRadius.get(i).floatValue()),
                    (int) (mAudioBean.mCoordinateList.get(i).y -
                        mAudioBean.mRadius.get(i).floatValue()),
                    (int) (mAudioBean.mCoordinateList.get(i).x +
                        mAudioBean.mRadius.get(i).floatValue()),
                    (int) (mAudioBean.mCoordinateList.get(i).y + mAudioBean.mRadius
                        .get(i).floatValue()));
        }

        // The center image is centered on the view's middle, then nudged 5 px right and 25 px up.
        View centerChild = getChildAt(SurroundBean.COUNT);
        int w = centerChild.getWidth();
        int h = centerChild.getHeight();
        int dx = 5;
        int dy = -25;
        centerChild
            .layout(mCenterX - w / 2 + dx, mCenterX
                - h / 2 + dy, mCenterX + w / 2
                + dx, mCenterX + h / 2 + dy);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Paint order sets the stacking: glow bitmap, then center rings, then labels, then ripples
        // on top.
        drawLight(canvas);
        drawThreeCircle(canvas);
        if (mDownCount < DOWN_COUNT)
        {
            drawText(canvas);
        }
        if (count == -1)
        {
            return;
        }

        // Resets the shared arc paint, because drawThreeCircle may have left it white or
        // translucent.
        setArcPaint(1, 255, DEFAULT_LINE_COLOR);

        for (int i = 0; i < SurroundBean.COUNT; i++)
        {
            // 在此处理涟漪问题
            if (mAudioBean.IS_OPEND[i])
            {
                // Channels 1 and 5 share one ripple pair, left (180) and right (0), so opening
                // either one draws both sides.
                if (i == 1 || i == 5)
                {
                    drawRipple(canvas, 0);
                    drawRipple(canvas, 180);
                    continue;
                }
                drawRipple(canvas, getAngle(i));
            }
        }
    }

    /**
     * 绘制各声道的文字
     */
    private void drawText(Canvas canvas)
    {
        String text;
        int textWidth = 0;
        int distance = 0;

        text = SurroundBean.SOUND_TEXT[3];
        textWidth = getTextWidth(SurroundBean.SOUND_TEXT[3]);
        distance = 5;
        int tsx = mCenterX - textWidth / 2;
        // The rear label sits under channel 3's icon: center y plus the distance and radius, plus
        // 7.5 px.
        int tsy =
            (int) (mCenterX + mAudioBean.mDistance[3] + mAudioBean.mRadius.get(3).floatValue()
                + 1.5 * distance);
        drawText(canvas, text, -1, tsx, tsy);

        text = SurroundBean.SOUND_TEXT[2];
        textWidth = getTextWidth(SurroundBean.SOUND_TEXT[2]);
        distance = 5;
        tsx = mCenterX - textWidth / 2;
        tsy = (int) (mCenterX + mAudioBean.mDistance[2] + mAudioBean.mRadius.get(2).floatValue()
            + distance);
        // Diagonal labels are laid out at the top or bottom position and then rotated about the
        // center. Rotating +45 moves a bottom point to lower-left (channel 2) and a top point to
        // upper-right (channel 6). Rotating -45 moves them to lower-right (channel 4) and
        // upper-left (channel 0).
        drawText(canvas, text, 45, tsx, tsy);

        text = SurroundBean.SOUND_TEXT[1];
        textWidth = getTextWidth(SurroundBean.SOUND_TEXT[1]);
        int offsetX = 2;
        // Side labels are not rotated. They sit 25 px below their icon's bottom edge and are
        // shifted 2 px outward, left for channel 1 and right for channel 5.
        tsx = (int) (mAudioBean.mCoordinateList.get(1).x - textWidth / 2 - offsetX);
        tsy = (int) (mAudioBean.mCoordinateList.get(1).y + mAudioBean.mRadius.get(1).floatValue())
            + (5 + 20);
        drawText(canvas, text, -1, tsx, tsy);

        text = SurroundBean.SOUND_TEXT[5];
        textWidth = getTextWidth(SurroundBean.SOUND_TEXT[5]);
        tsx = (int) (mAudioBean.mCoordinateList.get(5).x - textWidth / 2 + offsetX);
        tsy = (int) (mAudioBean.mCoordinateList.get(5).y + mAudioBean.mRadius.get(5).floatValue())
            + (5 + 20);
        drawText(canvas, text, -1, tsx, tsy);

        text = SurroundBean.SOUND_TEXT[0];
        textWidth = getTextWidth(SurroundBean.SOUND_TEXT[0]);
        tsx = mCenterX - textWidth / 2;
        tsy =
            (int) (mCenterX - mAudioBean.mDistance[0] - mAudioBean.mRadius.get(0).floatValue() + distance);
        drawText(canvas, text, -45, tsx, tsy);

        text = SurroundBean.SOUND_TEXT[6];
        textWidth = getTextWidth(SurroundBean.SOUND_TEXT[6]);
        tsx = mCenterX - textWidth / 2;
        tsy =
            (int) (mCenterX - mAudioBean.mDistance[6] - mAudioBean.mRadius.get(6).floatValue() + distance);
        drawText(canvas, text, 45, tsx, tsy);

        text = SurroundBean.SOUND_TEXT[4];
        textWidth = getTextWidth(SurroundBean.SOUND_TEXT[4]);
        tsx = mCenterX - textWidth / 2;
        tsy = (int) (mCenterX + mAudioBean.mDistance[4] + mAudioBean.mRadius.get(4).floatValue() + distance);
        drawText(canvas, text, -45, tsx, tsy);
    }

    /**
     * @param strToDraw 需要绘制的字符串
     * @param degrees 旋转的角度
     * @param tsx 字符串的位置x坐标
     * @param tsy 字符串的位置y坐标
     * */
    private void drawText(Canvas canvas, String strToDraw, int degrees, int tsx, int tsy)
    {
        // -1 means "no rotation", so a true -1 degree turn cannot be requested. Each save is
        // paired with a restore so the canvas transform does not leak into later draws.
        if (degrees != -1)
        {
            canvas.save();
            canvas.rotate(degrees, mCenterX, mCenterX);
        }
        canvas.drawText(strToDraw, tsx, tsy, mTextPaint);
        if (degrees != -1)
        {
            canvas.restore();
        }
    }

    private void drawThreeCircle(Canvas canvas)
    {
        float radius = 0;
        boolean flag = false;
        // Stops at the first open channel; it only needs to know whether any channel is open.
        for (int i = 0; i < SurroundBean.COUNT; i++)
        {
            if (mAudioBean.IS_OPEND[i])
            {
                flag = true;
                break;
            }
        }
        if (flag)
        {
            // Three rings at r, r + 5 and r + 10, with alphas 255, 153 and 76, fading outward.
            radius = mAudioBean.mCenterBitmap.getHeight() / 2 + 10;
            // The color is set before the alpha because Paint.setColor also replaces alpha, so the
            // two-argument setArcPaint alpha takes effect here.
            mArcPaint.setColor(DEFAULT_LINE_COLOR);
            setArcPaint(1, 255);
            canvas.drawCircle(mCenterX, mCenterX, radius, mArcPaint);
            setArcPaint(1, 153);
            canvas.drawCircle(mCenterX, mCenterX, radius + 5, mArcPaint);
            setArcPaint(1, 76);
            canvas.drawCircle(mCenterX, mCenterX, radius + 10, mArcPaint);
        } else
        {
            radius = mAudioBean.mCenterBitmap.getHeight() / 2 + 10;
            setArcPaint(1, 255, DEFAULT_WHITE_ALPHA1);
            canvas.drawCircle(mCenterX, mCenterX, radius, mArcPaint);
            setArcPaint(1, 153, DEFAULT_WHITE_ALPHA2);
            canvas.drawCircle(mCenterX, mCenterX, radius + 5, mArcPaint);
            setArcPaint(1, 76, DEFAULT_WHITE_ALPHA3);
            canvas.drawCircle(mCenterX, mCenterX, radius + 10, mArcPaint);
        }
    }

    private void drawLight(Canvas canvas)
    {
        // Picks a glow bitmap by how many channel groups are open, from 1 to 4, and draws it
        // centered. With no groups open, nothing is drawn.
        int num = getLightNum();
        if (num == 0)
            return;
        int halfW = mAudioBean.mBitmapLight[num - 1].getWidth() / 2;
        int halfH = mAudioBean.mBitmapLight[num - 1].getHeight() / 2;
        canvas.drawBitmap(mAudioBean.mBitmapLight[num - 1], mCenterX - halfW, mCenterX - halfH,
            mLightPaint);
    }

    /**
     * 按声道分组（0与6、1与5、2与4、3）统计有开启声道的组数
     * */
    private int getLightNum()
    {
        // Example: channels 0, 6 and 3 open count as groups {0,6} and {3}, so the result is 2 and
        // drawLight uses mBitmapLight[1].
        int num = 0;
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        boolean flag4 = false;
        for (int i = 0; i < SurroundBean.COUNT; i++)
        {
            if (mAudioBean.IS_OPEND[i])
            {
                if (i == 0 || i == 6)
                {
                    if (!flag1)
                    {
                        num++;
                        flag1 = true;
                    }
                } else if (i == 1 || i == 5)
                {
                    if (!flag2)
                    {
                        num++;
                        flag2 = true;
                    }
                } else if (i == 2 || i == 4)
                {
                    if (!flag3)
                    {
                        num++;
                        flag3 = true;
                    }
                } else
                {
                    if (!flag4)
                    {
                        num++;
                        flag4 = true;
                    }
                }
            }
        }
        return num;
    }

    /**
     * @param degrees 旋转的角度
     * */
    private void drawRipple(Canvas canvas, int degrees)
    {
        // Rings are drawn around the +x axis, and the caller's rotation aims them at a channel.
        // Because count grows each frame, rings appear from the outermost one inward.
        canvas.save();
        canvas.rotate(degrees, mCenterX, mCenterX);
        // Right and bottom edge of the largest ring's bounding square.
        float width = (float) (mWidth - mStartX);
        for (int i = 0; i <= count; i++)
        {
            // The two innermost ring steps (mTotal - 1 and mTotal - 2) are stroked at 2 px; all
            // others are stroked at 1 px.
            if (i == mTotal - 1)
            {
                setArcPaint(2, 255, DEFAULT_LINE_COLOR);
            } else if ((i == mTotal - 2))
            {
                setArcPaint(2, 255, DEFAULT_LINE_COLOR);
            } else
            {
                setArcPaint(1, 255, DEFAULT_LINE_COLOR);
            }

            // Ring i is inset by i * mSpacing on each side. Example: mStartX 100, width 1000 and
            // spacing 30 give, for i = 2, the square (160,160)-(840,840) with radius 340.
            RectF rect =
                new RectF((float) (mStartX + i * mSpacing), (float) (mStartX + i
                    * mSpacing), (float) (width - i * mSpacing), (float) (width - i
                    * mSpacing));
            double radius = rect.width() / 2;
            // The half-sweep in degrees shrinks as the ring gets smaller. The arc is drawn
            // symmetric about 0, from -angle to +angle.
            double angle = getDegree(mOutSideCircleRradius, radius, mHalfIconHeight, mUpAngle);
            canvas.drawArc(rect, (float) (-angle), (float) (2 * angle), false, mArcPaint);
        }

        canvas.restore();
    }

    /**
     * 计算弧线的上偏角（弧度）
     * @param insideCircleRadius 三圆的外圆的半径
     * */
    private double getDegree(double outSideCircleRadius, double insideCircleRadius,
        double focusIconHalfHeight)
    {
        // A = asin(h / R) is the angle half an icon subtends on the outer ring, and the result is
        // atan((rIn - h) / (R cos A)). Example: R = 400, rIn = 100 and h = 50 give A ≈ 0.1253 and
        // then atan(50 / 396.9) ≈ 0.1253 rad.
        return Math.atan((insideCircleRadius - focusIconHalfHeight)
            / (outSideCircleRadius * Math.cos(Math.asin(focusIconHalfHeight / outSideCircleRadius))));
    }

    /**
     * 计算半径为insideCircleRadius的涟漪弧线的半角（角度）
     * @param upAngle 上偏角（弧度）
     * */
    private double getDegree(double outSideCircleRadius, double insideCircleRadius,
        double focusIconHalfHeight, double upAngle)
    {
        // Base half-angle; at the outer radius the arc spans exactly the icon's half height.
        double A = Math.asin(focusIconHalfHeight / outSideCircleRadius);
        if (outSideCircleRadius == insideCircleRadius)
        {
            return Math.toDegrees(A);
        }
        // Law of sines on C = A + upAngle gives sin B for a ring of the given radius.
        double C = A + upAngle;
        double sinB = (outSideCircleRadius * Math.sin(C)) / (insideCircleRadius);
        double B = 0;
        // When no triangle exists (sin B > 1), B is 0 and only A remains.
        if (sinB > 1)
        {
            B = 0;
        } else if (sinB == 1)
        {
            B = Math.asin(sinB);
        } else if (sinB < 1)
        {
            // In practice this branch yields B = asin(sinB) - C, because B1 lies in [π/2, π].
            double B1 = Math.PI - Math.asin(sinB);
            if (Math.asin(sinB) > (Math.PI / 2))
            {
                B = B1 - C;
            } else if ((B1 > (Math.PI / 2)))
            {
                B = Math.PI - B1 - C;
            }
        }
        // Example: R = 400, r = 300, h = 50 and upAngle 0.1253 give C ≈ 0.2506, sinB ≈ 0.331 and B
        // ≈ 0.0864 rad, so the result is about 4.95° + 7.18° ≈ 12.1°.
        return Math.toDegrees(B) + Math.toDegrees(A);
    }

    /**
     * Keeps the paint's current color and changes only the width and alpha.
     */
    private void setArcPaint(int width, int alpha)
    {
        mArcPaint.setStrokeWidth(width);
        mArcPaint.setAlpha(alpha);
    }

    /**
     * setColor runs last and overwrites the alpha with the color's own alpha byte. The white
     * constants already carry 0xff, 0x99 and 0x4c, and the line color is opaque.
     */
    private void setArcPaint(int width, int alpha, int color)
    {
        mArcPaint.setStrokeWidth(width);
        mArcPaint.setAlpha(alpha);
        mArcPaint.setColor(color);
    }

    /**
     * Tight glyph bounds rather than the advance width; it is used only for centering labels.
     */
    private int getTextWidth(String text)
    {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    @Override
    public void run()
    {
        try
        {
            // The whole loop holds the view's monitor, so a newly started thread blocks until the
            // previous loop has seen isRunning false and exited.
            synchronized (this)
            {
                while (isRunning)
                {
                    // Cycle trace for mTotal = 3: count takes the values 0, 1, 2 and 3, and then
                    // wraps to -1, giving a frame without ripples. So a full wave lasts (mTotal +
                    // 1) × 300 ms.
                    if (count >= mTotal)
                    {
                        count = -1;
                    }
                    postInvalidate();
                    Thread.sleep(SLEEP_TIME);
                    count++;
                }
            }
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @TargetApi(11)
    public void openAll()
    {
        // Marks every channel open in the bean, then restarts the ripples and pulses every icon at
        // once.
        for (int i = 0; i < SurroundBean.COUNT; i++)
        {
            // 这个for循环应该只管打开状态
            mAudioBean.openAudio(i);
        }

        // Stops any running loop and restarts the waves from the outer ring. The new thread is
        // started by the posted start().
        isRunning = false;
        count = 0;

        // 这个for循环只管动画
        for (int i = 0; i < SurroundBean.COUNT; i++)
        {
            ImageView clickedView = (ImageView) getChildAt(i);
            AnimatorSet inAnimatorSet = new AnimatorSet();
            ObjectAnimator inAnimX = ObjectAnimator.ofFloat(clickedView, "scaleX",
                new float[] { 1.0f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1.0f });
            ObjectAnimator inAnimY = ObjectAnimator.ofFloat(clickedView, "scaleY",
                new float[] { 1.0f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1.0f });
            inAnimatorSet.playTogether(inAnimX, inAnimY);
            inAnimatorSet.setInterpolator(new AccelerateInterpolator());
            inAnimatorSet.setDuration(500);
            inAnimatorSet.start();
        }

        // start() is deferred to the UI queue so that it runs after this call has set isRunning to
        // false.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                start();
            }
        });
    }

    /**
     * Closes every channel and clears the ripples; count = -1 makes onDraw skip them immediately.
     */
    public void closeAll()
    {
        for (int i = 0; i < SurroundBean.COUNT; i++)
        {
            mAudioBean.closeAudio(i);
        }
        isRunning = false;
        count = -1;
        // invalidate() must be called on the UI thread, so closeAll must be too.
        invalidate();
    }

    public void start()
    {
        // Creates a new Thread on each restart; it has no effect while a loop is already flagged
        // as running.
        if (!isRunning)
        {
            isRunning = true;
            mThread = new Thread(this);
            mThread.start();
        }
    }

    public void stop()
    {
        // Takes effect only after the worker's current sleep ends.
        isRunning = false;
    }

    public void destroy()
    {
        // Stops the ripple thread and the label timer and lets the bean release its resources. The
        // listener is left in place.
        this.isRunning = false;
        releaseTimer();
        mAudioBean.destroy();
    }

}
