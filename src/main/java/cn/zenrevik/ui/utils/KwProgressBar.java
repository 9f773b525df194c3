/*
 * Draws a flat horizontal progress bar as three rectangles: a full-width background, a secondary
 * bar, and a primary bar on top, each bar scaled by its progress over max. onSizeChanged sets all
 * three to the padded content area. After that, every change of max or progress trims only the
 * right edges of the two bars and posts a redraw. Nothing is drawn unless the view is attached to
 * a window. Progress and secondary progress survive state save and restore through the nested
 * SavedState parcel.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class KwProgressBar
  extends View
{
  private static final int DEFAULT_HEIGHT = 2;
  private static final int DEFAULT_WIDTH = 100;
  /**
   * Set and cleared by the window attach callbacks, and onDraw paints nothing while it is false.
   */
  private boolean mAttached;
  private Paint mBackgroundColor;
  private Rect mBackgroundRect;
  private int mMax;
  /**
   * Padding is copied once at construction and used for the rectangle bounds, whereas measuring
   * reads the current padding each time.
   */
  private int mPaddingBottom;
  private int mPaddingLeft;
  private int mPaddingRight;
  private int mPaddingTop;
  private int mProgress;
  private Paint mProgressColor;
  private Rect mProgressRect;
  private Paint mSecondProgressColor;
  private Rect mSecondProgressRect;
  private int mSecondaryProgress;
  
  public KwProgressBar(Context context)
  {
    this(context, null);
  }
  
  public KwProgressBar(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public KwProgressBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Thread.currentThread().getId();
    initProgressBar();
  }
  
  /**
   * The primary bar is drawn last, so it covers the secondary bar where the two overlap.
   */
  private void drawProgressBar(Canvas canvas)
  {
    canvas.drawRect(this.mBackgroundRect, this.mBackgroundColor);
    canvas.drawRect(this.mSecondProgressRect, this.mSecondProgressColor);
    canvas.drawRect(this.mProgressRect, this.mProgressColor);
  }
  
  private void initProgressBar()
  {
    this.mSecondProgressColor = new Paint();
    this.mProgressColor = new Paint();
    this.mBackgroundColor = new Paint();
    this.mBackgroundColor.setColor(-7829368);
    this.mSecondProgressColor.setColor(-256);
    this.mProgressColor.setColor(-65536);
    this.mProgressRect = new Rect();
    this.mSecondProgressRect = new Rect();
    this.mBackgroundRect = new Rect();
    this.mMax = 100;
    this.mProgress = 0;
    this.mSecondaryProgress = 0;
    this.mPaddingRight = getPaddingRight();
    this.mPaddingLeft = getPaddingLeft();
    this.mPaddingBottom = getPaddingBottom();
    this.mPaddingTop = getPaddingTop();
  }
  
  /**
   * An EXACTLY spec keeps the given size. AT_MOST, which is Integer.MIN_VALUE, caps the desired 2
   * pixels plus vertical padding at the given size, and any other mode uses the desired height.
   * For example, padding of 4 and 4 under AT_MOST 50 gives min(10, 50) = 10.
   */
  private int measureHeight(int measureSpec)
  {
    int mode = View.MeasureSpec.getMode(measureSpec);
    int size = View.MeasureSpec.getSize(measureSpec);
    // 1073741824 is MeasureSpec.EXACTLY
    if (mode != 1073741824)
    {
      int desired = 2 + (getPaddingTop() + getPaddingBottom());
      if (mode == Integer.MIN_VALUE) {
        size = Math.min(desired, size);
      } else {
        size = desired;
      }
    }
    return size;
  }
  
  private int measureWidth(int measureSpec)
  {
    int mode = View.MeasureSpec.getMode(measureSpec);
    int size = View.MeasureSpec.getSize(measureSpec);
    if (mode != 1073741824)
    {
      // The desired width is 100 pixels plus horizontal padding, so padding of 8 and 8 under
      // AT_MOST 60 gives min(116, 60) = 60.
      int desired = 100 + (getPaddingLeft() + getPaddingRight());
      if (mode == Integer.MIN_VALUE) {
        size = Math.min(desired, size);
      } else {
        size = desired;
      }
    }
    return size;
  }
  
  /**
   * All three rectangles start as the full content area; a 240-pixel-wide view with 20 pixels of
   * left and right padding spans x 20 to 220. updateRectSizes then shortens the two bars.
   */
  private void updateColorBounds(int width, int height)
  {
    int contentWidth = width - (this.mPaddingRight + this.mPaddingLeft);
    int contentHeight = height - (this.mPaddingBottom + this.mPaddingTop);
    this.mBackgroundRect.set(this.mPaddingLeft, this.mPaddingTop, contentWidth + this.mPaddingLeft, contentHeight + this.mPaddingTop);
    this.mSecondProgressRect.set(this.mPaddingLeft, this.mPaddingTop, contentWidth + this.mPaddingLeft, contentHeight + this.mPaddingTop);
    this.mProgressRect.set(this.mPaddingLeft, this.mPaddingTop, contentWidth + this.mPaddingLeft, contentHeight + this.mPaddingTop);
    updateRectSizes();
    postInvalidate();
  }
  
  private void updateRectSizes()
  {
    int secondaryWidth = 0;
    if (this.mSecondaryProgress > 0) {
      // The float cast avoids integer division, which would give 0 for any progress below max. For
      // example, secondary progress 30 of max 100 on a 200-pixel background gives 60 pixels. Zero
      // or negative progress keeps the width at 0, which collapses the bar to its left edge.
      secondaryWidth = (int)((float)this.mSecondaryProgress / this.mMax * this.mBackgroundRect.width());
    }
    int progressWidth = 0;
    if (this.mProgress > 0) {
      progressWidth = (int)((float)this.mProgress / this.mMax * this.mBackgroundRect.width());
    }
    this.mSecondProgressRect.right = (secondaryWidth + this.mSecondProgressRect.left);
    this.mProgressRect.right = (progressWidth + this.mProgressRect.left);
  }
  
  public int getMax()
  {
    return this.mMax;
  }
  
  public int getProgress()
  {
    return this.mProgress;
  }
  
  public int getSecondaryProgress()
  {
    return this.mSecondaryProgress;
  }
  
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    this.mAttached = true;
  }
  
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    this.mAttached = false;
  }
  
  protected synchronized void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (this.mAttached) {
      drawProgressBar(canvas);
    }
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int measuredWidth = measureWidth(widthMeasureSpec);
    int measuredHeight = measureHeight(heightMeasureSpec);
    // The suggested minimum size takes over when it is larger than the measured size.
    setMeasuredDimension(Math.max(measuredWidth, getSuggestedMinimumWidth()), Math.max(measuredHeight, getSuggestedMinimumHeight()));
  }
  
  public void onRestoreInstanceState(Parcelable state)
  {
    // Values are restored through the setters, so the rectangles are recomputed and a redraw is
    // posted.
    SavedState savedState = (SavedState)state;
    super.onRestoreInstanceState(savedState.getSuperState());
    setProgress(savedState.progress);
    setSecondaryProgress(savedState.secondaryProgress);
  }
  
  public Parcelable onSaveInstanceState()
  {
    Parcelable superState = super.onSaveInstanceState();
    SavedState savedState = new SavedState(superState);
    savedState.progress = this.mProgress;
    savedState.secondaryProgress = this.mSecondaryProgress;
    return savedState;
  }
  
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    // Before the first size change the background is empty, so progress widths come out as 0.
    // Values set earlier are kept and applied here.
    updateColorBounds(width, height);
  }
  
  /**
   * The color setters only change the Paint and do not invalidate, so a new color appears at the
   * next redraw.
   */
  public void setBackProgressColor(int color)
  {
    this.mBackgroundColor.setColor(color);
  }
  
  public void setColorFilter(ColorFilter filter)
  {
    this.mProgressColor.setColorFilter(filter);
  }
  
  public void setMax(int max)
  {
    // The setters return early when the value is unchanged, which skips the recomputation and the
    // redraw.
    if (this.mMax != max)
    {
      this.mMax = max;
      updateRectSizes();
      postInvalidate();
    }
  }
  
  public void setProgress(int progress)
  {
    if (this.mProgress != progress)
    {
      this.mProgress = progress;
      updateRectSizes();
      postInvalidate();
    }
  }
  
  public void setProgressColor(int color)
  {
    this.mProgressColor.setColor(color);
  }
  
  public void setSecondaryProgress(int secondaryProgress)
  {
    if (this.mSecondaryProgress != secondaryProgress)
    {
      this.mSecondaryProgress = secondaryProgress;
      updateRectSizes();
      postInvalidate();
    }
  }
  
  public void setSecondaryProgressColor(int color)
  {
    this.mSecondProgressColor.setColor(color);
  }
  
  static class SavedState
    extends View.BaseSavedState
  {
    /**
     * Android uses CREATOR to rebuild the state from a parcel through the private constructor.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
    {
      public KwProgressBar.SavedState createFromParcel(Parcel source)
      {
        return new KwProgressBar.SavedState(source);
      }
      
      public KwProgressBar.SavedState[] newArray(int size)
      {
        return new KwProgressBar.SavedState[size];
      }
    };
    int progress;
    int secondaryProgress;
    
    SavedState(Parcelable superState)
    {
      super(superState);
    }
    
    /**
     * Fields must be read in the order writeToParcel writes them: superclass state, then progress,
     * then secondary progress.
     */
    private SavedState(Parcel source)
    {
      super(source);
      this.progress = source.readInt();
      this.secondaryProgress = source.readInt();
    }
    
    public void writeToParcel(Parcel dest, int flags)
    {
      super.writeToParcel(dest, flags);
      dest.writeInt(this.progress);
      dest.writeInt(this.secondaryProgress);
    }
  }
}
