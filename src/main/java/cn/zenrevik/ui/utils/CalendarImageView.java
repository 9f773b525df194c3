/*
 * Image view that loads a picture through its own Fresco DraweeHolder and can overlay today's day
 * of the month on it. Every constructor runs init, which builds the holder with a placeholder
 * image and computes the day. The attach, detach and temporary-detach overrides forward to the
 * holder, and verifyDrawable lets its drawable trigger redraws. onDraw paints the holder's
 * drawable, then the day text if setDisplayDay(true) was called.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;

public class CalendarImageView extends SimpleDraweeView {
    private GenericDraweeHierarchy mHierarchy;
    private DraweeHolder mDraweeHolder;
    private PaintFlagsDrawFilter filter;
    private String dayNum;          // 日期
    private boolean isDisplayDay = false;
    private Context mContext;
    private TextPaint textPaint;

    public CalendarImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public CalendarImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        init();
    }

    public CalendarImageView(Context context, AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Date.getDate gives the day of the month, 1 to 31, in the default time zone, so the string
     * runs from "1" to "31" with no padding.
     */
    private String getDayNumber() {
        Date date = new Date(System.currentTimeMillis());
        int dayNum = date.getDate();    // 日期
        return String.valueOf(dayNum);
    }


    private void init() {
        textPaint=new TextPaint();
        textPaint.setTextSize(DensityUtils.dip2px(9.0f));
        //设置为粗体字
        Typeface font = Typeface.create("宋体", Typeface.BOLD);
        textPaint.setTypeface(font);
        filter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        dayNum = getDayNumber();

        // The holder is null here because init runs once per constructor. Setting this view as the
        // callback of the holder's drawable lets the drawable's invalidations reach
        // verifyDrawable.
        if (mDraweeHolder == null) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(R.drawable.default_square).build();

            mHierarchy = hierarchy;
            mDraweeHolder = DraweeHolder.create(hierarchy, getContext());
            mDraweeHolder.getTopLevelDrawable().setCallback(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is set again on attach because onDetachedFromWindow clears it.
        mDraweeHolder.getTopLevelDrawable().setCallback(this);
        mDraweeHolder.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDraweeHolder.onDetach();
        mDraweeHolder.getTopLevelDrawable().setCallback(null); // Separates DH from ImageView
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        mDraweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mDraweeHolder.onAttach();
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Without this check, invalidations from the holder's drawable would be ignored, because
        // the view accepts only its own drawables, and a loaded image would not appear until some
        // other redraw.
        if (drawable == mDraweeHolder.getTopLevelDrawable()) {
            return true;
        }
        return super.verifyDrawable(drawable);
    }

    /**
     * Passing the current controller as the old one lets Fresco reuse it rather than build a new
     * one.
     */
    public void setImageUri(String url) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(mDraweeHolder.getController())
                .build();
        mDraweeHolder.setController(controller);


    }


    /**
     * super.onDraw is not called, so only the holder's drawable is painted, stretched to the
     * measured size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = mDraweeHolder.getHierarchy().getTopLevelDrawable();
        //首先把图片画上去
        drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        drawable.draw(canvas);

        //画日期标志
        if (dayNum != null && !dayNum.isEmpty()) {
            // setDisplayDay does not invalidate, so turning the day text on or off takes effect on
            // the next redraw.
            if(isDisplayDay) {
                textPaint.setColor(mContext.getResources().getColor(R.color.kw_common_cl_white));
                canvas.setDrawFilter(filter);
                // The x position centers the text: with a width of 100 px and a text width of 20
                // px, drawing starts at 40. The baseline sits 12 dp above the bottom edge, and the
                // draw filter adds anti-aliasing and bitmap filtering to later draws on this
                // canvas.
                canvas.drawText(dayNum, (getWidth() - textPaint.measureText(dayNum)) / 2, getHeight() - DensityUtils.dip2px(12f), textPaint);
            }
        }
    }

    /**
     * Recomputes the day and forces a redraw; otherwise the day stays as computed at construction,
     * even after midnight passes.
     */
    public void refreshDate(){
        dayNum = getDayNumber();
        invalidate();
    }
    public void setDisplayDay(boolean isDisplayDay){
        this.isDisplayDay = isDisplayDay;
    }
}
