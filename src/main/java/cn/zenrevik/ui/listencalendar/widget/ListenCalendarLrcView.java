/*
 * A view that draws every lyric line stacked from the top, coloring lines up to the current one as
 * played and the rest as unplayed. For the LRCX lyric type, it also splits the current line at the
 * playback percentage. resume() starts a KwTimer with 50, and pause() or reset() stops it; each
 * tick asks the lyrics for the line index and percentage at the current LCPlayManager position and
 * invalidates only when either one has changed. onDraw queries the same position again, so the
 * drawing follows playback. Nothing is drawn until setLyrics supplies lyrics, and setScale
 * multiplies the current text size and line spacing.
 */
package cn.zenrevik.ui.listencalendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.KwTimer;
import cn.zenrevik.lib.R;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.ui.listencalendar.player.LCMediaPlayer;
import cn.zenrevik.ui.listencalendar.player.LCPlayManager;

import java.util.List;

/**
 * 听歌打卡，歌词显示View
 */
public class ListenCalendarLrcView extends View implements KwTimer.Listener {
    private boolean bRunning = false; // 是否正在播放中
    private ILyrics iLyrics = null; // 歌词实例
    private Rect rcText = new Rect();
    /**
     * curPercentage and curPlayPos hold the last line index and percentage seen, so UpdateView can
     * skip redraws when neither has moved.
     */
    private int curPercentage = 0;
    private int curPlayPos;
    private KwTimer timer;
    private Paint lyricPaint;
    /**
     * -1 means no position is being held; see getCurrentPlayTime.
     */
    private int mFirstPlayInitTime = -1;
    private int lyricHighColor = Color.parseColor("#ffffff"); //已播放过歌词色值
    private int mNotPlayingColor = Color.parseColor("#99ffffff"); //未播放歌词色值
    private int lineHeight; // 歌词行间距
    private LyricsDefine.LyricsPlayInfo lyricPlayInfo = new LyricsDefine.LyricsPlayInfo();

    public ListenCalendarLrcView(Context context) {
        super(context);
        init();
    }

    public ListenCalendarLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void pause() {
        bRunning = false;
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
    }

    public void reset() {
        curPercentage = 0;
        curPlayPos = 0;
        if(lyricPlayInfo != null) {
            lyricPlayInfo.reset();
        }
        bRunning = false;
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
    }

    public void resume() {
        bRunning = true;
        if (timer != null && !timer.isRunning()) {
            timer.start(50);
        }
        invalidate();
    }

    public void setLyrics(ILyrics lyrics) {
        this.iLyrics = lyrics;
    }

    /**
     * 设置歌词色值
     *
     * @param highColor 已播过部分，歌词色值
     * @param normalColor 未播到部分，歌词色值
     */
    public void setLyricTextColor(int highColor, int normalColor) {
        this.lyricHighColor = highColor;
        this.mNotPlayingColor = normalColor;
    }

    /**
     * Scales compound. Calling setScale(1.5f, 2f) twice makes the text 2.25 times and the spacing
     * 4 times the values from init, and the spacing is truncated to an int after each call.
     */
    public void setScale(float txtScale, float spanScale) {
        float textSize = lyricPaint.getTextSize();
        lyricPaint.setTextSize(textSize * txtScale);
        lineHeight = (int)(lineHeight * spanScale);
    }

    private void init(){
        // Replaces the field's default unplayed color with a resource color, so setLyricTextColor
        // only takes effect when called after construction.
        mNotPlayingColor = getResources().getColor(R.color.kw_common_cl_white_alpha_60);
        timer = new KwTimer(this);
        lyricPaint = new Paint();
        lyricPaint.setAntiAlias(true);
        lyricPaint.setColor(Color.BLACK);
        lyricPaint.setStrokeWidth(1);
        lyricPaint.setTextAlign(Paint.Align.LEFT);
        lyricPaint.setTextSize(DensityUtils.dip2px(17));
        lyricPaint.setFakeBoldText(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            lyricPaint.setLetterSpacing(0.1f);
        }
        lineHeight = DensityUtils.dip2px(25);
    }

