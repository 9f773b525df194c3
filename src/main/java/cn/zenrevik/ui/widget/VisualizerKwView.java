/*
 * Draws an audio spectrum as a custom Android view in one of three styles: vertical bars, one
 * filled wave mirrored about the horizontal centre, or three interleaved mirrored waves. Callers
 * push FFT and magnitude arrays into updateVisualizer. It rescales them into a float array of
 * mSpectrumNum + 1 entries, stores it in mBytes and requests a redraw. onDraw then picks the
 * renderer from drawType. Gradient shaders for the three paints are built once, on the first size
 * change with a nonzero width. stopVisualizer lets the current shape sink to zero over repeated
 * frames, and onPause and onResume gate both updates and drawing.
 */
package cn.zenrevik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.log.AppLogger;

import java.util.Arrays;

public class VisualizerKwView extends View {

    /**
     * Three colours per gradient, matching the three stop positions 0.3, 0.5 and 0.8 used in
     * onSizeChanged; colors feeds mForePaint1, colors2 feeds mForePaint2 and colors3 feeds
     * mForePaint3.
     */
    private int[] colors = { Color.argb(100, 0x16, 0xbc, 0x63),
            Color.argb(100, 0xda, 0x0c, 0x90), Color.argb(100, 0x7a, 0xbc, 0x63) };
    
    private int[] colors2 = { Color.argb(100, 0x16, 0x58, 0xc7),
            Color.argb(100, 0xda, 0x0c, 0x90), Color.argb(100, 0x2a, 0xbc, 0x63) };
    
    private int[] colors3 = { Color.argb(100, 0x7a, 0x3a, 0xc7),
            Color.argb(100, 0xda, 0x0c, 0x90), Color.argb(100, 0x3e, 0xbc, 0xc7),
    };
    
    private Rect mRect = new Rect();
    
    private Paint mForePaint1 = new Paint();
    private Paint mForePaint2 = new Paint();
    private Paint mForePaint3 = new Paint();
    /**
     * Scaled spectrum heights, one per band plus one extra, shared by the update, draw and stop
     * paths; null until the first update, and each renderer returns early while it is null.
     */
    private float mBytes[];
    /**
     * Number of horizontal slots across the width; the data holds one more value than this because
     * the wave renderers also read index mSpectrumNum.
     */
    private int mSpectrumNum = 64;
    /**
     * Per-band step added by updateUIAction and subtracted by stopUIAction; it is created
     * zero-filled on the first update, so adding it changes nothing until stopUIAction fills it
     * with 2.
     */
    private byte[] mSpeeds;
    /**
     * Reusable buffer for drawLines, four floats (x0, y0, x1, y1) per bar, reallocated only when
     * too small.
     */
    private float mPoints[];
    private boolean stoping;

    /**
     * Pixel size of 15 dp, used as the multiplier for every incoming value.
     */
    private int scaleFactor;
    private Path wavePath;

	private int mViewWidth;

    private Runnable updateUIAction = new Runnable() {
        
        @Override
        public void run() {
            // Adds each band's speed to its height and clamps the result at zero.
            for (int i = 0; i < mBytes.length; i++) {
                mBytes[i] = mBytes[i] + mSpeeds[i];
                if (mBytes[i] < 0) {
                    mBytes[i] = 0;
                }
            }
            // postCount is only ever incremented, so this schedules at most one follow-up run, 25
            // ms later.
            if (postCount < 1) {
                postInvalidate();
                postCount++;
                postDelayed(this, 25);
            }
        }
    };
    private int postCount;
    private int drawType = TYPE_POINT;
    private static final int TYPE_POINT = 1;
    private static final int TYPE_SINGLELINE = 2;
    private static final int TYPE_THREELINE = 3;

    public VisualizerKwView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public VisualizerKwView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        scaleFactor = convertDipToPx(context, 15);
        wavePath = new Path();

        mBytes = null;
        mForePaint1.setStrokeWidth(8f);
        mForePaint1.setStyle(Paint.Style.FILL_AND_STROKE);
        mForePaint1.setAntiAlias(true);
        
        mForePaint2.setStrokeWidth(2f);
        mForePaint2.setStyle(Paint.Style.FILL_AND_STROKE);
        mForePaint2.setAntiAlias(true);
        
        mForePaint3.setStrokeWidth(2f);
        mForePaint3.setStyle(Paint.Style.FILL_AND_STROKE);
        mForePaint3.setAntiAlias(true);
        		
