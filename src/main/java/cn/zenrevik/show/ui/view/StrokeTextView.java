/*
 * Draws outlined text by running TextView's own drawing twice per frame. The first pass uses a
 * thick fill-and-stroke paint in the stroke color, and the second restores the paint and draws the
 * normal text on top. Each pass gets its color by writing TextView's private current-text-color
 * field through reflection instead of calling the public setter.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

import java.lang.reflect.Field;

/**
 * 带描边的文本
 */
public class StrokeTextView extends TextView {
	private float strokeWidth;
	private int strokeColor;

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
		// Width comes from the styleable attribute at index 1 and defaults to 4; the color at
		// index 0 defaults to 0, which makes onDraw skip the outline.
		strokeWidth = a.getInt(1, 4);
		strokeColor = a.getColor(0, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float f;
		int curTextColor;
		// A width of zero or less, or color 0, falls back to one plain draw.
		if (strokeWidth <= 0f || (strokeColor == 0)) {
			super.onDraw(canvas);
			return;
		}
		// 画文字边框
		TextPaint paint = getPaint();
		// Color, width and style are saved so the shared paint from getPaint is left exactly as
		// before once both passes are done.
		curTextColor = getCurrentTextColor();
		f = paint.getStrokeWidth();

		// 获取画笔样式：实心(FILL)、空心(Stroke)、空心且实心
		Paint.Style s = paint.getStyle();

		// 使用反射机制将TextView的mCurTextColor属性值设置为描边颜色
		setTextColorUseReflection(strokeColor);

		// 设置画笔宽度
		paint.setStrokeWidth(strokeWidth);
		// 设置画笔的样式
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// 画出描边部分的文字
		super.onDraw(canvas);

		// 设置颜色为原来的颜色
		setTextColorUseReflection(curTextColor);
		// 设置画笔宽度为原来的宽度
		paint.setStrokeWidth(f);
		// 还原成原来的画笔样式
		paint.setStyle(s);

		// 画出原来颜色的文字
		super.onDraw(canvas);
	}

	/**
	 * 利用反射机制使用TextView的mCurTextColor改变显示颜色
	 */
	private void setTextColorUseReflection(int color) {
		Field textColorField;
		try {
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.setInt(this, color);
			textColorField.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
