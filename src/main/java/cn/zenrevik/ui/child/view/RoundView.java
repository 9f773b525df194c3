/*
 * Spins a round image inside a fixed outer ring on a transparent SurfaceView, driven by a
 * background thread. Construction decodes the sources and registers the surface callback, and
 * onSizeChanged records the width and scales the images once. start launches or wakes the thread,
 * which every 16ms updates the speed according to its state (accelerate, constant or decelerate),
 * advances mDegree and redraws. stop begins deceleration, and once speed reaches zero the thread
 * waits on mCDObject until start wakes it. surfaceDestroyed ends the loop, after which the thread
 * resets the angle and clears itself, so the next start creates a new one.
 */
package cn.zenrevik.ui.child.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.cdmusic.utils.BitmapUtils;

public class RoundView extends SurfaceView implements SurfaceHolder.Callback {

	protected Canvas mCanvas;
	protected Bitmap mCDBitmapSrc;//资源图片
	protected Bitmap mCDBitmap;//缩放后的图片
	protected Bitmap mCDBackgroundSrc;//背景图片
	protected Bitmap mCDBackground;//缩放的背景图片
	protected int mWidth;//宽度
	protected int mScaleWidth;//图片缩放后的宽度

	protected SurfaceHolder mHolder;	

	protected Context mContext;
	protected Paint mCDPaint;
	/**
	 * Read by both the UI thread and the animation thread; isCDLocked tells start and stopCD that
	 * the loop is parked in wait and needs notify.
	 */
	private volatile boolean mCDRunning;
	private final Object mCDObject = new Object();
	private volatile boolean isCDLocked = false;

	private int mCDState;
	private static final int SPEED_STATE_ACCELERATE = 0;
	private static final int SPEED_STATE_CONSTANT = 1;
	private static final int SPEED_STATE_DECELERATE = 2;

	/**
	 * Seconds spent reaching and leaving SPEED_CONSTANT, the top speed in degrees per 16ms tick.
	 */
	protected static int SPEED_ACCELERATE_TIME = 3;
	protected static float SPEED_CONSTANT = 0.5f;
	protected static int SPEED_DECELERATE_TIME = 1;

	private static final int INTERVAL = 16;
	protected float mAccelerateStep;
	protected float mDecelerateStep;

	private float mCDSpeed = 0;//速度
	/**
	 * 圆盘当前旋转的角度，角度制
	 */
	protected float mDegree;

	private Runnable mCDRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The loop holds mCDObject throughout; wait releases it so that start or stopCD
				// can enter their synchronized notify.
				synchronized (mCDObject) {
					while(mCDRunning){
						Thread.sleep(INTERVAL);
						mCDSpeed = getCDSpeed(mCDSpeed, mCDState);
						// Reaching the cap switches to constant state, so getCDSpeed stops adding.
						if (mCDSpeed >= SPEED_CONSTANT) {
							setCDState(SPEED_STATE_CONSTANT);
							mCDSpeed = SPEED_CONSTANT;
						} else if (mCDSpeed <= 0) {
							isCDLocked = true;
							if (mCDRunning) {
								mCDObject.wait();
							}
							isCDLocked = false;
							mCDSpeed = 0;
						}
						mDegree += mCDSpeed;
						// Keeps the angle in the range 0 to 360.
						if (mDegree >= 360) {
							mDegree %= 360;
						}
						Draw();
					}
					// Reached only after stopCD; clearing the thread makes the next start create a
					// fresh one.
					mCDRunning = false;
					mDegree = 0;
					isCDLocked = false;
					mCDThread = null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	protected float getSpeedStep(int time, float speed){
		// Spreads the speed over the integer tick count. For 3s: 3000/16 = 187 ticks, so 0.5/187 ≈
		// 0.00267 degrees per tick. For 1s: 62 ticks, ≈ 0.00806.
		return speed / (time * 1000 / INTERVAL);
	}

	/**
	 * mContext must already be set, as initData reads resources. setZOrderOnTop and the
	 * transparent format let cleared pixels show what lies beneath.
	 */
	protected void init() {
		initPaint();
		initData();
		this.setZOrderOnTop(true);// 设置画布 背景透明
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	protected void initData() {
		mDegree = 0;
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		mAccelerateStep = getSpeedStep(SPEED_ACCELERATE_TIME, SPEED_CONSTANT);
		mDecelerateStep = getSpeedStep(SPEED_DECELERATE_TIME, SPEED_CONSTANT);
		mCDBitmapSrc = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.child_round_pic_default);
		mCDBackgroundSrc = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.child_play_out_line);
	}

	private float getAlphaStep(float time) {
		return 255.0f / (time * 1000.0f / INTERVAL);
	}

	private float getCDSpeed(float speed, int state) {
		// Constant state leaves the speed unchanged.
		switch (state) {
		case SPEED_STATE_ACCELERATE:
			speed += mAccelerateStep;
			break;
		case SPEED_STATE_DECELERATE:
			speed -= mDecelerateStep;
			break;
		default:
			break;
		}
		return speed;
	}

