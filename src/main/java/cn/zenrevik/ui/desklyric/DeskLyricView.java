/*
 * Draws desktop lyrics as two text rows on a TextView, with the sung part of the current line in
 * the front color and the rest in the back color. Construction loads size and color choices from
 * resource arrays and ConfigStore, then builds three paints. A RefreshTimer started by resume
 * calls onTimer, which posts an invalidate. onDraw then checks the lyrics manager's search status
 * and either draws a status message or calls drawLyrics. drawLyrics gets the current line and its
 * progress at the player's position, puts even lines on the top row left aligned and odd lines on
 * the bottom row right aligned, and shows the following line on the other row.
 */
package cn.zenrevik.ui.desklyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.base.utils.RefreshTimer.TimerCallback;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.ixrovik.R;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;

import java.util.List;

public class DeskLyricView extends TextView implements TimerCallback {
    public static final String TAG = "DeskLyricView";
    private Paint mMyPaint = null;// 前端画笔
    private Paint mBackPaint = null;// 后端画笔
    private Paint mShadowPaint = null;// 边缘画笔
    /**
     * Set while drawLyrics runs; onDraw skips drawing while it is still set.
     */
    private boolean mIsDrawing = false;
    /**
     * Reused for every frame; getNowPlaying fills in the line index and percentage.
     */
    private LyricsDefine.LyricsPlayInfo lyricInfo = new LyricsDefine.LyricsPlayInfo();
    private int mFrontColor;
    private int mBackColor = 0xFFFFFFFF;// 背景色
    private int mShadowColor = 0xFF272727;
    /**
     * Resource arrays indexed by the user's color and size settings; setLrcColor and setTextSize
     * take indexes into them.
     */
    private int[] arrFrontColor;
    private int[] arrTsize;
    private float mTextSizef = 0;

    /**
     * Baselines of the top and bottom text rows in pixels, converted from dp values in initData.
     */
    private float mLrcY1 = 0.0f;
    private float mLrcY2 = 0.0f;
    /**
     * Bottom edges of the clip bands: the top band spans 0 to mRectY1 and the bottom band spans
     * mRectY1 to mRectY2.
     */
    private float mRectY1 = 0.0f;
    private float mRectY2 = 0.0f;

    private float mMsgY = 0.0f;
    private RefreshTimer timer;
    private OnClickListener mClickListener = null;

    /**
     * Scroll offsets of a long line on the bottom row (offSetX2) and top row (offSetX1); they are
     * zero or negative, and each is reset to zero when the other row becomes current.
     */
    private float offSetX2 = 0.0f;
    private float offSetX1 = 0.0f;

    public DeskLyricView(Context context) {
        super(context);
        // initData must run before the paints are built, because initPaint and setFrontPaint read
        // mTextSizef and mFrontColor.
        initData(context);
        // 前后景画笔初始化
        initAllPaint();
    }