        // On API levels above 11 the view is drawn into a software layer.
        if (Build.VERSION.SDK_INT > 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, mForePaint1);
        }
    }

    public void updateVisualizer(double[] fft, double[] maglevel) {
    	// Ignored while stopped or paused, so the last shape stays in mBytes.
    	if(stoping){
    		return ;
    	}
    	if(isPauseing){
    		return;
    	}
    	AppLogger.logToDebugFile("FFTUpdate", "---updateVisualizer----");
        // bands is the stride between sampled entries. With 1024-entry arrays bands is 16: the
        // first loop copies fft[512], fft[496] down to fft[0] into indexes 0 to 32; index then
        // drops back to 32; the second loop writes maglevel[0] to maglevel[496] into indexes 32 to
        // 63, overwriting the last fft sample; index 64 stays 0.
        int bands = fft.length / mSpectrumNum;
        float[] newData = new float[mSpectrumNum + 1];
        int index = 0;

        int ll = fft.length / 2;

        for (int i = ll; i >= 0; i -= bands) {
            float f = (float) fft[i] * scaleFactor;
            
            newData[index] = f;
            index++;
        }
        // Steps back one, so the second loop starts on the slot holding the last fft sample, which
        // is fft[0] in the example.
        index--;

        for (int i = 0; i < maglevel.length / 2; i += bands) {
            float f = (float) maglevel[i] * scaleFactor;
            
            newData[index] = f;
            index++;
        }

        // A new array replaces the old one on each update; the renderers and stopUIAction read and
        // write this same field.
        mBytes = newData;

        // Speeds are allocated once, sized by the first update; later updates produce the same
        // length, mSpectrumNum + 1.
        if (mSpeeds == null) {
            mSpeeds = new byte[newData.length];
        }

        // postInvalidate lets this method be called off the UI thread.
        postInvalidate();
    }

    /**
     * Rounds half away from zero: 15 dp at density 2.0 gives 30.5, truncated to 30; at density 1.5
     * it gives 22.5 + 0.5 = 23.
     */
    public int convertDipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        int sign = (dip >= 0) ? 1 : -1;
        return (int) (dip * density + sign * 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Shaders are built only on the first layout with a nonzero width, and later size changes
        // keep the old gradients. The colour arrays are read only here, so setter calls take
        // effect only if made before that layout.
        if (mViewWidth == 0) {
            mViewWidth = getMeasuredWidth();
            if (mViewWidth > 0) {
                // Vertical gradient along x = w/2 from top to bottom, with MIRROR tiling beyond
                // the ends.
                mForePaint1.setShader(new LinearGradient(w / 2, 0, w / 2, h,
                		 colors, new float[] { 0.3f, 0.5f, 0.8f },
                        Shader.TileMode.MIRROR));
                mForePaint2.setShader(new LinearGradient(w / 2, 0, w / 2, h,
                		 colors2, new float[] { 0.3f, 0.5f, 0.8f },
                        Shader.TileMode.MIRROR));
                mForePaint3.setShader(new LinearGradient(w / 2, 0, w / 2, h,
                		 colors3, new float[] { 0.3f, 0.5f, 0.8f },
                        Shader.TileMode.MIRROR));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While paused nothing is drawn, so the view shows only its background.
        if (isPauseing) {
			return;
		}
        // A drawType outside the three constants draws nothing.
        switch (drawType) {
		case TYPE_POINT:
			drawPointLineVisualizer(canvas);
			break;
		case TYPE_SINGLELINE:
			drawSingleLineVisualizer(canvas);
			break;
		case TYPE_THREELINE:
			drawThreeLineVisualizer(canvas);
			break;

		}
    }
    
    private void drawPointLineVisualizer(Canvas canvas) {
        if (mBytes == null) {
            return;
        }

        if (mPoints == null || mPoints.length < mBytes.length * 4) {
            mPoints = new float[mBytes.length * 4];
        }

        final Rect frame = mRect;
        frame.set(0, 0, getWidth(), getHeight());

        final int width = frame.width();
        final int count = mSpectrumNum;
        // Integer division: with width 650 and 64 bands, barUnit is 10, so the bars span 640 px
        // and 10 px stay empty on the right; bar 3 is centred at x = 35.
        final int barUnit = width / count;
        final int halfHeight = frame.height() / 2;

        for (int i = 0; i < count; i++) {
            final float x = barUnit * i + (barUnit / 2);
            mPoints[i * 4] = x;
            mPoints[i * 4 + 1] = halfHeight;
            mPoints[i * 4 + 2] = x;
            // Each bar rises from the centre line by 1.5 times its value; a negative value extends
            // downward instead.
            mPoints[i * 4 + 3] = halfHeight - mBytes[i] *1.5f;

        }
        canvas.drawLines(mPoints, mForePaint1);
    }

	
    /**
     * Builds one closed path and fills it: an upper edge from left to right above the centre, a
     * turn at the right edge, and a lower mirror image from right to left.
     */
    private void drawSingleLineVisualizer(Canvas canvas) {
        if (mBytes == null) {
            return;
        }

        final Rect frame = mRect;
        frame.set(0, 0, getWidth(), getHeight());
        final int width = frame.width();
        final int count = mSpectrumNum;
        final int barUnit = width / count;
        final int halfHeight = frame.height() / 2;

        float lastx = 0f;
        float lasty = halfHeight;
        wavePath.reset();
        wavePath.moveTo(0, halfHeight);
        for (int i = 0; i < count; i++) {
            // Negative values are flipped in place, so the stored data in mBytes changes too.
            if (mBytes[i] < 0) {
                mBytes[i] = -mBytes[i];
            }
            final float x = barUnit * i + (barUnit / 2);
            final float y = halfHeight - mBytes[i] * 1.5f;
            // Each quadTo uses the previous sample as its control point and ends at the midpoint
            // to the current sample, so the curve passes through the midpoints and not through the
            // samples.
            float px = (x + lastx) / 2;
            float py = (y + lasty) / 2;
            Log.d("Path","px:"+lastx+",py:"+lasty+"-->x"+px+",y:"+py);
            wavePath.quadTo(lastx, lasty, px, py);
            lastx = x;
            lasty = y;
        }
        wavePath.quadTo(lastx, lasty, getWidth(), halfHeight);
        float rx = getWidth();
        float ry = halfHeight;
        // Turns down to the lower edge, starting at the extra value mBytes[count]; this is why the
        // array holds count + 1 entries.
        wavePath.quadTo(rx, ry, lastx, mBytes[count] * 1.5f+halfHeight);
        // The lower edge runs from index count down to 1 and sits below the centre.
        for (int i =count  ; i >0; i--) {
            if (mBytes[i] < 0) {
                mBytes[i] = -mBytes[i];
            }
            final float x = barUnit * i + (barUnit / 2);
            final float y = halfHeight + mBytes[i] * 1.5f;
            float px = (x + lastx) / 2;
            float py = (y + lasty) / 2;
            wavePath.quadTo(lastx, lasty, px, py);
            lastx = x;
            lasty = y;
        }
        // Ends at the left centre point, so close() meets the moveTo start.
        wavePath.quadTo(lastx, lasty, 0, halfHeight);
        wavePath.close();
        canvas.drawPath(wavePath, mForePaint1);
    }


    /**
     * Splits the bands into three interleaved mirrored waves that use every third value, starting
     * at offsets 0, 1 and 2, and fills each with its own paint. Later waves are drawn over earlier
     * ones.
     */
    private void drawThreeLineVisualizer(Canvas canvas) {
        if (mBytes == null) {
            return;
        }

        final Rect frame = mRect;
        frame.set(0, 0, getWidth(), getHeight());

        final int width = frame.width();
        final int count = mSpectrumNum;
        final int barUnit = width / count;
        final int halfHeight = frame.height() / 2;

        float lastx = 0f;
        float lasty = halfHeight;
        wavePath.reset();
        wavePath.moveTo(0, halfHeight);
        int r = 3;
        for (int i = 0; i < count; i+=r) {
            // Negative values are replaced by 127 in mBytes, unlike the absolute value used by the
            // single wave.
            if (mBytes[i] < 0) {
                mBytes[i] =127;
            }
            final float x = barUnit * i + (barUnit / 2);
            final float y = halfHeight - mBytes[i] * 1.5f;
            float px = (x + lastx) / 2;
            float py = (y + lasty) / 2;
            wavePath.quadTo(lastx, lasty, px, py);
            lastx = x;
            lasty = y;
        }
        wavePath.quadTo(lastx, lasty, getWidth(), halfHeight);
        float rx = getWidth();
        float ry = halfHeight;
        wavePath.quadTo(rx, ry, lastx, mBytes[count] * 1.5f+halfHeight);
        // With 64 bands this lower edge visits 64, 61, … 1; the second wave uses 63 down to 0 and
        // the third uses 62 down to 2.
        for (int i =count  ; i >0; i-=r) {
            if (mBytes[i] < 0) {
                mBytes[i] = 127;
            }
            final float x = barUnit * i + (barUnit / 2);
            final float y = halfHeight + mBytes[i] * 1.5f;
            float px = (x + lastx) / 2;
            float py = (y + lasty) / 2;
            wavePath.quadTo(lastx, lasty, px, py);
            lastx = x;
            lasty = y;
        }
        wavePath.quadTo(lastx, lasty, 0, halfHeight);
        wavePath.close();
        // The first wave uses mForePaint1 with the colors gradient; the next two use mForePaint2
        // and mForePaint3.
        canvas.drawPath(wavePath, mForePaint1);
        
        // second curve: every third value starting at index 1
        wavePath.reset();
        wavePath.moveTo(0, halfHeight);
        lastx = 0f;
        lasty = halfHeight;
        for (int i = 1; i < count; i+=r) {
            if (mBytes[i] < 0) {
                mBytes[i] =127;
            }
            final float x = barUnit * i + (barUnit / 2);
            final float y = halfHeight - mBytes[i] * 1.5f;
            float px = (x + lastx) / 2;
            float py = (y + lasty) / 2;
            wavePath.quadTo(lastx, lasty, px, py);
            lastx = x;
            lasty = y;
        }
        wavePath.quadTo(lastx, lasty, getWidth(), halfHeight);
        float rx2 = getWidth();
        float ry2 = halfHeight;
        wavePath.quadTo(rx2, ry2, lastx, mBytes[count] * 1.5f+halfHeight);
        for (int i =count-1 ; i >=0; i-=r) {
            if (mBytes[i] < 0) {
                mBytes[i] = 127;
            }
            final float x = barUnit * i + (barUnit / 2);
            final float y = halfHeight + mBytes[i] * 1.5f;
            float px = (x + lastx) / 2;
            float py = (y + lasty) / 2;
            wavePath.quadTo(lastx, lasty, px, py);
            lastx = x;
            lasty = y;
        }
        wavePath.quadTo(lastx, lasty, 0, halfHeight);
        wavePath.close();
        canvas.drawPath(wavePath, mForePaint2);
        
        // third curve: every third value starting at index 2
        wavePath.reset();
        wavePath.moveTo(0, halfHeight);
        lastx = 0f;
        lasty = halfHeight;
        for (int i = 2; i < count; i+=r) {
            if (mBytes[i] < 0) {
                mBytes[i] = 127;
            }
            final float x = barUnit * i + (barUnit / 2);
            final float y = halfHeight - mBytes[i] * 1.5f;
            float px = (x + lastx) / 2;
            float py = (y + lasty) / 2;
            wavePath.quadTo(lastx, lasty, px, py);
            lastx = x;
            lasty = y;
        }
        wavePath.quadTo(lastx, lasty, getWidth(), halfHeight);
        float rx3 = getWidth();
        float ry3 = halfHeight;
        wavePath.quadTo(rx3, ry3, lastx, mBytes[count] * 1.5f+halfHeight);
        for (int i =count-2 ; i >=0; i-=r) {
            if (mBytes[i] < 0) {
                mBytes[i] = 127;
            }
            final float x = barUnit * i + (barUnit / 2);
            final float y = halfHeight + mBytes[i] * 1.5f;
            float px = (x + lastx) / 2;
            float py = (y + lasty) / 2;
            wavePath.quadTo(lastx, lasty, px, py);
            lastx = x;
            lasty = y;
        }
        wavePath.quadTo(lastx, lasty, 0, halfHeight);
        wavePath.close();
        canvas.drawPath(wavePath, mForePaint3);
    }

    
    public void onPause(){
    	// Blocks both new data and drawing until onResume.
    	isPauseing = true;
    }
    
    public void onResume(){
    	stoping = false;
    	isPauseing = false;
    }

    public void stopVisualizer() {
        // The stop action runs on the UI thread after work already queued there.
        post(stopUIAction);
    }
    
    private Runnable stopUIAction = new Runnable() {

        @Override
        public void run() {
            // There is nothing to decay if no update has arrived yet.
            if (mSpeeds == null) {
                return;
            }

            // Every band now sinks by 2 per step: a height of 10 reaches 0 after 5 steps, about
            // 250 ms at one step every 50 ms.
            Arrays.fill(mSpeeds, (byte) 2);
            boolean playing = false;
            for (int i = 0; i < mBytes.length; i++) {
                mBytes[i] = mBytes[i] - mSpeeds[i];
                if (mBytes[i] > 0) {
                    playing = true;
                }
                if (mBytes[i] < 0) {
                    mBytes[i] = 0;
                }

            }

            // Reschedules itself while any band was still above zero after this step.
            if (playing) {
                postInvalidate();
                postDelayed(this, 50);
            }
        }
    };
	private boolean isPauseing = false;

	@Override
	protected void onDetachedFromWindow() {
		// Drops pending runnables so they do not run against the view after it leaves the window.
		removeCallbacks(stopUIAction);
		removeCallbacks(updateUIAction);
		super.onDetachedFromWindow();
	}
   
   
    /**
	 * 设置区过线型
	 * @param drawType 1，点类型；2，单道线；3，三线
	 */
	public void setDrawType(int drawType) {
		// Redraws only when the type actually changes.
		if(drawType!=this.drawType){
			this.drawType = drawType;
			invalidate();
		}
	}

	public void setFirstColors(int[] colors) {
		// Needs three colours to match the three gradient stops; the array is used only by the
		// shader built in onSizeChanged.
		this.colors = colors;
	}
	
	public void setSecondColors(int[] colors) {
		this.colors2 = colors;
	}
	
	public void setThreeColors(int[] colors) {
		this.colors3 = colors;
	}

}