	private void initPaint() {
		mCDPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCDPaint.setStyle(Paint.Style.FILL);
		mCDPaint.setStrokeWidth(1);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Draw();
	}
	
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
		
		return true;
	}

	/**
	 * Returns silently before layout or after destory, since the bitmaps are then null or
	 * recycled.
	 */
	protected void Draw() {
		if(!isBitmapAvailable()){
			return;
		}
	
		
		mCanvas = mHolder.lockCanvas();
		if(mCanvas == null){
			return;
		}
		
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		float h = mCDBackground.getHeight() * 0.5f;
		mCanvas.save();
		
		// The pivot is the horizontal view center and the ring's vertical center. Only the round
		// image rotates; the ring is drawn afterwards, unrotated, on top.
		mCanvas.rotate(mDegree, mWidth / 2f, h);                //对画布有影响
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG)); 
		mCanvas.drawBitmap(mCDBitmap, mWidth / 2f - mCDBitmap.getWidth()/2, h - mCDBitmap.getHeight()/2 , mCDPaint);
		mCanvas.restore();
		mCanvas.drawBitmap(mCDBackground, 0, 0, mCDPaint);
		mHolder.unlockCanvasAndPost(mCanvas);
	}

	/**
	 * Recycles the four base bitmaps, after which Draw skips because isBitmapAvailable fails.
	 */
	public void destory(){
		recycleBitmap(mCDBitmapSrc);
		recycleBitmap(mCDBitmap);
		recycleBitmap(mCDBackgroundSrc);
		recycleBitmap(mCDBackground);
	}
	
	protected void recycleBitmap(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopCD();
	}

	@Override
	protected void onSizeChanged(int w_now, int h_now, int w_old, int h_old) {
		super.onSizeChanged(w_now, h_now, w_old, h_old);
		mWidth = w_now;		
		getBitmap();
	}
	
	protected boolean isBitmapAvaliable(Bitmap bitmap){
		if(bitmap == null){
			return false;
		}
		
		return !bitmap.isRecycled();
	}
	

	protected void getBitmap(){
		// mCDBackground doubles as the done flag, so scaling happens once. The round image is
		// 92.8% of the width, e.g. 371px for a 400px view, leaving the ring visible around it.
		if(mWidth > 0 && mCDBackground == null){
			mCDBackground = BitmapUtils.getBitmap(mCDBackgroundSrc, mWidth);
			mScaleWidth = (int) (mWidth * 0.928f);
			mCDBitmap = BitmapUtils.toRoundBitmap(mCDBitmapSrc, mScaleWidth, mScaleWidth);
		}
	}
	
	public void setBitmap(Bitmap bitmap){
		// A null bitmap restores the default source. Before layout mScaleWidth is 0, so neither
		// branch runs and Draw returns early.
		if(bitmap != null && mScaleWidth > 0){
			mCDBitmap = BitmapUtils.toRoundBitmap(bitmap, mScaleWidth, mScaleWidth);
		}else if(mCDBitmapSrc != null && mScaleWidth > 0){
			mCDBitmap = BitmapUtils.toRoundBitmap(mCDBitmapSrc, mScaleWidth, mScaleWidth);
		}
		
		Draw();
	}
	
	private void setCDState(int state) {
		this.mCDState = state;
	}

	/**
	 * Sets the state before waking the thread, so the resumed loop accelerates; if the thread is
	 * running and not parked, this just turns deceleration back into acceleration.
	 */
	public void start() {
		mCDRunning = true;
		setCDState(SPEED_STATE_ACCELERATE);

		if (mCDThread == null) {
			mCDThread = new Thread(mCDRunnable);
			mCDThread.start();
		} else {
			if (isCDLocked) {
				synchronized (mCDObject) {
					mCDObject.notify();
				}
			}
		}
	}
	
	public void startWithMaxSpeed() {
		mCDRunning = true;
		// Presets speed to the cap so that a new thread's first tick clamps straight to constant
		// state.
		mCDSpeed = SPEED_CONSTANT;
		setCDState(SPEED_STATE_ACCELERATE);

		if (mCDThread == null) {
			mCDThread = new Thread(mCDRunnable);
			mCDThread.start();
		} else {
			if (isCDLocked) {
				synchronized (mCDObject) {
					mCDObject.notify();
				}
			}
		}
	}

	private void stopCD() {
		mCDRunning = false;
		if(isCDLocked){
			synchronized (mCDObject) {
				mCDObject.notify();
			}
		}
	}

	/**
	 * Only changes the state; the running thread slows to zero within about a second and then
	 * parks.
	 */
	public void stop() {
		setCDState(SPEED_STATE_DECELERATE);
	}

	/**
	 * Written by start on the caller's thread and cleared by the animation thread when its loop
	 * ends.
	 */
	private Thread mCDThread;

	public RoundView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

}
