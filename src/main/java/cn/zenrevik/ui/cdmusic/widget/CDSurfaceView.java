/*
 * Draws a rotating CD over a background image, with a light overlay that fades in and out, on a
 * transparent SurfaceView placed on top. Two worker threads drive it. One moves the rotation speed
 * through accelerate, constant and decelerate states and advances the angle. The other ramps the
 * light paint's alpha up, holds it, then fades it. Both render through the synchronized Draw, and
 * each parks on its own lock object when its animation comes to rest, to be woken by
 * start/startWithMaxSpeed or lightUp. onSizeChanged must run before anything is drawn, since it
 * builds the scaled bitmaps and the dirty rectangles.
 */
package cn.zenrevik.ui.cdmusic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.cdmusic.utils.BitmapUtils;

public class CDSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private Context mContext;
	
	/**
	 * mCDPaint draws the disc and the background; mLightPaint draws only the light bitmap, and its
	 * alpha is the animated value.
	 */
	private Paint mCDPaint, mLightPaint;
	/**
	 * Null means no thread is running. start/lightUp create a thread only when the field is null,
	 * and each runnable sets it back to null when its loop ends.
	 */
	private Thread mCDThread, mLightThread;
	/**
	 * 线程锁对象
	 */
	private final Object mCDObject = new Object();
	/** 是否在运行cd线程 */
	private volatile boolean mCDRunning;
	/** cd是否在锁定中 */
	private volatile boolean isCDLocked = false;
	/**
	 * Degrees added to mDegree on each tick, kept between a tiny positive floor and
	 * SPEED_CONSTANT.
	 */
	private float mCDSpeed = 0;
	/** 旋转角度 */
	private float mDegree;
	/** 速度状态是加速 */
	private static final int SPEED_STATE_ACCELERATE = 0;
	/** 速度状态是匀速 */
	private static final int SPEED_STATE_CONSTANT = 1;
	/** 速度状态是减速 */
	private static final int SPEED_STATE_DECELERATE = 2;
	/** 当前速度状态 */
	private volatile int mCDState;
	/** 最大速度(常速时) */
	private static float SPEED_CONSTANT = 2f;
	/** 加速时间/s */
	private static float SPEED_ACCELERATE_TIME = 0.6f;
	/** 减速时间/s */
	private static float SPEED_DECELERATE_TIME = 0.3f;
	/** 最大的alpha */
	private static final int MAX_ALPHA = 255;
	/** 当前的透明度 */
	private int mAlpha = 0;
	/** 动画线程相隔的时间（单位：毫秒）*/
	private static final int INTERVAL = 3;
	/** 计算加减速步长所用的时间间隔（单位：毫秒） */
	private static final int INTERVAL_STEP = 10;
	/** 加速时每次的步长 */
	private float mAccelerateStep;
	/** 减速时每次的步长 */
	private float mDecelerateStep;
	/** 点亮的时长/s */
	private static final float LIGHT_UP_TIME = 0.3f;
	/** 熄灭的时长/s */
	private static final float LIGHT_OFF_TIME = 1.0f;
	/** 点亮的时候每次的步长 */
	private float mLightUpStep;
	/** 熄灭的时候每次的步长 */
	private float mLightOffStep;
	/** 点亮或者熄灭 */
	private volatile boolean isLightUp = true;
	/** 光线运动线程是否被锁定 */
	private volatile boolean isLightLocked = false;
	/** 光线运动线程的对象锁 */
	private final Object mObject = new Object();
	/** 是否在运行光线线程 */
	private volatile boolean mAlphaRunning;
	/** 光持续亮(最大亮度)的时间/s */
	private static final int LIGHT_SUSTAINED_TIME = 2;
	/** 点亮的开始时间 */
	private long mLightStartTime = 0;

	private SurfaceHolder mHolder;
	/** 画布 */
	private Canvas mCanvas;
	/** cd的bitmap按比例缩放的 */
	private Bitmap mCDBitmap;
	/** cd的bitmap原图 */
	private Bitmap mCDBitmapSrc;
	/** cd背景的bitmap按比例缩放的 */
	private Bitmap mCDBackground;
	/** cd背景的bitmap原图 */
	private Bitmap mCDBackgroundSrc;
	/** 焦光效果bitmap按比例缩放的 */
	private Bitmap mLightBitmap;
	/** 焦光效果bitmap原图 */
	private Bitmap mLightBitmapSrc;
	/** 屏幕整个的宽度 */
	private int mWidth;
	/** cd图像的宽度(按比例缩放) */
	private int mScaleWidth;
	/** CD中心点Y坐标值 */
	private float centerY;
	
	//-----------内存优化改成局部刷新部分布局---------------
	/** mCDRect cd唱片layout */
	private Rect mCDRect;
	/** mCDRect 灯泡的layout */
	private Rect mLightRect;
	/** mCDAndLightRect 唱片和灯泡的layout */
	private Rect mCDAndLightRect;
	/** (内存优化) 前3帧整体刷新，之后使用layout */
	private int frame = 0;
	
	public CDSurfaceView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CDSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 获取步长
	 * 
	 * @param second
	 *            时间长短/s
	 */
	private float getAlphaStep(float second) {
		// Alpha change per INTERVAL tick: light-up gives 255/(300/3) = 2.55, and light-off gives
		// 255/(1000/3) ≈ 0.765.
		return MAX_ALPHA / (second * 1000 / INTERVAL);
	}
	
	/** 
	 * 获取加速或减速的时间步长
	 * 
	 * @param second
	 *            时间长短/s
	 * @param maxspeed
	 *            最大速度（加速的最终速度）
	 */
	private float getSpeedStep(float second, float maxspeed) {
		// Speed change per tick: accelerating gives 2/(600/10) ≈ 0.033 and decelerating 2/30 ≈
		// 0.067. The CD loop applies it every INTERVAL sleep, so reaching full speed takes 60
		// ticks of at least 3 ms.
		return maxspeed / (second * 1000 / INTERVAL_STEP);
	}
	
	private void init() {
		initPaint();
		initData();

		// 把当前的SurfaceView置于最顶层，透明区域会显示在背景色
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}
	
	/**
	 * 初始化参数
	 */
	private void initData() {
		
		// Uses the screen width rather than the view width. The disc diameter is 0.6346667 of it,
		// so 750 gives 476.
		mWidth = DisplayUtils.screenWidth;
		mScaleWidth = (int) (mWidth * 0.6346667f);
		mDegree = 0;
		
		mHolder = getHolder();
		// Registering the callback makes surfaceChanged trigger the first Draw.
		mHolder.addCallback(this);
		
		mAccelerateStep = getSpeedStep(SPEED_ACCELERATE_TIME, SPEED_CONSTANT);
		mDecelerateStep = getSpeedStep(SPEED_DECELERATE_TIME, SPEED_CONSTANT);
		
		mLightUpStep = getAlphaStep(LIGHT_UP_TIME);
		mLightOffStep = getAlphaStep(LIGHT_OFF_TIME);
		
		// Only the source bitmaps are decoded here. The scaled ones are built in onSizeChanged,
		// and until then isBitmapAvailable is false and Draw does nothing.
		mCDBitmapSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cd_music_default);
		
		mLightBitmapSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cd_music_light);
		
		mCDBackgroundSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cd_music_play);
	}
	
	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		mCDPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCDPaint.setStyle(Paint.Style.FILL);
		mCDPaint.setStrokeWidth(1);
		
		mLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLightPaint.setStyle(Paint.Style.FILL);
		mLightPaint.setAlpha(mAlpha);
		mLightPaint.setStrokeWidth(1);
	}
	
	/**
	 * 判断图片是否可用
	 */
	private boolean isBitmapAvailable() {
		// All six bitmaps must be non-null and not recycled; after destroy recycles them, every
		// Draw returns at once.
		return isBitmapAvaliable(mCDBitmapSrc)
				&& isBitmapAvaliable(mCDBitmap)
				&& isBitmapAvaliable(mCDBackgroundSrc)
				&& isBitmapAvaliable(mCDBackground)
				&& isBitmapAvaliable(mLightBitmapSrc)
				&& isBitmapAvaliable(mLightBitmap);
	}
	
	/**
	 * 判断图片是否可用
	 */
	private boolean isBitmapAvaliable(Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		return !bitmap.isRecycled();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		Draw();
	}
	
	/**
	 * Synchronized on this, the same monitor destroy holds while recycling, so bitmaps are not
	 * recycled in the middle of a draw.
	 */
	private synchronized void Draw() {
		if (isBitmapAvailable() == false) {
			return;
		}
		// Chooses the dirty region. If only the light is parked, only mCDRect is redrawn; if only
		// the CD is parked, only mLightRect. The first three frames repaint the whole surface, and
		// after that the union rectangle is used.
		if (isCDLocked == false && isLightLocked == true) {
			mCanvas = mHolder.lockCanvas(mCDRect);
		} else if (isLightLocked == false && isCDLocked) {
			mCanvas = mHolder.lockCanvas(mLightRect);
		} else if (frame < 3) {
			mCanvas = mHolder.lockCanvas();
			frame ++;
		} else {
			mCanvas = mHolder.lockCanvas(mCDAndLightRect);
		}
		// lockCanvas can return null when the surface is not ready, in which case the frame is
		// skipped.
		if (mCanvas == null) return;

		// 清除画布的上一次绘制结果
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (mCDBitmap != null && !mCDBitmap.isRecycled()) {
			mCanvas.save();
			// Rotating about (mWidth/2, centerY) spins the disc in place, and save/restore keeps
			// the background and the light unrotated.
			mCanvas.rotate(mDegree, mWidth / 2f, centerY);
			mCanvas.drawBitmap(mCDBitmap, (mWidth / 2f - mCDBitmap.getWidth() / 2), centerY - mCDBitmap.getHeight() / 2, mCDPaint);
			mCanvas.restore();
		} else if (mCDBitmapSrc != null && !mCDBitmapSrc.isRecycled()) {
			mCDBitmap = BitmapUtils.toRoundBitmap(mCDBitmapSrc, mScaleWidth, mScaleWidth);
		} else {
			mCDBitmapSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cd_music_default);
			mCDBitmap = BitmapUtils.toRoundBitmap(mCDBitmapSrc, mScaleWidth, mScaleWidth);
		}
		mCanvas.drawBitmap(mCDBackground, 0, 0, mCDPaint);
		// The light is anchored to the right edge of the view and the bottom of the background.
		mCanvas.drawBitmap(mLightBitmap, mWidth - mLightBitmap.getWidth(), mCDBackground.getHeight() - mLightBitmap.getHeight(), mLightPaint);
		mHolder.unlockCanvasAndPost(mCanvas);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	/**
	 * 设置当前状态是加速，匀速还是减速
	 */
	private void setCDState(int state) {
		mCDState = state;
	}
	
	/**
	 * 随着时间增加，计算当前速度
	 * 
	 * @param current
	 *            当前的速度
	 * @param state
	 *            当前的状态（加速，匀速或者减速）
	 */
	private float getCDSpeed(float current, int state) {
		switch (state) {
		case SPEED_STATE_ACCELERATE:
			current += mAccelerateStep;
			break;
		case SPEED_STATE_CONSTANT:
			break;
		case SPEED_STATE_DECELERATE:
			current -= mDecelerateStep;
			break;
		default:
			break;
		}
		return current;
	}
	private Runnable mCDRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				synchronized (mCDObject) {
					while (mCDRunning) {
						Thread.sleep(INTERVAL);
						mCDSpeed = getCDSpeed(mCDSpeed, mCDState);
						// Once the speed reaches the maximum it is clamped and the state switches
						// to constant, so it stops growing.
						if (mCDSpeed >= SPEED_CONSTANT) {
							setCDState(SPEED_STATE_CONSTANT);
							mCDSpeed = SPEED_CONSTANT;
						} else if (mCDSpeed <= 0) {
							isCDLocked = true;
							while (mCDState == SPEED_STATE_DECELERATE && mCDRunning) {
								mCDObject.wait();
							}
							isCDLocked = false;
						}
						// A tiny positive floor makes acceleration resume from just above zero
						// after waking.
						if (mCDSpeed <= 0) {
							mCDSpeed = 0.000001f;
						}
						mDegree += mCDSpeed;
						// Keeps the angle within [0, 360).
						if (mDegree >= 360) {
							mDegree = mDegree % 360;
						}
						Draw();
					}
					// Resets state when the loop ends, so that a later start() creates a fresh
					// thread.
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

	private Runnable mLightRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				synchronized (mObject) {
					while (mAlphaRunning) {
						Thread.sleep(INTERVAL);
						// Three phases: ramp up while isLightUp is set, hold at maximum until 2000
						// ms have passed since mLightStartTime (ramp time included), then fade.
						if (mAlpha < MAX_ALPHA && isLightUp) {
							// The compound assignment to an int truncates, so each tick adds 2
							// rather than 2.55 and reaching 255 takes 128 ticks (254 becomes 256,
							// which is clamped).
							mAlpha += mLightUpStep;
							if (mAlpha > MAX_ALPHA) {
								mAlpha = MAX_ALPHA;
							}
						} else if (mAlpha == MAX_ALPHA
								&& System.currentTimeMillis() - mLightStartTime < LIGHT_SUSTAINED_TIME * 1000) {
							mAlpha = MAX_ALPHA;
						} else {
							isLightUp = false;
							if (mAlpha > MAX_ALPHA) {
								mAlpha = MAX_ALPHA;
							}
							// Truncation again: 255 - 0.765 becomes 254, so the fade drops 1 per
							// tick and takes 255 ticks.
							mAlpha -= mLightOffStep;
							if (mAlpha <= 0) {
								mAlpha = 0;
								// At zero the thread parks until lightUp sets isLightUp and
								// notifies, or lightOff clears mAlphaRunning.
								isLightLocked = true;
								while (!isLightUp && mAlphaRunning) {
									mObject.wait();
								}
								isLightLocked = false;
							}
						}
						mLightPaint.setAlpha(mAlpha);
						// This thread redraws only while the CD thread is parked; otherwise the CD
						// thread's frames already pick up the new alpha from mLightPaint.
						if (isCDLocked) {
							Draw();
						}
					}
					// Clearing the field lets the next lightUp start a new thread.
					isLightLocked = false;
					mLightThread = null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Builds the scaled bitmaps only once (guarded by mCDBackground being null), sized from
		// the screen width rather than w.
		if (mWidth > 0) {
			if (mCDBackground == null) {
				mCDBackground = BitmapUtils.getBitmap(mCDBackgroundSrc, mWidth);
				float scale = BitmapUtils.getScale(mCDBackgroundSrc, mWidth);
				mLightBitmap = BitmapUtils.scaleBitmap(mLightBitmapSrc, scale);
				if (mCDBitmap == null) {
					mCDBitmap = BitmapUtils.toRoundBitmap(mCDBitmapSrc, mScaleWidth, mScaleWidth);
				}
				
				// The disc centre sits at 7/15 of the background height.
				centerY = mCDBackground.getHeight() * (7 / 15f);
				// 初始化layout（按750宽的设计图换算）
				float r = mWidth * 1f * 100 / 750;
				float lightOffset = mWidth * 1f * 200 / 750;
				float lightHeight = mWidth * 1f * 134 / 750;
				// For mWidth 1080: r = 144, l = 540 + 169.92 → 709, and right = (int)(709.92 +
				// 230.4) = 940. lightOffset is 288 and lightHeight 192.96.
				float l = mWidth / 2 + mWidth * 1f * 118 / 750;
				int right = (int) (l + mWidth * 1f * 160 / 750);
				mCDRect = new Rect((int) l, (int) (centerY - r), (int) (l + r), (int) (centerY + r));
				mLightRect = new Rect((int) l, (int) (centerY + lightOffset), right, (int) (centerY + lightOffset + lightHeight));
				mCDAndLightRect = new Rect((int) l, (int) (centerY - r), right, (int) (centerY + lightOffset + lightHeight));
			}
		}
	}

	/**
	 * 重置CD转盘
	 */
	public void setBitmap(Bitmap mBitmap) {
		// A null argument falls back to the default disc built from the source bitmap.
		if (mBitmap != null) {
			mCDBitmap = BitmapUtils.toRoundBitmap(mBitmap, mScaleWidth, mScaleWidth);
		} else {
			if (mCDBitmapSrc != null && !mCDBitmapSrc.isRecycled()) {
				mCDBitmap = BitmapUtils.toRoundBitmap(mCDBitmapSrc, mScaleWidth, mScaleWidth);
			}
		}
		Draw();
	}

	/**
	 * 旋转加速
	 */
	public void start() {
		// If the thread is still decelerating but not parked, switching the state back to
		// ACCELERATE is enough to reverse it. If it is parked, it has to be notified.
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

	/**
	 * 旋转加速到最大速度
	 */
	public void startWithMaxSpeed() {
		mCDRunning = true;
		// Begins at full speed; the first tick adds a step, and the result is clamped to constant.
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

	/**
	 * 旋转减速
	 */
	public void stop() {
		// Changes only the state; the thread keeps running and parks once the speed reaches zero.
		setCDState(SPEED_STATE_DECELERATE);
	}

	/**
	 * 旋转停止
	 */
	private void stopCD() {
		// The flag is cleared while holding mCDObject, so the parked thread's wait loop sees it
		// after notify and exits.
		if (isCDLocked) {
			synchronized (mCDObject) {
				mCDRunning = false;
				mCDObject.notify();
			}
		} else {
			mCDRunning = false;
		}
	}

	/**
	 * 光突然亮度变亮
	 */
	public void lightUp() {
		mAlphaRunning = true;
		mLightStartTime = System.currentTimeMillis();
		if (mLightThread == null) {
			mLightThread = new Thread(mLightRunnable);
			mLightThread.start();
		} else {
			// Already at maximum, so only the start time set above changes, which restarts the
			// hold period.
			if (mAlpha == MAX_ALPHA) {
				return;
			}
			// A parked thread has to be notified; a thread that is fading only needs the flag
			// flipped, and it ramps back up from its current alpha.
			if (isLightLocked) {
				synchronized (mObject) {
					isLightUp = true;
					mObject.notify();
				}
			} else {
				isLightUp = true;
			}
		}
	}

	/**
	 * 停止光运行
	 */
	private void lightOff() {
		if (isLightLocked) {
			// 加锁的情况下唤醒等待的线程
			synchronized (mObject) {
				mAlphaRunning = false;
				mObject.notify();
			}
		} else {
			mAlphaRunning = false;
		}
	}
	
	/**
	 * 回收图片所占内存
	 */
	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 回收图片所占内存
	 */
	public void destroy() {
		// Both threads are stopped before recycling, and recycling runs under the same monitor as
		// Draw.
		stopCD();
		lightOff();
		synchronized (this) {
			recycleBitmap(mCDBitmapSrc);
			recycleBitmap(mCDBitmap);
			recycleBitmap(mCDBackgroundSrc);
			recycleBitmap(mCDBackground);
			recycleBitmap(mLightBitmapSrc);
			recycleBitmap(mLightBitmap);
		}
	}

}
