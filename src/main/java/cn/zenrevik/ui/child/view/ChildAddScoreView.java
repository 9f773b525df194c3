/*
 * Draws a score badge on a SurfaceView: the parent's rotation loop spins the background ring,
 * while a centered round image, a score dot, an elastic line and the score text stay still. The
 * parent constructor runs init, which reaches this class's initData and text paint setup. Layout
 * then calls getBitmap to scale each source to the view width. Nothing is drawn until setChildNum
 * has supplied the score dot source and it has been scaled, because isBitmapAvailable requires the
 * scaled dot and line.
 */
package cn.zenrevik.ui.child.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.cdmusic.utils.BitmapUtils;

import app.log.AppLogger;

public class ChildAddScoreView extends RoundView{

	/**
	 * Decoded only in setChildNum, and scaled into mCDBackScoreScore either there or in getBitmap.
	 */
	private Bitmap mCDBackScoreLineSrc;//弹出框坐标线的背景，即那个弹性曲线
	private Bitmap mCDBackScoreScoreSrc;//弹出框顶部得分的背景，即那个点.

	private Bitmap mCDBackScoreLine;//弹出框坐标线的背景，即那个弹性曲线
	private Bitmap mCDBackScoreScore;//弹出框顶部得分的背景，即那个点.
	private Paint mTextPaint;//坐标轴上面的分数的画笔
	/**
	 * Because this field has an initializer, it is assigned after the parent constructor returns.
	 * Fields filled during init, such as mTextPaint, must stay without initializers or they would
	 * be reset.
	 */
	private String tag = " ";//默认空白的分数

	public ChildAddScoreView(Context context){
		super(context);
	}

