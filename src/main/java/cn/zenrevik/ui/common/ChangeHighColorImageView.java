/*
 * Draws a layered badge centred in the view: a background image stretched to the size of a content
 * bitmap, a highlight bitmap tinted one chosen colour, and the content bitmap on top. scaleBitmap
 * decodes and scales the three bitmaps and stores their shared origin. onDraw calls it whenever
 * the measured width changes. changeHighColor swaps the tint filter and redraws. The applied skin,
 * the star theme and the custom flag pick which drawables are used.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.ixrovik.R;

import com.kuwo.skin.loader.SkinLoader;

public class ChangeHighColorImageView extends ImageView {
    private Context mContext;
    private Bitmap mBitmap;//resize过后的
    private Bitmap mBgBitmap;
    private Bitmap mHighColorBitmap;
    /**
     * Placeholder only; scaleBitmap overwrites it with a factor fitted to the view height before
     * any drawing uses it.
     */
    private float mScale = 0.7f;
    private Paint mPaint;//画笔
    private Paint mHighColorPaint;
    private int x, y;//x，y为mBitmap绘制在View中的坐标位置
    /**
     * Measured width at the last scaling. It starts at 0, so the first draw with a nonzero width
     * triggers scaling.
     */
    private int viewX;
    /**
     * Created lazily on the first changeHighColor call and reused for later calls.
     */
    private ColorMatrix mMatrix;
    private boolean isCustom;

    public ChangeHighColorImageView(Context context) {
        this(context, null);
    }

    public ChangeHighColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void scaleBitmap() {
        Matrix matrix = new Matrix();
        Bitmap bitmap = null;
        Bitmap bm_ = null;
        if (SkinLoader.getInstance().isSkinApplied() || isCustom) {
            if(StarThemeUtil.isStarTheme()){
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.high_color_alpa_content);
            } else {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.high_color_white_content);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.high_color_alpa_content);
        }
        // The content is fitted to 90% of the view height, e.g. height 100 and a 200 px tall
        // drawable give mScale 0.45 and a 90 px tall bitmap.
        mScale = getMeasuredHeight() * 0.9f / bitmap.getHeight();
        matrix.postScale(mScale, mScale);
        mBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();

        if (SkinLoader.getInstance().isSkinApplied() || isCustom) {
            if(StarThemeUtil.isStarTheme()){
                bm_ = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.high_color_mine_alpa);
            } else {
                bm_ = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.high_color_mine_white);
            }
        } else {
            bm_ = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.high_color_mine_alpa);
        }
        // The same matrix is reused, so the highlight gets the content's factor rather than its
        // own fit to the height.
        mHighColorBitmap = Bitmap.createBitmap(bm_, 0, 0,
                bm_.getWidth(), bm_.getHeight(), matrix, true);
        bm_.recycle();

        //背景图
        Bitmap bgBitmap = null;
        if (StarThemeUtil.isStarTheme()) {
            Drawable img_drawable = SkinLoader.getInstance().getDrawable(R.drawable.menu_bg);
            if (img_drawable != null) {
                bgBitmap = ((BitmapDrawable) img_drawable).getBitmap();
            }
        } else {
            bgBitmap = AppCoreManager.getInstance().getCurBkImage();
        }
        if (bgBitmap == null) {
            bgBitmap = AppCoreManager.getInstance().getDefaultSkinImg();
        }
        matrix.reset();
        // Separate x and y factors stretch the background to exactly the content bitmap's size,
        // without keeping its aspect ratio.
        float bgScale = mBitmap.getWidth() * 1.0f / bgBitmap.getWidth();
        float bgScale2 = mBitmap.getHeight() * 1.0f / bgBitmap.getHeight();
        matrix.postScale(bgScale, bgScale2);
        mBgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0,
                bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);
        viewX = getMeasuredWidth();
        // Centres the content, e.g. height 100 and bitmap height 90 give y = 50 - 45 = 5. The
        // background and highlight share this origin.
        x = getMeasuredWidth() / 2 - mBitmap.getWidth() / 2;
        y = getMeasuredHeight() / 2 - mBitmap.getHeight() / 2;
    }

    public void changeHighColor(int color) {
        if (mMatrix == null) mMatrix = new ColorMatrix();
        // RGB inputs are zeroed and replaced by constant offsets, while the alpha row keeps source
        // alpha. So every pixel takes the given colour, e.g. 0xFF3366 gives (255, 51, 102), and
        // keeps its own transparency.
        mMatrix.set(new float[] { 0, 0, 0, 0, Color.red(color), 0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color), 0, 0, 0, 1, 0 });
        mHighColorPaint.setColorFilter(new ColorMatrixColorFilter(mMatrix));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a width change rescales; a height change alone keeps the old bitmaps.
        boolean changeScale = viewX != getMeasuredWidth();
        if (changeScale) {
            scaleBitmap();
        }
        if(isCustom){
            // In custom mode a plain rectangle the size of the highlight bitmap replaces the
            // background image.
            mPaint.setColor(getResources().getColor(R.color.skin_white_bg));
            canvas.drawRect(x, y, x+mHighColorBitmap.getWidth(), y +mHighColorBitmap.getHeight(), mPaint);
        }else{
            canvas.drawBitmap(mBgBitmap, x, y, mPaint);
        }
        // Clears the colour set for the rectangle so the content bitmap is drawn with a default
        // paint.
        mPaint.reset();
        // Draw order matters: the tinted highlight lies over the background and under the content.
        canvas.drawBitmap(mHighColorBitmap, x, y, mHighColorPaint);
        canvas.drawBitmap(mBitmap, x, y, mPaint);
    }

    public void setCustom(boolean isCustom) {
        // Does not invalidate or rescale; the drawables chosen from this flag change only at the
        // next width-triggered scaling.
        this.isCustom = isCustom;
    }
}