    public void UpdateView() {
        // The view redraws only while it is running and the lyrics report a position; an unchanged
        // line and percentage leaves it as it is.
        if (!bRunning)
            return;
        if (iLyrics == null) {
            return;
        }

        if (!updatePlayInfo()) {
            return;
        }
        int playpos = lyricPlayInfo.lineIndex;
        if (playpos != curPlayPos
                || lyricPlayInfo.percentage != curPercentage) {
            curPercentage = lyricPlayInfo.percentage;
            this.curPlayPos = playpos;
            invalidate();
        }
    }
    /**
     *  获取歌词信息
     * @return 是否获取到歌词信息成功
     */
    private boolean updatePlayInfo() {
        return iLyrics != null && iLyrics.getNowPlaying(getCurrentPlayTime(), lyricPlayInfo);
    }

    /**
     *  获取当前播放进度
     * @return 音频当前播放的进度值
     */
    private int getCurrentPlayTime() {
        int currentPos = LCPlayManager.getInstance().getCurrentPosition();
        // While the player is in INITIALIZED status, the first position read is stored and
        // returned on every later call, so the lyrics stay put; any other status clears the stored
        // value back to -1.
        if(LCPlayManager.getInstance().getStatus() == LCMediaPlayer.Status.INITIALIZED) {
            if(mFirstPlayInitTime == -1) {
                mFirstPlayInitTime = currentPos;
            }
            currentPos = mFirstPlayInitTime;
        } else {
            mFirstPlayInitTime = -1;
        }
        return currentPos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        lyricPaint.setAlpha(0xff);
        if (iLyrics == null) {
            return;
        }

        int totalHeight = 0;
        List<String> sentences = iLyrics.getAllSentences();
        // The return value is ignored here, so if the lookup fails, the lines are drawn with
        // whatever lyricPlayInfo held before.
        updatePlayInfo();
        int curLine = lyricPlayInfo.lineIndex; //歌词当前播放句子index
        int index = -1;
        for (String text : sentences) {
            index++;
            curPlayPos = curLine;
            curPercentage = lyricPlayInfo.percentage;
            if(index <= curLine) {
                lyricPaint.setColor(lyricHighColor);
            } else {
                lyricPaint.setColor(mNotPlayingColor);
            }
            lyricPaint.getTextBounds(text, 0, text.length(), rcText);
            // Each line's baseline is its top offset plus the height of its text bounds; lines
            // advance by lineHeight whatever the text size.
            int j = totalHeight + rcText.height();
            if (index == curLine) {
                if (iLyrics.getType() == LyricsDefine.LyricsType.LRCX) {
                    canvas.save();
                    int width = rcText.width() + 10;
                    int hl = width * curPercentage / 100;
                    rcText.set(0, totalHeight, hl, lineHeight + totalHeight);
                    canvas.clipRect(rcText);
                    canvas.drawText(text, 0, j, lyricPaint);
                    canvas.restore();
                    // A second pass repaints the same text in the unplayed color, and the clip
                    // keeps it off the already-played part.
                    lyricPaint.setColor(mNotPlayingColor);
                    canvas.save();
                    rcText.set(hl, totalHeight, width, lineHeight + totalHeight);
                    canvas.clipRect(rcText);
                    canvas.drawText(text, 0, j, lyricPaint);
                    canvas.restore();
                } else {
                    // Current lines of any other lyric type are drawn whole in the played color.
                    canvas.drawText(text, 0, j, lyricPaint);
                }
            } else {
                canvas.drawText(text, 0, j, lyricPaint);
            }
            totalHeight += lineHeight;
        }

    }

    @Override
    public void onTimer(KwTimer aTimer) {
        UpdateView();
    }
}