    public DeskLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        // 前后景画笔初始化
        initAllPaint();
    }

    public DeskLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
        // 前后景画笔初始化
        initAllPaint();
    }

    public View.OnClickListener getClickListener() {
        return this.mClickListener;
    }

    /**
     * Needs a lyrics object and a successful getNowPlaying at the current playback position;
     * otherwise it draws a status message at mMsgY and returns.
     */
    private void drawLyrics(Canvas canvas) {
        mIsDrawing = true;
        ILyrics lyrics = UserManager.getLyricsMgr().getLyrics();
        if (lyrics == null) {
            mIsDrawing = false;
            String sSearch = "正在搜索歌词...";
            canvas.drawText(sSearch, 0, mMsgY, mMyPaint);
            return;
        }

        List<String> allSentences = lyrics.getAllSentences();
        if (!lyrics.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), lyricInfo)) {
            mIsDrawing = false;
            String sLoad = "正在加载歌词...";
            canvas.drawText(sLoad, 1, mMsgY + 1, mShadowPaint);
            canvas.drawText(sLoad, 0, mMsgY, mMyPaint);
            return;
        }

        final int curLine = lyricInfo.lineIndex;
        String strCurrent = allSentences.get(curLine);
        float wCurrent = getSentenceLength(strCurrent);

        if (curLine % 2 == 0) {

            offSetX2 = 0.0f;
            // 进度条
            float wPercent = lyricInfo.percentage * wCurrent / 100;

            float centerWidth = getWidth();
            // Lines wider than the view scroll left once 30 percent is sung, 7 px per frame, until
            // the line end reaches the right edge. With a 500 px line in a 400 px view the offset
            // steps 0, -7, ... -98, -105, then stops because 500 - 400 - 105 is negative.
            if (wCurrent > centerWidth && lyricInfo.percentage > 30) {
                if (wCurrent - centerWidth + offSetX1 > 0) {
                    offSetX1 -= 7;
                }

                canvas.save();
                canvas.clipRect(0, 0, offSetX1 + wPercent, mRectY1);
                // The shadow copy is drawn 1 px right and down, under the colored text.
                canvas.drawText(strCurrent, 1 + offSetX1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(strCurrent, offSetX1, mLrcY1, mMyPaint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(wPercent + offSetX1, 0, wCurrent, mRectY1);
                canvas.drawText(strCurrent, 1 + offSetX1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(strCurrent, offSetX1, mLrcY1, mBackPaint);
                canvas.restore();

            } else {
                // Width of the sung part is percentage times line width over 100; at 25 percent of
                // a 400 px line that is 100 px. The front paint is clipped left of it and the back
                // paint right of it, so the color boundary moves along the same text.
                canvas.save();
                canvas.clipRect(0, 0, wPercent, mRectY1);
                canvas.drawText(strCurrent, 1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(strCurrent, 0, mLrcY1, mMyPaint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(wPercent, 0, wCurrent, mRectY1);
                canvas.drawText(strCurrent, 1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(strCurrent, 0, mLrcY1, mBackPaint);
                canvas.restore();
            }

            // The following line, or a dotted placeholder when it is an empty string, is drawn
            // right aligned on the bottom row in the back color; after the last line nothing is
            // drawn.
            if (allSentences.size() > curLine + 1) {
                String strNext = "......";
                if (!allSentences.get(curLine + 1).equals("")) {
                    strNext = allSentences.get(curLine + 1);
                }

                float wNext = getPositionToLeft(strNext);
                canvas.drawText(strNext, wNext + 1, mLrcY2 + 1, mShadowPaint);
                canvas.drawText(strNext, wNext, mLrcY2, mBackPaint);
            }
        } else {

            offSetX1 = 0.0f;
            String strNext = "......";
            // The current odd line is right aligned: wNext is its left edge, and every clip and
            // draw position on this row is shifted by it.
            float wNext = getPositionToLeft(strCurrent);
            // 进度条
            float wPercent = lyricInfo.percentage * wCurrent / 100;

            final float centerWidth = getWidth();
            // Same scrolling rule as the top row, using offSetX2.
            if (wCurrent > centerWidth && lyricInfo.percentage > 30) {
                if (wCurrent - centerWidth + offSetX2 > 0) {
                    offSetX2 -= 7;
                }

                canvas.save();
                canvas.clipRect(wNext, mRectY1, wNext + wPercent + offSetX2, mRectY2);
                canvas.drawText(strCurrent, wNext + 1 + offSetX2, mLrcY2 + 1, mShadowPaint);
                canvas.drawText(strCurrent, wNext + offSetX2, mLrcY2, mMyPaint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(wNext + wPercent + offSetX2, mRectY1, wCurrent + wNext, mRectY2);
                canvas.drawText(strCurrent, wNext + 1 + offSetX2, mLrcY2 + 1, mShadowPaint);
                canvas.drawText(strCurrent, wNext + offSetX2, mLrcY2, mBackPaint);
                canvas.restore();

            } else {

                canvas.save();
                canvas.clipRect(wNext, mRectY1, wNext + wPercent, mRectY2);
                canvas.drawText(strCurrent, wNext + 1, mLrcY2 + 1, mShadowPaint);
                canvas.drawText(strCurrent, wNext, mLrcY2, mMyPaint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(wNext + wPercent, mRectY1, wCurrent + wNext, mRectY2);
                canvas.drawText(strCurrent, wNext + 1, mLrcY2 + 1, mShadowPaint);
                canvas.drawText(strCurrent, wNext, mLrcY2, mBackPaint);
                canvas.restore();
            }

            // The following line goes left aligned on the top row.
            if (allSentences.size() > curLine + 1) {
                if (!allSentences.get(curLine + 1).equals("")) {
                    strNext = allSentences.get(curLine + 1);
                }
                canvas.drawText(strNext, 1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(strNext, 0, mLrcY1, mBackPaint);
            }
        }
        mIsDrawing = false;
    }

    /**
     * Returns the x that right aligns the trimmed text, for example 400 - 300 = 100 for a 300 px
     * text in a 400 px view. Text as wide as the view or wider gets 0, so it starts at the left
     * edge.
     */
    private float getPositionToLeft(String text) {
        text = text.trim();
        float tLen = getSentenceLength(text);
        final float centerWidth = getWidth();
        if (tLen < centerWidth) {
            return (centerWidth - tLen);
        } else {
            return 0;
        }
    }

    /**
     * Trims the text and measures it with the front paint; all three paints share one text size,
     * so this width holds for each of them.
     */
    private float getSentenceLength(String aSentence) {
        aSentence = aSentence.trim();
        return mMyPaint.measureText(aSentence);
    }

    private void initAllPaint() {
        setFrontPaint();
        setBackPaint();
        setShadowPaint();
    }

    private void initData(Context c) {
        this.timer = new RefreshTimer(this);
        arrFrontColor = c.getResources()
                .getIntArray(R.array.desk_lyric_front_color_value);
        arrTsize = c.getResources().getIntArray(
                R.array.desklyr_text_size_default_value);
        // Vertical positions are given in dp and converted to pixels so the layout keeps its shape
        // across screen densities.
        mMsgY = DensityUtils.dip2px(getContext(), 45.0f);

        mLrcY1 = DensityUtils.dip2px(getContext(), 28.0f);
        mLrcY2 = DensityUtils.dip2px(getContext(), 65.0f);
        mRectY1 = DensityUtils.dip2px(getContext(), 38.0f);
        mRectY2 = DensityUtils.dip2px(getContext(), 76.0f);
        AppLogger.logToDebugFile("DENSITY", "mMsgY-" + mMsgY + "-mLrcY1-" + mLrcY1 + "-mRectY1-" + mRectY1);

        int FLAG_DEFAULT_TEXT_SIZE = 1;
        // A missing setting gives -1, which falls back to index 1; only indexes 0 to 2 are
        // accepted.
        int textSize = (int) ConfigStore.getLongValue("", "desk_lrc_text_size", -1L);
        try {
            if (textSize >= 0 && textSize <= 2) {
                mTextSizef = arrTsize[textSize];
            } else {
                mTextSizef = arrTsize[FLAG_DEFAULT_TEXT_SIZE];
            }
        } catch (IndexOutOfBoundsException e) {
            // If the array is shorter than the index, it is reloaded, and index 1 is used only
            // when it has exactly 3 entries; otherwise the size is a fixed 25.
            arrTsize = c.getResources()
                    .getIntArray(R.array.desklyr_text_size_default_value);
            if (arrTsize.length == 3) {
                mTextSizef = arrTsize[FLAG_DEFAULT_TEXT_SIZE];
            } else {
                mTextSizef = 25.0f;
            }
        }
        int FLAG_DEFAULT_COLOR = 1;
        // The color setting works the same way, with indexes 0 to 4, a five-entry array and a
        // fixed fallback color.
        int textColor = (int) ConfigStore.getLongValue("", "desk_lrc_text_color", -1L);
        try {
            if (textColor >= 0 && textColor <= 4) {
                mFrontColor = arrFrontColor[textColor];
            } else {
                mFrontColor = arrFrontColor[FLAG_DEFAULT_COLOR];
            }
        } catch (IndexOutOfBoundsException e) {
            arrFrontColor = c.getResources().getIntArray(
                    R.array.desk_lyric_front_color_value);
            if (arrFrontColor.length == 5) {
                mFrontColor = arrFrontColor[FLAG_DEFAULT_COLOR];
            } else {
                mFrontColor = 0xFFFF9B03;
            }
        }
    }

    private void initPaint(Paint paint) {
        paint.setAntiAlias(true); // 设置抗锯齿
        paint.setTextSize(mTextSizef);
    }

    /**
     * color is an index into arrFrontColor, not a color value. Only the front paint changes, and
     * postInvalidate lets this be called off the UI thread.
     */
    public void setLrcColor(int color) {
        // 颜色
        int f = color;
        mFrontColor = arrFrontColor[f];
        mMyPaint.setColor(mFrontColor);

        postInvalidate();
    }

    /**
     * Keeps the listener without passing it to View, so the view's own click handling never calls
     * it; callers fetch it through getClickListener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.mClickListener = l;
    }

    /**
     * size is an index into arrTsize; all three paints get the new size, and requestLayout lets
     * the view remeasure.
     */
    public void setTextSize(int size) {
        mTextSizef = arrTsize[size];
        mMyPaint.setTextSize(mTextSizef);
        mBackPaint.setTextSize(mTextSizef);
        mShadowPaint.setTextSize(mTextSizef);
        postInvalidate();
        requestLayout();
    }

    // 背景画笔
    private void setBackPaint() {
        if (mBackPaint == null) {
            mBackPaint = new Paint();
        }
        initPaint(mBackPaint);
        mBackPaint.setColor(mBackColor);
    }

    // 前景画笔
    private void setFrontPaint() {
        if (mMyPaint == null) {
            mMyPaint = new Paint();
        }
        initPaint(mMyPaint);
        mMyPaint.setColor(mFrontColor);
    }

    // 阴影画笔
    private void setShadowPaint() {
        if (mShadowPaint == null) {
            mShadowPaint = new Paint();
        }
        initPaint(mShadowPaint);
        mShadowPaint.setColor(mShadowColor);
    }

    private void updateLrcView() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Status messages take priority over lyrics: SEARCHING shows a searching note, while
        // INITIALIZATION, FAIL and CANCEL show a fixed tip, each with its 1 px shadow.
        LyricsDefine.LyricsSearchStatus status = UserManager.getLyricsMgr().getLyricsSearchStatus();
        if (status == LyricsDefine.LyricsSearchStatus.SEARCHING) {
            String sSearch = "正在搜索歌词...";
            canvas.drawText(sSearch, 1, mMsgY + 1, mShadowPaint);
            canvas.drawText(sSearch, 0, mMsgY, mMyPaint);
            return;
        }

        if (status == LyricsDefine.LyricsSearchStatus.INITIALIZATION
                || status == LyricsDefine.LyricsSearchStatus.FAIL
                || status == LyricsDefine.LyricsSearchStatus.CANCEL) {
            final String sTips = "好音质 用乐听";
            canvas.drawText(sTips, 1, mMsgY + 1, mShadowPaint);
            canvas.drawText(sTips, 0, mMsgY, mMyPaint);
            return;
        }

        // Skips this frame if an earlier drawLyrics has not cleared mIsDrawing.
        if (mIsDrawing)
            return;
        drawLyrics(canvas);
    }

    @Override
    public void onTimer(RefreshTimer timer) {
        updateLrcView();
    }

    /**
     * pause and resume stop and restart the timer whose ticks drive redraws through onTimer;
     * resume passes 50 to start.
     */
    void pause() {
        this.timer.stop();
    }

    void resume() {
        this.timer.start(50);
    }

}
