/*
 * Draws the lyrics of the playing track as a vertical list centred on the current line, and lets
 * the user drag the list to pick a new playback time. The RefreshTimer started in resume calls
 * onTimer, which runs UpdateView; UpdateView invalidates only when the status, the current line,
 * the word progress or the scroll animation has changed, and onDraw then lays out every sentence
 * from the lyrics manager. Touches go through onTouch: vertical movement past the touch slop
 * switches to Draging, which turns the drag distance into dragCurTime. After release, keepStill
 * holds the list for 3 seconds with a dotted time line and a play-from-here button. Call resume
 * and pause to start and stop refreshing, and release to detach the observers and drop the timer.
 */
package cn.zenrevik.ui.nowplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout.LayoutParams;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.lyrics.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsPlayInfo;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsSearchStatus;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.lockscreen.LockScreenActivity;

import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.LyricObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.List;

public class DrawLyricView extends View implements View.OnTouchListener,
		RefreshTimer.TimerCallback {

	static final String Tag = "DrawLyricView";

	private Context mContext;
	
	/**
	 * Vertical anchor recomputed by getDirtyRc and onDraw; Draging and isHitPlayNow read whatever
	 * value the last draw left.
	 */
	int startpos;
	RefreshTimer timer;
	private final int marginLR = DensityUtils.dip2px(10);//默认距离两侧的偏移量  现在是居中 所以距离两侧都是10
	/**
	 * Scroll animation progress in pixels, from 0 up to lineHeight; lineHeight means the list has
	 * settled on the current line.
	 */
	private int scrollOffset; 
	private int playWidth;//拖动歌词组件缩略图宽度
	private final int dotRadious = DensityUtils.dip2px(1);//分割线点的半径
	private final int dividerSpace = DensityUtils.dip2px(8);//分割线点的距离
	
	private int mGrayColor = Color.parseColor("#cecece");
	private int mNotPlayingColor = Color.parseColor("#99ffffff");
	/**
	 * Placeholder only; init replaces it with the scaled system touch slop.
	 */
	private int mTouchSlop = 32;
	private boolean bDragLyric = false;
	/**
	 * Only startDragTopY starts at -1, the sentinel for no drag anchor; dragStartY and dragStartX
	 * start at 0.
	 */
	private float dragStartY, dragStartX,startDragTopY = -1;
	/**
	 * Signed distance from the drag start; positive means the finger moved down, which brings
	 * earlier lines into view.
	 */
	private float draglength;
	/**
	 * Line index that the scroll animation targets; -1 until a line is known.
	 */
	private int prePlayPos = -1;
	/**
	 * Line index seen by the last draw, compared in UpdateView to decide whether to redraw.
	 */
	private int curPlayPos;
	private boolean bRunning = false;
	private int tmpDragCurTime;//拖动结束时保存的拖动歌词时间
	
	/**
	 * Row being laid out; its top is used as the text baseline and it moves down one lineHeight
	 * per sentence.
	 */
	private Rect rcDrawLine = new Rect();
	/**
	 * Reused for text bounds and then as the clip rectangle in word-by-word drawing.
	 */
	Rect rcText = new Rect();
	boolean bfullMode = false;
	/**
	 * Progress within the current line as a percentage, 0 to 100.
	 */
	int curPercentage = 0;
	/**
	 * True highlights the whole current line; false highlights it only up to curPercentage.
	 */
	boolean bLineLyric = false;
	boolean bMustLineLyric = false;  //必须使用逐行歌词
	public Resources resources;
	
	/**
	 * Pixels added to scrollOffset on each draw while the list slides to a new line.
	 */
	final int SCROLL_INCREMENT = 4;
    private int mTextSize;

    private boolean keepStill;  //拖动结束之后，保持一段时间的静止状态
    private int lineHeight;
	/**
	 * setLyricTextSize gives this the same value as mTextSize for every size.
	 */
	private int mHighLightTextSize;
	private Paint lyricPaint, dragPaint, dragLinePaint;
    private int dragCurTime;  //由拖动造成的歌词跳动，正在拖动的歌词时间
	
	/**
	 * The ordinal of these values is what gets stored in ConfigStore.
	 */
	public enum LyricSize{
		Small,
		Middle,
		Large;
		
		/**
		 * Maps a stored ordinal back to a size; out of range falls back to Middle, so 2 gives
		 * Large and 5 gives Middle.
		 */
		public static LyricSize valueOf(int val){
			if(val < 0 || val >= values().length)
				return Middle;
			
			return values()[val];
		}
	}
	
	/**
	 * Cached search status. UpdateView redraws when it changes, and onTouch allows drags only
	 * while it is SUCCESS.
	 */
	LyricsSearchStatus lyricstatus = LyricsSearchStatus.INITIALIZATION;
	

	/**
	 * Both constructors run init, so observers are attached as soon as the view exists.
	 */
	public DrawLyricView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public DrawLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	/**
	 * Switches between the full-screen list (wrap content, 45dp top margin) and the mini view that
	 * is three lines high. The layout params must be RelativeLayout.LayoutParams, or the cast
	 * throws.
	 */
	public void setFullLyric(boolean bfull) {
		// removeCallbacks returns true only when a still period is pending; running it at once
		// ends keepStill before the layout changes.
		if(removeCallbacks(continueLyric)) {
			continueLyric.run();
		}
		
		bfullMode = bfull;

        LayoutParams lp = (LayoutParams) getLayoutParams();
		if(bfull){
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.setMargins(0, DensityUtils.dip2px(45), 0, lp.bottomMargin);
		}else{
			// With a lineHeight of 80 px the mini view is 240 px tall.
			lp.height = 3 * lineHeight;
			lp.setMargins(0, 0, 0, lp.bottomMargin);
		}
		setLayoutParams(lp);
		
		invalidate();
	}
	
	private OnCustomClickListener clickListener;
	
	/**
	 * onTouching reports press and release; onClickEvent reports taps that were not drags.
	 */
	public interface OnCustomClickListener{
		public void onClickEvent(MotionEvent event);
		public void onTouching(boolean touching);
	}
	
	public OnCustomClickListener getCustomClickListener() {
		return clickListener;
	}

	public void setCustomClickListener(OnCustomClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public int getMiniLyricHeight(){
		return 3 * lineHeight;
	}
	
	/**
	 * Message shown in place of lyrics while none are available; when empty, onDraw uses its
	 * built-in text.
	 */
	private String hitString = "";
	public void setHitString(String hitString){
		this.hitString = hitString;
	}

	/**
	 * lineHeight is first set from LINEHEIGHT and then overwritten by setLyricTextSize, so that
	 * call must come after it.
	 */
	private void init() {
	    mNotPlayingColor = getResources().getColor(R.color.kw_common_cl_white_alpha_60);
	    mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		// Observers stay attached until release detaches them.
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LYRICS, mLyricsObserver);
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, mPlayControlObserver);
		
		timer = new RefreshTimer(this);

		lyricPaint = new Paint();
		lyricPaint.setAntiAlias(true);
		lyricPaint.setColor(Color.BLACK);
        lyricPaint.setStrokeWidth(1);
        lyricPaint.setShadowLayer(3, 0, 3, getResources().getColor(R.color.kw_common_cl_black_alpha_10));
		lyricPaint.setTextAlign(Align.CENTER);
		lineHeight = DensityUtils.dip2px(LINEHEIGHT);
		scrollOffset = lineHeight;
		// The default of 1 selects Middle, and a corrupt stored value also falls back to Middle.
		LyricSize lsize = LyricSize.valueOf(ConfigStore.getInt("nowplay",  "nowplay_lyric_size" , 1));

		setLyricTextSize(lsize);

		dragPaint = new Paint();
		dragPaint.setAntiAlias(true);
		dragPaint.setColor(mGrayColor);
		dragPaint.setStrokeWidth(1);
		dragPaint.setTextAlign(Align.LEFT);
		dragPaint.setTextSize(DensityUtils.dip2px(16));
		
		// A separate copy, so that the dash path effect set in DrawDragLine does not affect the
		// time text drawn with dragPaint.
		dragLinePaint = new Paint(dragPaint);
		
		this.setOnTouchListener(this);
		
		lyricstatus = UserManager.getLyricsMgr().getLyricsSearchStatus();
		playWidth = DensityUtils.dip2px(24);
        initPlayFromHereBitmap();
	}

    /**
     * Row height in dp, used only until setLyricTextSize succeeds.
     */
    private final static int LINEHEIGHT = 27;
	
	/**
	 * Runs from the timer and on ReadyPlay. It does nothing while paused or dragging, because
	 * Draging invalidates on its own. Each onDraw grows scrollOffset, so the check below keeps
	 * requesting frames until the slide reaches lineHeight.
	 */
	public void UpdateView() {
		if(!bRunning) return;
		
		if (bDragLyric) {
		} else {
            if (lyricstatus != UserManager.getLyricsMgr().getLyricsSearchStatus()) {
            	lyricstatus = UserManager.getLyricsMgr().getLyricsSearchStatus();
				invalidate();
            } else if (lyricstatus == LyricsSearchStatus.SUCCESS) {
                ILyrics lycs = UserManager.getLyricsMgr().getExtLyrics();
                if (lycs == null) {
                    return;
                }

                // No current sentence for this position means there is nothing new to draw.
                if (!lycs.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), lyricInfo)) {
                    return;
                }
                int curPos = lyricInfo.lineIndex;
                // && binds tighter than ||, so percentage changes count only in word-by-word mode.
                if (curPos != curPlayPos || scrollOffset != lineHeight
                        || !bLineLyric && lyricInfo.percentage != curPercentage) {
                	curPercentage = lyricInfo.percentage;
	                curPlayPos = curPos;
					invalidate();
                }
            }
		}
	}

    LyricsPlayInfo lyricInfo = new LyricsPlayInfo();

	Rect dirtyRc = new Rect();

    // 计算需要重绘的歌词区域
    private Rect getDirtyRc() {
        int width = super.getWidth();
        int height = super.getHeight();
        startpos = super.getHeight() / 2;
        ILyrics lycs = UserManager.getLyricsMgr().getExtLyrics();
        if (lycs == null) {
            return null;
        }
        if (!lycs.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), lyricInfo)) {
            return null;
        }
        List<String> list = lycs.getAllSentences();
        int curPos = lyricInfo.lineIndex;
        // With a height of 600 and a lineHeight of 60, startpos is 300, giving 6 lines above and 8
        // below.
        int linesAbove = startpos / lineHeight + 1;
        int linesBelow = (height - startpos) / lineHeight + 3;
        int size = list.size();
        int first, last;
        if (prePlayPos != curPos) {
            // When the line has just changed, the window covers the old and the new position so
            // both are included.
            first = Math.min(Math.max(0, prePlayPos - linesAbove + 1), Math.max(0, curPos - linesAbove + 1));
            last = Math.min(Math.min(size, prePlayPos + linesBelow), Math.min(size, curPos + linesBelow));
        } else {
            first = Math.max(0, curPos - linesAbove + 1);
            last = Math.min(size, curPos + linesBelow);
        }
        int i = -1;
        int maxWidth = 0;
        // Indices from first to last, inclusive, count toward the widest line.
        for (String line : list) {
            if (++i < first) {
                continue;
            }
            if (i > last) {
                break;
            }
            maxWidth = (int) Math.max(lyricPaint.measureText(line), maxWidth) + 1;
        }
        // The band is centred; a width of 1080 and maxWidth of 600 give left 240 and right 840.
        dirtyRc.set((width - maxWidth) / 2, 0, (width + maxWidth) / 2, height);
        return dirtyRc;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = super.getWidth();
        int height = super.getHeight();
        startpos = (height + 0) / 2;
        startpos += 0;
        startpos += lineHeight;

        lyricPaint.setColor(mGrayColor);
        lyricPaint.setAlpha(0xff);

        LyricsSearchStatus status = UserManager.getLyricsMgr().getLyricsSearchStatus();
        lyricPaint.setTextSize(mTextSize);

        // Any still period is cancelled so the drag line cannot outlive the lyrics.
        if (status == LyricsSearchStatus.SEARCHING) {
            canvas.drawText("正在搜索歌词...", width / 2, startpos, lyricPaint);
            hideDrawLine();
            return;
        }

        if (status == LyricsSearchStatus.INITIALIZATION || status == LyricsSearchStatus.FAIL || status == LyricsSearchStatus.CANCEL) {
            if (!TextUtils.isEmpty(hitString)) {
                canvas.drawText(hitString, width / 2, startpos, lyricPaint);
            } else {
                canvas.drawText("好音质 用悦听", width / 2, startpos, lyricPaint);
            }
            hideDrawLine();
            return;
        }

        final ILyrics extLyrics = UserManager.getLyricsMgr().getExtLyrics();
        if (extLyrics == null) {
            return;
        }

        List<String> list = extLyrics.getAllSentences();
        float top = 0;

        // During a drag or the still period, the rows follow the finger from the saved anchor, and
        // the highlighted line comes from dragCurTime rather than the player position.
        if (bDragLyric || keepStill) {
            rcDrawLine.set(0, (int) (startDragTopY + draglength),
                    width,
                    (int) (startDragTopY + draglength + lineHeight));

            extLyrics.getNowPlaying(dragCurTime, lyricInfo);

        } else {
            extLyrics.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), lyricInfo);

			int curPos = lyricInfo.lineIndex;
            // A new line restarts the slide from 0, except on the first frame after a drag, when
            // the anchor is still set.
            if (curPos != prePlayPos) {
                prePlayPos = curPos;
                if (startDragTopY == -1) {
                    scrollOffset = 0;
                }
            }

            // Before the first line there is nothing to animate, so the list is placed as settled.
            if (curPos == -1) {
                scrollOffset = lineHeight;
            }

            // The anchor is cleared after one normal frame, so later line changes animate again.
            if (startDragTopY != -1) {
            	startDragTopY = -1;
            }
            if (scrollOffset < lineHeight) {
                scrollOffset += SCROLL_INCREMENT ;
            } else {
                scrollOffset = lineHeight;
            }

            top = -prePlayPos * lineHeight - scrollOffset + startpos;
            rcDrawLine.set(0, (int) top,width,(int) top+lineHeight);
        }

        int curPos = lyricInfo.lineIndex;
        int i = -1;
        for (String line : list) {
            i++;
            // Rows above the view are skipped but still advance the position, so later rows stay
            // aligned.
            if (rcDrawLine.bottom < 0) {
                rcDrawLine.offset(0, lineHeight);
                continue;
            }

            // Stops once a row lies more than one line below the bottom.
            if (rcDrawLine.top - lineHeight > height) {
                break;
            }

            if (i == curPos) {
            	// Full mode uses the configurable highlight colour; the mini view always uses
            	// white.
            	if(bfullMode)
					lyricPaint.setColor(lyricHighColor);
				else {
	                // 正在播放的歌词
	                lyricPaint.setColor(Color.WHITE);
					lyricPaint.setAlpha(0xff);
				}
                lyricPaint.setFakeBoldText(true);
				lyricPaint.setTextSize(mHighLightTextSize);
            } else {
                lyricPaint.setColor(mNotPlayingColor);
                lyricPaint.setFakeBoldText(false);
				lyricPaint.setTextSize(mTextSize);
            }

            // 锁屏界面歌词颜色
            if (LockScreenActivity.isLockCreate) {
                lyricPaint.setColor(mGrayColor);
                lyricPaint.setAlpha(120);
                if (i == curPos) {
                    lyricPaint.setAlpha(255);
                    lyricPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.nowplay_textSize_small_highlight));
                } else {
                    lyricPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.nowplay_textSize_small));
                }
            }

			// Remembered so that UpdateView can detect line changes.
			curPlayPos = curPos;
            if (i == curPos) {
            	// 逐字歌词
                if (!bLineLyric) {
					curPercentage = lyricInfo.percentage;
                    canvas.save();
                    lyricPaint.getTextBounds(line, 0, line.length(), rcText);
                    int totalWidth = rcText.width();
                    int width2 = lyricInfo.percentage * totalWidth / 100;
                    int first = width2 + (rcDrawLine.right + rcDrawLine.left - totalWidth) / 2;
                    // The clip spans one line above and below the baseline so that whole glyphs
                    // are covered.
                    rcText.set(rcDrawLine.left, rcDrawLine.top - lineHeight, first,
                            rcDrawLine.top + lineHeight);

                    //正在播放的歌词
                    canvas.clipRect(rcText);
                    canvas.drawText(line, (rcDrawLine.left + rcDrawLine.right)/2, rcDrawLine.top, lyricPaint);
                    canvas.restore();

                    // The part after the split is drawn in the not-playing colour.
                    lyricPaint.setColor(mNotPlayingColor);

                    //锁屏界面
                    if (LockScreenActivity.isLockCreate) {
                        lyricPaint.setAlpha(120);
                    }

                    canvas.save();
                    rcText.set(first, rcDrawLine.top - lineHeight, rcDrawLine.right,
                            rcDrawLine.top + lineHeight);
                    canvas.clipRect(rcText);
                    canvas.drawText(line, (rcDrawLine.left + rcDrawLine.right) / 2, rcDrawLine.top, lyricPaint);
                    canvas.restore();
                } else {
                    canvas.drawText(line, (rcDrawLine.left + rcDrawLine.right)/2, rcDrawLine.top, lyricPaint);
                }
            } else {
                canvas.drawText(line, (rcDrawLine.left + rcDrawLine.right)/2, rcDrawLine.top, lyricPaint);
            }
            rcDrawLine.offset(0, lineHeight);
        }
        // Drawn last so the time line sits over the lyrics.
        DrawDragLine(canvas);
    }

    private void initPlayFromHereBitmap() {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nowplay_play_from_here);
    }

    private Bitmap bitmap;
    /**
     * Shown only while dragging or still. It draws a dotted line from 45dp past the margin up to
     * the play button, the dragged time at the left, and the button at the right, all on a row
     * near startpos.
     */
    private void DrawDragLine(Canvas canvas){
        if(!bDragLyric && !keepStill) {
            return;
        }
        int width = super.getWidth();
        int y = startpos - lineHeight / 2;
        final int margin = marginLR;

        //画时间线   l__________o________l
        dragPaint.setTextAlign(Align.LEFT);
        y = y - margin + this.dotRadious;
        dragPaint.setAlpha(150);
        int offset = DensityUtils.dip2px(45);
        dragLinePath.reset();
        dragLinePath.moveTo(margin+offset, y);
        dragLinePath.lineTo(width - playWidth - margin, y);
        dragLinePath.addCircle(-dotRadious, -dotRadious,dotRadious, Path.Direction.CCW);
        // PathDashPathEffect stamps its shape along the drawn path every dividerSpace pixels,
        // which gives the dotted look.
        PathDashPathEffect et2 = new PathDashPathEffect(dragLinePath, dividerSpace, 0, PathDashPathEffect.Style.ROTATE);
        dragLinePaint.setAlpha(80);
        dragLinePaint.setPathEffect(et2);
        canvas.drawPath(dragLinePath, dragLinePaint);

        // 拖动位置的时间
        int dragSec, dragMin, cur_time;
        cur_time = dragCurTime;
        // Converts milliseconds to minutes and seconds: 125000 gives 125 s, shown as 02:05.
        dragSec = cur_time / 1000;
        dragMin = dragSec / 60;
        dragSec = dragSec % 60;
        dragPaint.setAlpha(150);
        canvas.drawText(String.format("%02d:%02d", dragMin, dragSec), margin, y - dotRadious + DensityUtils.dip2px(5), dragPaint);
        //时间线上的立即播放按钮
        if (null == bitmap || bitmap.isRecycled()) {
            initPlayFromHereBitmap();
        }
        // The button is a playWidth square whose right edge sits one margin inside the view,
        // vertically centred on the line.
        drawImage(canvas, bitmap, width-playWidth-margin, y-playWidth/2-dotRadious,playWidth,playWidth);
    }

    /**
     * Scales the whole bitmap into the given rectangle; a new Rect is allocated on every call.
     */
    public void drawImage(Canvas canvas, Bitmap bmp, int x, int y, int scaleWidth, int scaleHeight)    {
        final Rect spr = new Rect();
        spr.left = x;
        spr.top = y;
        spr.right = spr.left + scaleWidth;
        spr.bottom = spr.top + scaleHeight;
        canvas.drawBitmap(bmp, null,spr , null);
    }

	//拖动结束时，保存当前的拖动时间
	private void saveTmpDragPos(){
		tmpDragCurTime = dragCurTime;
		
		this.removeCallbacks(continueLyric);
		this.postDelayed(continueLyric, 3000);
		keepStill = true;
	}
	

	/**
	 * Ends the still period; the next draw follows playback again and hides the time line.
	 */
	private Runnable continueLyric = new Runnable() {

		@Override
		public void run() {
			keepStill = false;
			invalidate();
		}
	};
	
	/**
	 * Set once vertical movement passes the slop; later moves then go straight to Draging until
	 * release or cancel.
	 */
	private boolean touchLocked;
	private int dragStartPos;
	private int dragStartTime;
	
	/**
	 * 拖动并重绘屏幕
	 * @param curY 当前y坐标值
	 */
	private boolean Draging(float curY) {
		if (!bDragLyric) {
			if (Math.abs(curY - dragStartY) < 6) {
				return false;
			}
			dragStartY = curY;
			if (!keepStill) {
				startDragTopY = -prePlayPos * lineHeight - scrollOffset + startpos;
				dragStartPos = prePlayPos;
				dragStartTime = UserManager.getPlayControl().getCurrentPos();
			} else {
				ILyrics lycs = UserManager.getLyricsMgr().getExtLyrics();
				if (lycs == null) {
					return false;
				}
				lycs.getNowPlaying(tmpDragCurTime, lyricInfo);
				dragStartPos = lyricInfo.lineIndex;
				startDragTopY = -dragStartPos * lineHeight - scrollOffset + startpos;
				dragStartTime = tmpDragCurTime;
			}
			bDragLyric = true;
		}

		draglength = curY - dragStartY;
		int preIndex, curSentenceIndex;
		// Integer division truncates toward zero. With lineHeight 60 and draglength -150, isub is
		// -2, ysub is -30 and dTime is 0.5.
		int isub = (int) draglength / lineHeight;
        int ysub = (int) draglength % lineHeight;

        ILyrics lycs = UserManager.getLyricsMgr().getExtLyrics();
        if (lycs == null) {
            return false;
        }
        lycs.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), lyricInfo);

        long lOffset = lycs.getOffset();
        List<Integer> times = lycs.getSenStartTime();

        // Dragging down gives a positive isub, which moves to earlier sentences.
        curSentenceIndex = dragStartPos - isub;
        // Dragging past the first sentence clamps to time 0.
        if (curSentenceIndex < 0) {
            dragCurTime = 0;
            invalidate();
            return true;
        }

		// Dragging past the last sentence clamps to the track duration.
		if (curSentenceIndex > (times.size() - 1)) {
			dragCurTime = UserManager.getPlayControl().getDuration();
			invalidate();
			return true;
		}

		// Fraction of a row dragged beyond whole lines, from 0 up to just under 1.
		double dTime = Math.abs((ysub * 1.0 / lineHeight));//偏移量
		if (draglength > 0) {
			preIndex = curSentenceIndex;
			int tmpLength;
			if(dragStartPos < 0) {
				dragCurTime = 0;
			}
			else if( isub == 0 ) {
				dragCurTime = dragStartTime - (int)(dTime*(dragStartTime - ((long)times.get(dragStartPos) + lOffset)));
			} else {
				if (preIndex >= (times.size() - 1)) {
					tmpLength = UserManager.getPlayControl().getDuration();
					dragCurTime = (int)(tmpLength + lOffset - dTime * (tmpLength - times.get(preIndex)));
				} else {
					tmpLength = times.get(preIndex + 1);
					// Moves back from the start of the next sentence by the fraction: starts at
					// 30000 and 34000 with dTime 0.25 give 33000.
					dragCurTime = (int)(tmpLength + lOffset - dTime * (tmpLength - times.get(preIndex)));
				}
			}
		} else {
			// At the last sentence, the time moves toward the track duration.
			if (dragStartPos >= (times.size() - 1)) {
                IPlayControl plyCtrl = UserManager.getPlayControl();
				if( plyCtrl != null)
				if( isub == 0) {
					dragCurTime = dragStartTime + (int) (dTime * (plyCtrl.getDuration() - dragStartTime));
				}
				else
					dragCurTime = plyCtrl.getDuration();
			} else {
				if( isub == 0) {
					dragCurTime = dragStartTime + (int) ((times.get(dragStartPos + 1) + lOffset - dragStartTime) * dTime);
				}
				preIndex = curSentenceIndex;
				int tmpLength;
				if (curSentenceIndex == (times.size() - 1)) {
					tmpLength = UserManager.getPlayControl().getDuration();
				} else {
					tmpLength = times.get(curSentenceIndex + 1);
				}
				// The start of the target sentence plus the fraction of its length: 30000 to 34000
				// with dTime 0.5 gives 32000.
				dragCurTime = (int)(times.get(preIndex) + lOffset + (tmpLength - times.get(preIndex)) * dTime);
			}
		}
		invalidate();
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    if (LockScreenActivity.isLockCreate) {
	        return true;
        }
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    callTouchWatcher(true);
			if(!bDragLyric) {
				dragStartX = event.getX();
				dragStartY = event.getY();
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if(lyricstatus != LyricsSearchStatus.SUCCESS) {
				// requestDisallowInterceptTouchEvent(false) lets the parent take over gestures
				// while no lyrics are loaded.
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			if (touchLocked) {
				return Draging(event.getY());
			}
			final float adx = Math.abs(event.getX() - dragStartX);
			final float ady = Math.abs(event.getY() - dragStartY);
			if (ady > mTouchSlop) {
				touchLocked = true;
				return Draging(event.getY());
			} else if (adx > mTouchSlop) {
				// Horizontal movement is handed to the parent, so a horizontal swipe is left to
				// it.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		    callTouchWatcher(false);
            getParent().requestDisallowInterceptTouchEvent(false);
		    if (bDragLyric) {
		        bDragLyric = false;
		        // Starts the still period so the user can press play-from-here.
		        saveTmpDragPos();
                touchLocked = false;
                invalidate();
                return true;
            } else {
                if (keepStill && isHitPlayNow(event)) {
                    clickPlayFromHere();
                } else {
                    if (clickListener != null) {
                        // A tap is reported only if the finger barely moved vertically.
                        if (Math.abs(event.getY() - dragStartY) < mTouchSlop) {
                            clickListener.onClickEvent(event);
                        }
                    }
                }
            }
        }else if (event.getAction() == MotionEvent.ACTION_CANCEL){
            callTouchWatcher(false);
            bDragLyric = false;
            touchLocked = false;
            invalidate();
        }
		return false;
	}

    private void callTouchWatcher(boolean touching) {
        if (clickListener != null) {
            clickListener.onTouching(touching);
        }
    }

    /**
     * 隐藏分割线
     */
    private void hideDrawLine() {
        if (keepStill) {
            this.removeCallbacks(continueLyric);
            keepStill = false;
            invalidate();
        }
    }

	/**
	 * Seeks to the dragged time, resumes playback if it was not playing, then leaves the still
	 * state.
	 */
	private void clickPlayFromHere() {
        IPlayControl playCtrl = UserManager.getPlayControl();
        playCtrl.seek(dragCurTime);
        if (!playCtrl.getStatus().equals(PlayProxy.Status.PLAYING)) {
            playCtrl.continuePlay();
        }
        hideDrawLine();
	}

    /**
     * 判断是否点击了立即播放按钮
     * @param event 当前事件，这里只取了 x, y 数据
     * @return true   是
     *         false  否
     *
     */
    private boolean isHitPlayNow(MotionEvent event) {

        float miniY = event.getY();
        float miniX = event.getX();

        int y = 0;
        int width = super.getWidth();
        int x = startpos - lineHeight / 2- marginLR;
        int offset = DensityUtils.dip2px(10);
        int left = width - playWidth - marginLR - offset;
        y = x - playWidth / 2  - offset;
        int len = playWidth;
        Rect rect = new Rect(left, y, width, x + len / 2 + this.dotRadious + offset);
        return rect.contains((int)miniX, (int)miniY);
    }

	@Override
	public void onTimer(RefreshTimer timer) {
		UpdateView();
	}
	

	/**
	 * When new lyrics download, LRC lyrics switch to whole-line highlighting and other types to
	 * word-by-word; this is skipped when line mode is forced.
	 */
	private MainPageObserver mLyricsObserver = new LyricObserver() {

		@Override
		public void ILyricObserver_Lyrics(DownloadStatus notifyType,
                ILyrics lyrc, ILyrics dLyrics, boolean isCurrent) {
		    if (bMustLineLyric) {
		        return;
            }
            if (notifyType == DownloadStatus.SUCCESS && dLyrics != null) {
                if (dLyrics.getType() == LyricsDefine.LyricsType.LRC) {
                    bLineLyric = true;
                } else {
                    bLineLyric = false;
                }
                invalidate();
            }
        }
    };

	/**
	 * Refreshes as soon as a new track is ready to play.
	 */
	private MainPageObserver mPlayControlObserver = new PlayControlObserver() {

		@Override
		public void IPlayControlObserver_ReadyPlay() {
			DrawLyricView.this.UpdateView();
		}
	};

	/**
	 * UpdateView becomes a no-op until resume.
	 */
	public void pause() {
		bRunning = false;
		if (timer != null && timer.isRunning()) {
			timer.stop();
		}
	}

	/**
	 * timer is set to null, so a later resume cannot start refreshing again.
	 */
	public void release() {
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LYRICS, mLyricsObserver);
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, mPlayControlObserver);
		
		if (timer != null && timer.isRunning()) {
			timer.stop();
		}
		timer = null;
	}
	
	public boolean isDragging(){
		return bDragLyric;
	}

	/**
	 * Starts the timer with 50, forces line mode when DisplayUtils.getTotalMemory is below
	 * 1024*1024*450, and jumps straight to the current line with scrollOffset at lineHeight so
	 * that no slide plays. bMustLineLyric is only ever set to true.
	 */
	public void resume() {
		bRunning = true;

		if (timer != null && !timer.isRunning()) {
			timer.start(50);
		}

		// 使用逐行歌词
		if (DisplayUtils.getTotalMemory() < 1024 * 1024 * 450) {
			bMustLineLyric = true;
            bLineLyric = true;
		}

		ILyrics lycs = UserManager.getLyricsMgr().getExtLyrics();
        if (lycs != null && lycs.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), lyricInfo)) {
            prePlayPos = lyricInfo.lineIndex;
            scrollOffset = lineHeight;

			if(!bMustLineLyric) {
				if( lycs.getType() == LyricsDefine.LyricsType.LRC )
					bLineLyric = true;
				else
					bLineLyric = false;
			}
        }

		// Loads the saved highlight colour, white by default.
		int t = ConfigStore.getInt("nowplay",  "nowplay_lyric_highcolor" , Color.parseColor("#ffffff"));
		lyricHighColor = t;

		invalidate();
	}

	private int lyricHighColor;
	/**
	 * Does nothing for the same colour; otherwise saves the colour and redraws.
	 */
	public void setLyricHighColor(int color){
		if(lyricHighColor == color){
			return;
		}
		lyricHighColor = color;
		ConfigStore.setInt("nowplay",  "nowplay_lyric_highcolor" , color , false);
		invalidate();		
	}

	/**
	 * Maps the size to dimension resources, with lineHeight being the highlight dimension plus
	 * 14dp. Resource errors are swallowed and leave the old values, but the size is still saved. A
	 * null size returns early. Finally prePlayPos is re-anchored to the current line.
	 */
	public void setLyricTextSize(LyricSize size) {
        resources = getContext().getResources();

        try {
            if (size == LyricSize.Large) {
                mTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_large);
                mHighLightTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_large);
                lineHeight = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_large_highlight) + DensityUtils.dip2px(mContext, 14);
            } else if (size == LyricSize.Middle) {
                mTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_middle);
                mHighLightTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_middle);
                lineHeight = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_middle_highlight) + DensityUtils.dip2px(mContext, 14);
            } else if (size == LyricSize.Small) {
                mTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_small);
                mHighLightTextSize = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_small);
                lineHeight = resources.getDimensionPixelSize(R.dimen.nowplay_textSize_small_highlight) + DensityUtils.dip2px(mContext, 14);
            } else {
                return;
            }
            scrollOffset = lineHeight;
        } catch (Throwable e) {
        }
        ConfigStore.setInt("nowplay",  "nowplay_lyric_size" , size.ordinal() , false);
        UserManager.getLyricsMgr().setTextSize(DensityUtils.sp2px(mTextSize));
        ILyrics lycs = UserManager.getLyricsMgr().getExtLyrics();
        if (lycs == null) {
            invalidate();
            return;
        }
        lycs.getNowPlaying(UserManager.getPlayControl().getCurrentPos(), lyricInfo);
        prePlayPos = lyricInfo.lineIndex;
        invalidate();
    }

    /**
     * Reused and reset on each DrawDragLine call.
     */
    private Path dragLinePath = new Path();
}