	public ChildAddScoreView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Center alignment makes the x passed to drawText the middle of the text, so the score sits
	 * centered on that point.
	 */
	private void initTextPaint(){
		mTextPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		int textSize = DensityUtils.spToPx(15.0F);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	@Override
	protected void init(){
		super.init();
		initTextPaint();
	}

	/**
	 * 执行绘制操作
	 */
	@Override
	protected void Draw(){
		// Returns until every required bitmap exists, including the score dot that needs
		// setChildNum.
		if(!isBitmapAvailable()){
			return;
		}
		mCanvas = mHolder.lockCanvas();
		if(mCanvas == null){
			return;
		}
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mCanvas.save();
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// bgHeight is the vertical center that every later item is placed from; textY is used as
		// the x of the score text.
		float bgHeight = mCDBackground.getHeight() * 0.5f;
		float textY = mCDBackground.getWidth() * 0.5f;

		// Unlike the parent, the background ring rotates here and the round image is drawn after
		// restore, so it stays still.
		mCanvas.rotate(mDegree, mWidth / 2f, bgHeight);//对画布有影响
		mCanvas.drawBitmap(mCDBackground, 0, 0, mCDPaint);
		mCanvas.restore();
		mCanvas.drawBitmap(mCDBitmap, mWidth / 2f - mCDBitmap.getWidth() / 2, bgHeight - mCDBitmap.getHeight() / 2, mCDPaint);

		// Example: with bgHeight 200px and dipToPx mapping 1dp to 3px, the dot is lifted 15px
		// above center, the line's top is at y 308, and the text baseline is at 308 plus half the
		// line height.
		int yLineHeight = DensityUtils.dipToPx(36.0F);//点线的长度
		int offsetY = DensityUtils.dipToPx(5.0F);//得分的偏移量

		Rect targetRect = new Rect();
		mTextPaint.getTextBounds(tag, 0, tag.length(), targetRect);

		mCanvas.drawBitmap(mCDBackScoreScore, mWidth / 2f - mCDBackScoreScore.getWidth() / 2, bgHeight - mCDBackScoreScore.getHeight() / 2 - offsetY, mCDPaint);//顶部的分数点
		mCanvas.drawBitmap(mCDBackScoreLine, mWidth / 2f - mCDBackScoreLine.getWidth() / 2, bgHeight + yLineHeight, mCDPaint);//弹性曲线
		mCanvas.drawText(tag, textY, bgHeight + yLineHeight + mCDBackScoreLine.getHeight() / 2, mTextPaint);//最底下的分数
		mHolder.unlockCanvasAndPost(mCanvas);
	}

	/**
	 * 初始化动画资源
	 */
	@Override
	protected void initData(){
		// Replaces the parent's initData, keeping the same step setup but loading different center
		// and ring images plus the line source; the dot source is left to setChildNum.
		mDegree = 0;
		mHolder = getHolder();
		mHolder.addCallback(this);
		mAccelerateStep = getSpeedStep(SPEED_ACCELERATE_TIME, SPEED_CONSTANT);
		mDecelerateStep = getSpeedStep(SPEED_DECELERATE_TIME, SPEED_CONSTANT);
		mCDBitmapSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.child_play_score_round);//默认切换的图片
		mCDBackgroundSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.child_medal_get_sun);	 //靠外面的大圆环
		mCDBackScoreLineSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.child_play_score_line);//弹性线的图片
		AppLogger.logToDebugFile("yaj", "initData");
	}

	/**
	 * 根据宽度获取缩放后的 Bitmap
	 */
	@Override
	protected void getBitmap(){
		if(mWidth > 0 && mCDBackground == null){
			//背景图片
			mCDBackground = BitmapUtils.getBitmap(mCDBackgroundSrc, mWidth);
			int desWidth = mWidth * 1 / 2;
			float scale = BitmapUtils.getScale(mCDBitmapSrc, desWidth);
			//中间的图片，缩放为宽度的一半
			mCDBitmap = BitmapUtils.scaleBitmap(mCDBitmapSrc, scale);

			// Skipped if setChildNum has not run yet; setChildNum then scales the dot itself once
			// the width is known.
			if(isBitmapAvaliable(mCDBackScoreScoreSrc)){
				int desWidthScore = mWidth * 3 / 20;
				float scaleScore = BitmapUtils.getScale(mCDBackScoreScoreSrc, desWidthScore);
				mCDBackScoreScore = BitmapUtils.scaleBitmap(mCDBackScoreScoreSrc, scaleScore);
			}

			int desWidthLine = mWidth * 3 / 5;
			float scaleLine = BitmapUtils.getScale(mCDBackScoreLineSrc, desWidthLine);
			mCDBackScoreLine = BitmapUtils.scaleBitmap(mCDBackScoreLineSrc, scaleLine);

		}
	}

	@Override
	protected boolean isBitmapAvailable(){
		if(!isBitmapAvaliable(mCDBitmapSrc)){
			return false;
		}

		if(!isBitmapAvaliable(mCDBitmap)){
			return false;
		}

		if(!isBitmapAvaliable(mCDBackgroundSrc)){
			return false;
		}

		if(!isBitmapAvaliable(mCDBackground)){
			return false;
		}

		if(!isBitmapAvaliable(mCDBackScoreScore)){
			return false;
		}

		if(!isBitmapAvaliable(mCDBackScoreLine)){
			return false;
		}

		return true;
	}

	/**
	 * 回收资源
	 */
	@Override
	public void destory(){
		// The parent recycles the center and ring bitmaps; the dot and line bitmaps, both scaled
		// and source, are recycled here.
		super.destory();
		recycleBitmap(mCDBackScoreScore);
		recycleBitmap(mCDBackScoreLine);
		recycleBitmap(mCDBackScoreLineSrc);
		recycleBitmap(mCDBackScoreScoreSrc);
	}

	/**
	 * 根据得分情况，设置不同的分数背景
	 * @param childNum
	 */
	public void setChildNum(int childNum){
		// Any value other than 3 or 2, including 0 or negatives, picks the one-star image. Before
		// layout (mWidth 0) only the source is stored, and getBitmap later scales it to 3/20 of
		// the width; after layout it is scaled here to 1/5, e.g. 80px for a 400px view.
		if(3 == childNum){
			mCDBackScoreScoreSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.child_play_get_score_three);//3星级
		} else if(2 == childNum){
			mCDBackScoreScoreSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.child_play_get_score_two);//2星级
		} else {
			mCDBackScoreScoreSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.child_play_get_score_one);//1星级或无星级
		}
		if(mWidth > 0){
			int desWidthScore = mWidth / 5;
			float scaleScore = BitmapUtils.getScale(mCDBackScoreScoreSrc, desWidthScore);
			mCDBackScoreScore = BitmapUtils.scaleBitmap(mCDBackScoreScoreSrc, scaleScore);
		}
	}

	/**
	 * 设置显示的分数文字
	 * @param tag
	 */
	public void setChildTag(String tag){
		// Takes effect on the next Draw, since nothing redraws here. The tag must not be null,
		// because Draw calls tag.length().
		this.tag = tag;
	}

}
