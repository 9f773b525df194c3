/*
 * Scrolls a single line of text horizontally in a loop by laying out two copies of the same text
 * side by side, 30dp apart, and shifting this layout's scroll offset a few pixels every frame.
 * Children are measured with no width limit, so each copy keeps its full text width. onLayout
 * shows the second copy only when the text overflows or scrolling is forced. run drives the
 * animation by reposting itself; startMarquee or startScroll begin it, and stopMarquee or
 * stopScroll end it.
 */
package cn.zenrevik.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.UIUtils;

public class MarqueeTextLayout extends LinearLayout implements Runnable {

    /**
     * Pixels moved per frame; with the 15 ms repost in run this comes to roughly 200 px per
     * second.
     */
    private static final int FRAME_SIZE = 3;
    private static final int SPACE = 30;

    private TextView mTextView;
    private TextView mTextView2;
    private int mSpace;

    public MarqueeTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MarqueeTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        mSpace = UIUtils.dp2px(SPACE);
        setOrientation(HORIZONTAL);
        mTextView = new TextView(getContext());
        mTextView.setSingleLine();
        mTextView.setEllipsize(null);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setTextColor(Color.parseColor("#99ffffff"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(mTextView, lp);

        mTextView2 = new TextView(getContext());
        mTextView2.setSingleLine();
        mTextView2.setEllipsize(null);
        mTextView2.setGravity(Gravity.CENTER_VERTICAL);
        mTextView2.setTextColor(Color.parseColor("#99ffffff"));
        mTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The gap keeps the two copies apart; run wraps only once the first copy plus this gap has
        // scrolled out of view.
        lp.leftMargin = mSpace;
        this.addView(mTextView2, lp);

    }

    public void setText(CharSequence text, TextView.BufferType type) {
        mTextView.setText(text, type);
        mTextView2.setText(text, type);
        // Every text change resets the scroll to 0 and clears force and delay, so callers must
        // call startMarquee again afterwards.
        stopMarquee();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
        mTextView2.setText(text);
        stopMarquee();
    }

    public void setText(int resid) {
        mTextView.setText(resid);
        mTextView2.setText(resid);
        stopMarquee();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int width = Math.max(0, MeasureSpec.getSize(parentWidthMeasureSpec) - horizontalPadding);
        // UNSPECIFIED lets the TextView report its full single-line width even when it is wider
        // than this layout. run relies on that width to decide whether to scroll and where to
        // wrap.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                        + heightUsed, lp.height);
        int totalLength = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                + widthUsed;

        int width = Math.max(0, MeasureSpec.getSize(parentWidthMeasureSpec) - totalLength);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mStartDelay is -1 unless startMarquee stored a delay and no stopMarquee has happened
        // since.
        if (-1 != mStartDelay) {
            startMarquee(isForce, mStartDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopMarquee();
    }

    private int mCurrentScrollX;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isForce) {
            // When not forced and the text fits, the second copy is made invisible rather than
            // gone, so it still takes its place in the row.
            if (mTextView.getWidth() <= getWidth()) {
                mTextView2.setVisibility(INVISIBLE);
            } else {
                mTextView2.setVisibility(VISIBLE);
            }
        } else {
            mTextView2.setVisibility(VISIBLE);
        }
    }

    private boolean isStop = false;

    @Override
    public void run() {
        int textWidth = mTextView.getWidth();
        int width = getWidth();

        // Widths are 0 before the first layout pass, so the frame is retried after 15 ms instead
        // of scrolling.
        if (textWidth == 0 || width == 0) {
            this.postDelayed(this, 15);
            return;
        }

        // Returns without reposting, so short text ends the animation until it is started again.
        if (!isForce && textWidth <= width) {
            return;
        }

        mCurrentScrollX += FRAME_SIZE;
        scrollTo(mCurrentScrollX, 0);
        // A stop takes effect here: the step above has already moved the text, but nothing is
        // reposted.
        if (isStop) {
            return;
        }

        // This is the wrap point. With text 500 px wide and a 90 px gap, the reset happens at
        // scrollX 590, when the second copy sits exactly where the first began, so the jump back
        // to 0 looks continuous.
        if (textWidth > 0 && (getScrollX() - mSpace) >= textWidth) {
            scrollTo(0, 0);
            mCurrentScrollX = 0;
        }

        this.postDelayed(this, 15);
    }

    private boolean isForce;
    private long mStartDelay = -1;

    /**
     * 如果被stopMarquee,则需要调用启动跑马灯滚动效果
     */
    public void startMarquee(boolean force, long delay) {
        // Acts only when stopped. isStop starts false, so a call before any stop is ignored;
        // setText stops first, so setText followed by startMarquee works.
        if (!isStop) {
            return;
        }
        this.isForce = force;
        this.mStartDelay = delay;
        mCurrentScrollX = 0;
        startScroll(delay);
    }

    /**
     * 延迟delay毫秒后开始跑马灯滚动
     */
    public void startScroll(long delay) {
        // Pending callbacks are removed first so that two run loops never move the text twice per
        // frame.
        isStop = false;
        removeCallbacks(this);
        postDelayed(this, delay);
    }

    public void stopMarquee() {
        if (isStop) {
            return;
        }
        // Unlike stopScroll, this does not remove the posted run. The next run sees isStop and
        // stops reposting.
        mCurrentScrollX = 0;
        isStop = true;
        mStartDelay = -1;
        isForce = false;
        scrollTo(0, 0);
    }

    /**
     * Pauses at the current offset without clearing force or delay, so startScroll continues from
     * mCurrentScrollX.
     */
    public void stopScroll() {
        removeCallbacks(this);
        isStop = true;
    }
}
