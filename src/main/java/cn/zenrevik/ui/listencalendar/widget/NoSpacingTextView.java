/*
 * Draws one line of text sized to its glyph bounds rather than to the font's line height, so tall
 * numerals carry no extra top or bottom space. The measured size and the drawn baseline both come
 * from the same Paint, whose size and colour callers can change. setText only stores the string,
 * so it must be called before the first measure and draw.
 */
package cn.zenrevik.ui.listencalendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.util.FontManager;

public class NoSpacingTextView extends View {

    private Rect mTextBounds;
    private Paint mPaint;
    private String text;

    public NoSpacingTextView(Context context) {
        this(context, null);
    }

    public NoSpacingTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoSpacingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTextBounds = new Rect();
        // Default look: regular typeface at 178dp in a fixed colour, all of which setTextSize and
        // setTextColor can override.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface(FontManager.getInstance().getRegularTypeface());
        mPaint.setTextSize(DensityUtils.dip2px(178f));
        mPaint.setColor(0xFFC69B6D);
    }

    public float getTextSize(){
        return mPaint.getTextSize();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and takes the tight glyph bounds plus 20px padding on
        // each axis.
        mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        setMeasuredDimension(mTextBounds.width() + 20, mTextBounds.height() + 20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        // Centres the glyphs on half the bounds height and draws from x = 0.
        float baseLineHeight = getBaselineY(mTextBounds.height() * 1.0f / 2, mPaint);
        canvas.drawText(text, 0, baseLineHeight, mPaint);
    }

    /**
     * 计算使文字垂直居中于centerY的基线位置
     *
     * FontMetrics.ascent     字体最高处的线
     * FontMetrics.descent    字体的最低处的线
     */
    private float getBaselineY(float centerY, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Half the font height minus descent gives the baseline offset, e.g. ascent -40 and
        // descent 10 give 25 - 10 = 15, so centre 30 puts the baseline at 45.
        float descent = (fm.descent - fm.ascent) / 2 - fm.descent;
        return centerY + descent;
    }
}
