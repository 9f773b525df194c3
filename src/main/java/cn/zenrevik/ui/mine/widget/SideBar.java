/*
 * A vertical letter index bar: it draws its sections top to bottom and turns touches into section
 * picks. onSizeChanged builds the index rectangle that both drawing and hit testing read.
 * dispatchTouchEvent maps the touch y to a section through getIndexByPoint and stores it in
 * mChoose. It reports the section to the listener, shows it in an optional TextView and redraws.
 * onDraw paints a rounded background only while mChoose is a valid pick, with the chosen letter in
 * the theme color. The listener is called without a null check, so it must be set before the first
 * touch.
 */
package cn.zenrevik.ui.mine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import app.log.AppLogger;

import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

public class SideBar
   extends View
{
    /**
     * Defaults to 27 entries, A to Z then "#"; setSections replaces them, and both drawing and hit
     * testing divide the bar height by this length.
     */
    public String[] mSections = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * Index of the highlighted section, or -1 when none. A negative value also hides the
     * background in onDraw.
     */
    private int mChoose = -1;
    private Paint paint = new Paint();
    float mScaledDensity = 1.0F;
    final Paint indexPaint = new Paint();
    final Paint indexbarPaint = new Paint();
    /**
     * True from ACTION_DOWN until ACTION_UP; MOVE and UP events are handled only while it holds.
     */
    private boolean mIsIndexing = false;
    /**
     * Corner radius of the pressed background, 10dp in pixels.
     */
    private int dp15 = DensityUtils.dip2px(10);
    private final float mDensity;
    private final float mIndexbarWidth;
    private final float mIndexbarMargin;
    private RectF mIndexbarRect;
    private int mViewWith;
    private int mViewHeight;
    
    public SideBar(Context context) {
        super(context);
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.mDensity = context.getResources().getDisplayMetrics().density;
        this.mIndexbarWidth = 15.0F * this.mDensity;
        // The margin is 10dp: it trims the bar's right side and serves as the top and bottom
        // padding in touch mapping.
        this.mIndexbarMargin = this.mDensity * 10.0F;
    }
    
	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
                mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.mDensity = context.getResources().getDisplayMetrics().density;
        this.mIndexbarWidth = 15.0F * this.mDensity;
        this.mIndexbarMargin = this.mDensity * 10.0F;
	}

	public SideBar(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.mDensity = context.getResources().getDisplayMetrics().density;
        this.mIndexbarWidth = 15.0F * this.mDensity;
        this.mIndexbarMargin = this.mDensity * 10.0F;
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWith = w;
		mViewHeight = h;
        // Rebuilt on every size change so drawing and touch mapping match the current bounds;
        // onDraw and touch handling assume this has run.
        mIndexbarRect = new RectF(0, 0, mViewWith - mIndexbarMargin,mViewHeight);
	}
    
	
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        indexbarPaint.setColor(App.getInstance().getResources().getColor(R.color.skin_f2f2f2_262630));
        indexbarPaint.setAntiAlias(true);
        if (mChoose >= 0) {
			canvas.drawRoundRect(mIndexbarRect, dp15, dp15, indexbarPaint);
		}
        indexPaint.setAlpha(255);
        indexPaint.setAntiAlias(true);
        indexPaint.setTextSize(10*mScaledDensity);

        // The bar height less 12dp is split into equal slots. Each letter is centered vertically
        // in its slot below a 6dp top padding. Example at density 2 and 540 px: (540 - 24) / 27 ≈
        // 19.1 px per slot.
        final float indexItemHeight = (mIndexbarRect.height() - DensityUtils.dip2px(12))
                / mSections.length;
        final float indexItemPaddingTop = DensityUtils.dip2px(6) + (indexItemHeight
                - (indexPaint.descent() - indexPaint.ascent())) / 2;

        	for (int i = 0; i < mSections.length; i++) {
        		if(mChoose>=0){
        			if(mChoose==i){
                        indexPaint.setColor(ControlsHider.getInstance().getThemeColor());
        			}else {
        				indexPaint.setColor(App.getInstance().getResources().getColor(R.color.skin_bussness_square_text));
					}
        		}else {
    				indexPaint.setColor(App.getInstance().getResources().getColor(R.color.skin_bussness_square_text));
				}
                // Centers each letter horizontally. The baseline subtracts ascent, which is
                // negative, to place the top of the text at the padded slot start.
                float xPos = mIndexbarRect.width() / 2
                        - indexPaint.measureText(mSections[i])
                        / 2;
                float yPos = mIndexbarRect.top
                        + i * indexItemHeight + indexItemPaddingTop - indexPaint.ascent();
                canvas.drawText(mSections[i], xPos, yPos, indexPaint);
            }
    }

    /**
     * Uses 10dp padding at top and bottom. Example: height 540 px, margin 20 px, slot (540 - 40) /
     * 27 ≈ 18.5. Then y = 100 gives (100 - 20) / 18.5 = 4.3, so index 4 ("E"). y = 0 gives -1.08,
     * truncated to -1, which callers skip by range check. Any y from 520 down to the bottom gives
     * the last section.
     */
    private int getIndexByPoint(float fy) {
        if (fy >= mIndexbarRect.top + mIndexbarRect.height()
                - mIndexbarMargin) {
            return mSections.length - 1;
        }
        return (int) ((fy - mIndexbarRect.top - mIndexbarMargin) / ((mIndexbarRect.height() - 2
                * (mIndexbarMargin))/ mSections.length));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	final int c = getIndexByPoint(event.getY());
        // Set for every event, so the highlight follows the finger even before the switch below
        // decides what to do.
        mChoose = c;
        OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            	AppLogger.logInfo("SideBar", "ActionUP");
                if(mIsIndexing){
                	mIsIndexing=false;
                	mChoose = -1;
                    invalidate();
                    if (mTextDialog != null ) {
                        mTextDialog.setVisibility(View.INVISIBLE);
                    }
                    listener.onThouchFinish();
                }else {
					// Returning false when no indexing gesture is active lets the event go
					// elsewhere.
					return false;
				}
                break;

            case MotionEvent.ACTION_DOWN:
            	AppLogger.logInfo("SideBar", "ActionDown");
                    // Returning true for DOWN keeps the following MOVE and UP events coming to
                    // this view.
                    mIsIndexing = true;
                    if (c >= 0 && c < mSections.length) {
                        listener.onTouchingLetterChanged(mSections[c]);
                    }
                    if (mTextDialog != null && c >= 0 && c < mSections.length) {
                        mTextDialog.setText(mSections[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                        mTextDialog.setTextColor(ControlsHider.getInstance().getThemeColor());
                    }
                    invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
            	AppLogger.logInfo("SideBar", "ActionMove");
                if(mIsIndexing){
                    if (c >= 0 && c < mSections.length) {
                        listener.onTouchingLetterChanged(mSections[c]);
                    }
                    if (mTextDialog != null && c >= 0 && c < mSections.length) {
                        mTextDialog.setText(mSections[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                        mTextDialog.setTextColor(ControlsHider.getInstance().getThemeColor());
                    }
                    invalidate();
                }else {
                	return false;
				}
                break;

            case MotionEvent.ACTION_CANCEL:
            	AppLogger.logInfo("SideBar", "ActionCancel");
                // A cancelled gesture clears the highlight and hides the dialog but does not call
                // onThouchFinish.
                mChoose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                return false;

            default:
                return false;
        }
        return true;
    }

    /**
     * Case-insensitive linear search over mSections. No match leaves mChoose unchanged. It does
     * not invalidate, so the new highlight shows on the next draw.
     */
    public void setChoose(char paramString)
    {
        int i = 0;
        while (true)
        {
            if (i >= this.mSections.length)
            {
                i = -1;
                break;
            }
            if (this.mSections[i].equalsIgnoreCase(String.valueOf(paramString)))
                break;
            ++i;
        }
        if ((i >= 0) && (i < this.mSections.length))
            this.mChoose = i;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener paramOnTouchingLetterChangedListener)
    {
        this.onTouchingLetterChangedListener = paramOnTouchingLetterChangedListener;
    }

    public void setSections(String[] paramArrayOfString)
    {
        this.mSections = paramArrayOfString;
    }

    public void setTextView(TextView paramTextView)
    {
        this.mTextDialog = paramTextView;
    }

    public static abstract interface OnTouchingLetterChangedListener
    {
        public abstract void onThouchFinish();
        public abstract void onTouchingLetterChanged(String paramString);
    }

    public TextView getTextView() {
        return mTextDialog;
    }
}
