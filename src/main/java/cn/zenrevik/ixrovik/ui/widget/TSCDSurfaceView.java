/*
 * Draws a spinning disc on a transparent SurfaceView placed above other views: a rounded CD cover,
 * with a record image drawn over it, both rotated about one shared centre. startSpinning or
 * resumeSpinning launches a background thread that, every few milliseconds, updates speed and
 * angle and then redraws through drawFrame. slowDown brings the speed down to zero, and the thread
 * then parks on lock until a later start or resume call wakes it. Spin state passes between
 * threads through volatile fields, while the view's own monitor guards drawing, surface readiness
 * and bitmap recycling.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.cdmusic.utils.BitmapUtils;

public class TSCDSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Degrees added to rotationAngle per frame at full speed; both step sizes are derived from it.
	 */
	private static float maxSpeed = 2.0f; // 最大的转速

	/** 加速时长（秒） */
	private static float accelDuration = 0.6f;

	/** 减速时长（秒） */
	private static float decelDuration = 0.3f;

	/** 加速状态。 */
	private static final int STATE_STARTING = 0;

	/** 匀速状态。 */
	private static final int STATE_RUNNING = 1;

	/** 减速状态。 */
	private static final int STATE_STOPPING = 2;

	/** 计算步长时使用的帧时长（单位：毫秒）。 */
	private static final int MAX_FRAME_STEP = 10;

	/** Sleep间隔。 */
	private static final int FRAME_INTERVAL_MS = 3;

	/**
	 * Source image decoded from resources; the round variants are the scaled copies that get
	 * drawn, and drawFrame draws nothing unless all four exist and are not recycled.
	 */
	private Bitmap cdBitmap;
	private Bitmap roundCdBitmap;
	private Bitmap recordBitmap;
	private Bitmap roundRecordBitmap;

	private int discSize; // 黑胶转盘尺寸
	private int cdSize; // CD尺寸
	private int recordSize; // 唱片图尺寸
	/**
	 * Set only in onSizeChanged, so it stays 0 until the first layout.
	 */
	private float centerY;// CD中心旋转点Y坐标

	/** 是否正在旋转。 */
	private volatile boolean spinning;

	/** 是否处于等待状态。 */
	private volatile boolean waiting;

	/** 当前的CD状态。 */
	private volatile int cdState;

	/** 加速步长 */
	private float accelStep;

	/** 减速步长 */
	private float decelStep;

	/** 当前的速度。 */
	private float speed = 0;

	/** 当前的角度。 */
	private float rotationAngle;

	private Paint paint;

	private Paint secondaryPaint;

	/**
	 * The spin thread holds this for its whole loop, so other threads can enter it only while that
	 * thread is parked in lock.wait.
	 */
	private final Object lock = new Object();

	private SurfaceHolder holder;

	private Context context;

	/**
	 * Starts true in the constructors, and the surface callbacks toggle it under the view's
	 * monitor.
	 */
	private boolean surfaceReady;

	private Canvas canvas;

	private Thread spinThread;

	public TSCDSurfaceView(Context context) {
		super(context);
		this.waiting = false;
		this.surfaceReady = true;
		this.context = context;
		initView();
	}

	public TSCDSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.waiting = false;
		this.surfaceReady = true;
		this.context = context;
		initView();
	}

	private Runnable spinRunnable = new Runnable() {
		public void run() {
			try {
				// lock.wait releases the monitor, which lets start, resume or stop calls reach
				// notify.
				synchronized (lock) {
					while (spinning) {
						Thread.sleep(FRAME_INTERVAL_MS);
						speed = updateSpeed(speed, cdState);
						// Reaching full speed ends acceleration; the clamp removes the overshoot
						// of the last step.
						if (speed >= maxSpeed) {
							setCDState(STATE_RUNNING);
							speed = maxSpeed;
						} else if (speed <= 0) {
							waiting = true;
							// The loop ends only when a start or resume call changes the state, or
							// when spinning is cleared, so a wake-up without either change parks
							// again.
							while (cdState == STATE_STOPPING && spinning) {
								lock.wait();
							}
							waiting = false;
						}
						// Restarts acceleration from nearly zero rather than from a negative
						// remainder, so the angle never moves backwards.
						if (speed <= 0) {
							speed = 0.000001f;
						}
						rotationAngle += speed;
						// Example: 359.5 + 2.0 = 361.5 wraps to 1.5.
						if (rotationAngle >= 360.0f) {
							rotationAngle %= 360.0f;
						}

						drawFrame();
					}
					// Clearing spinThread makes the next start call create a fresh thread.
					spinning = false;
					rotationAngle = 0;
					waiting = false;
					spinThread = null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	public void startSpinning() {
		spinning = true;
		// Begins at full speed: the first frame gives 2.0 + 0.033 ≥ 2.0, which switches to
		// STATE_RUNNING.
		speed = maxSpeed;
		setCDState(STATE_STARTING);
		if (spinThread == null) {
			spinThread = new Thread(spinRunnable);
			spinThread.start();
		} else if (waiting) {
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	/**
	 * Keeps the current speed, so from rest it takes about 60 frames of 0.033 to reach 2.0.
	 */
	public void resumeSpinning() {
		spinning = true;
		setCDState(STATE_STARTING);
		if (spinThread == null) {
			spinThread = new Thread(spinRunnable);
			spinThread.start();
		} else if (waiting) {
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	private void stopSpinning() {
		if (waiting) {
			// spinning is cleared inside the lock before notify, so the woken thread sees false
			// and leaves both loops.
			synchronized (lock) {
				spinning = false;
				lock.notify();
			}
		} else {
			spinning = false;
		}
	}

	public void slowDown() {
		// At full speed this reaches zero after 30 frames of about 0.067 each, and the thread then
		// parks.
		setCDState(STATE_STOPPING);
	}

	// 计算步长
	private float computeStep(float time, float maxSpeed) {
		// Example: 0.6 s gives 600 ms / 10 = 60 steps, so 2.0 / 60 ≈ 0.033 per frame.
		float duration = time * 1000;
		return maxSpeed / (duration / MAX_FRAME_STEP);
	}

	// 更新转速
	private float updateSpeed(float speed, int cdState) {
		// STATE_RUNNING leaves the speed unchanged.
		switch (cdState) {
		case STATE_STARTING:
			speed += accelStep;
			break;
		case STATE_STOPPING:
			speed -= decelStep;
			break;
		}
		return speed;
	}

	private void setCDState(int cdState) {
		this.cdState = cdState;
	}

	private void initView() {
		initPaints();
		initResources();
		// With the transparent format, this shows views beneath wherever the disc is not drawn.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	private void initResources() {
		discSize = DisplayUtils.screenWidth;
		// Example: a width of 1080 gives cdSize 576 and recordSize 748.
		cdSize = (int) (discSize * (16f / 30f));
		recordSize = (int) (discSize * (52f / 75));

		rotationAngle = 0;
		holder = getHolder();
		holder.addCallback(TSCDSurfaceView.this);

		accelStep = computeStep(accelDuration, maxSpeed);
		decelStep = computeStep(decelDuration, maxSpeed);

		cdBitmap = BitmapFactory.decodeResource(
				this.context.getResources(), R.drawable.cd_music_default);
		recordBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ixrovik_current_play_record);
	}

	private void initPaints() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1.0f);

		secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		secondaryPaint.setStyle(Paint.Style.FILL);
		secondaryPaint.setStrokeWidth(1.0f);
	}

	private void drawFrame() {
		// Shares its monitor with the surface callbacks and release, so the surface cannot be
		// destroyed and bitmaps cannot be recycled in the middle of a frame.
		synchronized (TSCDSurfaceView.this) {
			if (!surfaceReady) {
				return;
			}

			// These checks come before lockCanvas, so an early return never leaves the canvas
			// locked.
			if (!areBitmapsValid()) {
				return; // 等待Bitmap准备就绪
			}

			canvas = holder.lockCanvas();
			if (canvas == null) {
				return;
			}
			// Clears the previous frame to full transparency, because the surface has no opaque
			// background.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
			
			try {
				if (roundCdBitmap != null && !roundCdBitmap.isRecycled()) {
					canvas.save();
					// Both images turn by the same angle about the same pivot; the record, drawn
					// second, sits on top.
					canvas.rotate(rotationAngle, discSize / 2f, centerY);
					canvas.drawBitmap(roundCdBitmap, discSize / 2f - roundCdBitmap.getWidth() / 2, centerY - roundCdBitmap.getHeight() / 2, paint);
					canvas.restore();
					
				} else {
					if (cdBitmap != null && !cdBitmap.isRecycled()) {
						roundCdBitmap = BitmapUtils.toRoundBitmap(cdBitmap, cdSize, cdSize);						
					} else {
						cdBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cd_music_default);
						roundCdBitmap = BitmapUtils.toRoundBitmap(cdBitmap, cdSize, cdSize);						
					}
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			
			try {
				if (roundRecordBitmap != null && !roundRecordBitmap.isRecycled()) {
					canvas.save();
					
					canvas.rotate(rotationAngle, discSize / 2f, centerY);
					canvas.drawBitmap(roundRecordBitmap, discSize / 2f - roundRecordBitmap.getWidth() / 2, centerY - roundRecordBitmap.getHeight() / 2, paint);

					canvas.restore();
					
				} else {
					if (recordBitmap != null && !recordBitmap.isRecycled()) {
						roundRecordBitmap = BitmapUtils.getBitmap(recordBitmap, recordSize);				
					} else {
						recordBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ixrovik_current_play_record);
						roundRecordBitmap = BitmapUtils.getBitmap(recordBitmap, recordSize);						
					}
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}		
								
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Builds the round bitmaps only once, on the first size change.
		if (discSize > 0 && roundRecordBitmap == null) {
			roundRecordBitmap = BitmapUtils.getBitmap(recordBitmap, recordSize);
			if (roundCdBitmap == null) {
				try {
					roundCdBitmap = BitmapUtils.toRoundBitmap(cdBitmap, cdSize, cdSize);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}				
			}

			// Example: 1080 × 14 / 30 = 504.
			centerY = discSize * (14f / 30f);
		}
	}

	public void release() {
		stopSpinning();

		// Waits for any frame in progress; after recycling, areBitmapsValid fails and drawing
		// stops.
		synchronized (TSCDSurfaceView.this) {
			recycleBitmap(cdBitmap);
			recycleBitmap(roundCdBitmap);
			recycleBitmap(recordBitmap);
			recycleBitmap(roundRecordBitmap);
		}
	}

	private boolean areBitmapsValid() {
		return isBitmapValid(cdBitmap) && isBitmapValid(roundCdBitmap) && isBitmapValid(recordBitmap) && isBitmapValid(roundRecordBitmap);
	}

	private boolean isBitmapValid(Bitmap bmp) {
		if (bmp == null)
			return false;

		return !bmp.isRecycled();
	}

	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public void setBitmap(Bitmap bitmap) {
		// A null argument falls back to the default cover; the frame is then drawn on the caller's
		// thread.
		if( bitmap != null ){
			roundCdBitmap = BitmapUtils.toRoundBitmap(bitmap, cdSize, cdSize);			
		}else if( cdBitmap!=null && !cdBitmap.isRecycled() ){
			roundCdBitmap = BitmapUtils.toRoundBitmap(cdBitmap, cdSize, cdSize);			
		} 
		drawFrame();				
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		try {
			// Redraws so a still frame appears even while not spinning.
			drawFrame();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (TSCDSurfaceView.this) {
			surfaceReady = true;
		}
	}

	public void surfaceDestroyed(SurfaceHolder arg0) {
		synchronized (TSCDSurfaceView.this) {
			// Blocks until any draw holding the monitor has posted its canvas.
			surfaceReady = false;
		}
	}
}
