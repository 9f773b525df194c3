/*
 * Custom view that draws lyric lines centered and highlights the playing line in the theme color,
 * placing that line at the vertical middle. Callers hand over lyrics through refresh_lyricview and
 * then call UpdateView repeatedly; it asks the lyrics for the current line and percentage and
 * invalidates only when one of them changed. onDraw redoes that lookup and lays every visible line
 * out from it. setFullLyric switches between a three-line strip and wrap-content height with faded
 * edge lines; with no lyrics a placeholder string is drawn instead.
 */
package cn.zenrevik.ui.listenmusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import app.core.mod.manager.UserManager;

import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

import java.util.List;

public class ListenLyricView extends View {
    /**
     * Pixels that scrollOffset grows by on each draw while it is below lineHeight; it is then
     * capped at lineHeight.
     */
    final int SCROLL_INCREMENT = 4;
    static final String Tag = "ListenLyricView";

    private ILyrics lyrics;
    private Paint lyricPaint;
    int startpos;
    private int lineHeight;
    /**
     * Subtracted from the first line's top in onDraw; at its resting value of lineHeight it lifts
     * the playing line one line above startpos.
     */
    private int scrollOffset;

    private int curPlayPos;
    private int prePlayPos = -1;
    /**
     * Offset passed with lyricInfo to getNowPlaying on every lookup; it comes from the last
     * successful refresh_lyricview.
     */
    private int play_offset = 0;
    int curPercentage = 0;

    /**
     * Single output holder that each getNowPlaying call fills, so no object is allocated per
     * frame.
     */
    LyricsDefine.LyricsPlayInfo lyricInfo = new LyricsDefine.LyricsPlayInfo();
    private Rect rcDrawLine = new Rect();

    boolean bfullMode = false;

    public ListenLyricView(Context context) {
        super(context);
        init();
    }

    public ListenLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        lineHeight = DensityUtils.dpToPx(30.0F);
        scrollOffset = lineHeight;
        lyricPaint = new Paint();
        lyricPaint.setAntiAlias(true);
        lyricPaint.setColor(Color.BLACK);
        lyricPaint.setStrokeWidth(1.0F);
        lyricPaint.setTextAlign(Paint.Align.CENTER);
        int tSize = 15;
        // Text size comes from an integer resource in dp; if reading it throws, 15 is used.
        try {
            tSize = getContext().getResources().getInteger(
                    R.integer.lyric_textSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shared text paint gets the raw number, while lyricPaint gets it converted to pixels.
        UserManager.getTextPaint().setTextSize(tSize);
        lyricPaint.setTextSize(DensityUtils.dpToPx(tSize));
    }

    public void refresh_lyricview(LyricsDefine.DownloadStatus status,
                                  ILyrics lyric, int offset) {
        // A failed download or null lyrics leaves the previously shown lyrics and offset in place.
        if (status != LyricsDefine.DownloadStatus.SUCCESS || lyric == null) {
            return;
        }
        lyrics = lyric;
        play_offset = offset;

        invalidate();
    }

    public void release() {
    }

    void resume() {
        // Syncs the stored line to the current one and resets scrolling, so the next draw starts
        // at rest.
        if (lyrics != null && lyrics.getNowPlaying(play_offset, lyricInfo)) {
            prePlayPos = lyricInfo.lineIndex;
            scrollOffset = lineHeight;
        }
        invalidate();
    }

    void pause() {
    }

    public void UpdateView() {
        if (lyrics == null) {
            return;
        }
        if (!lyrics.getNowPlaying(play_offset, lyricInfo)) {
            return;
        }
        // Redraws only when the line, the progress percentage or the scroll state differs from the
        // last draw, so frequent polling does not repaint every tick.
        if (lyricInfo.lineIndex != curPlayPos
                || scrollOffset != lineHeight
                || lyricInfo.percentage != curPercentage) {
            curPercentage = lyricInfo.percentage;
            curPlayPos = lyricInfo.lineIndex;
            invalidate();
        }
        return;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = super.getWidth();
        int height = super.getHeight();


        int top = 0;
        int bottom = 0;

        // Baseline one line below the vertical center, e.g. height 300 and lineHeight 90 give 240.
        startpos = 0 + (height + 0) / 2 + lineHeight;

        lyricPaint.setColor(Color.WHITE);
        lyricPaint.setAlpha(255);
        if (lyrics == null) {
            canvas.drawText("好音质 用悦音", width / 2, startpos + 0, lyricPaint);
            return;
        }

        List<String> lines = lyrics.getAllSentences();
        // The return value is ignored, so if the lookup fails lyricInfo keeps the values from the
        // previous lookup.
        lyrics.getNowPlaying(play_offset, lyricInfo);


        int playLineID = lyricInfo.lineIndex;
        if (playLineID != prePlayPos) {
            prePlayPos = playLineID;
        }

        // An index of -1 snaps the scroll to its resting value.
        if (playLineID == -1) {
            scrollOffset = lineHeight;
        }

        if (scrollOffset < lineHeight) {
            scrollOffset += SCROLL_INCREMENT;
        } else {
            scrollOffset = lineHeight;
        }

        top = -prePlayPos * lineHeight - scrollOffset + startpos;
        bottom =  top + lineHeight;
        rcDrawLine.set(0, top, width, bottom);
        int i = -1;
        for (String item : lines) {
            i++;
            // Lines fully above the view are not drawn, but the rectangle still advances so later
            // lines keep their positions.
            if (rcDrawLine.bottom < 0) {
                rcDrawLine.offset(0, lineHeight);
                continue;
            }
            // Stops once a line starts more than one line height below the bottom edge.
            if (rcDrawLine.top - lineHeight > height) {
                break;
            }

            // 当前播放行使用主题色
            if (i == playLineID) {
                // Color is set before alpha because setColor also replaces the paint's alpha.
                lyricPaint.setColor(ControlsHider.getInstance().
                        getThemeColor());
            } else {
                lyricPaint.setColor(App.getInstance().getResources().getColor(
                        R.color.skin_desc_color));
            }
            // In full mode, lines near the top two line heights or within the last line height are
            // drawn at alpha 120.
            if(bfullMode) {
                if (rcDrawLine.bottom < lineHeight + lineHeight || rcDrawLine.top > height - lineHeight) {
                    lyricPaint.setAlpha(120);
                } else {
                    lyricPaint.setAlpha(255);
                }
            }else{
                lyricPaint.setAlpha(255);
            }

            curPlayPos = playLineID;
            if (i == playLineID) {
                // Text is drawn with its baseline at the rectangle's top, horizontally centered
                // because the paint aligns to center.
                canvas.drawText(item, (rcDrawLine.left + rcDrawLine.right)/2, rcDrawLine.top, lyricPaint);
            } else {
                canvas.drawText(item, (rcDrawLine.left + rcDrawLine.right)/2, rcDrawLine.top, lyricPaint);
            }
            rcDrawLine.offset(0, lineHeight);
        }


    }

    /**
     * Full mode lets the height wrap content; otherwise the view is three line heights tall, e.g.
     * 270 px for 90 px lines.
     */
    public void setFullLyric(boolean fullMode)
    {
        bfullMode = fullMode;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(fullMode){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else
            layoutParams.height = lineHeight * 3;
        setLayoutParams(layoutParams);
        invalidate();

    }
}
