package cn.zenrevik.ui.audioeffect.surround;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The state and drawing parts of the surround sound picker: seven speaker channels placed on a
 * circle around the listener, which of them are switched on, and the pictures that show it.
 * Channels are numbered clockwise from the upper left: 0 front left, 1 left, 2 rear left,
 * 3 bass (below), 4 rear right, 5 right, 6 front right. The side channels 1, 3 and 5 only play
 * together with at least one of the corner channels 0, 2, 4, 6.
 */
public class SurroundBean {
    public static final int COUNT = 7;
    /** Gap between two ripple rings, as a part of the view width. */
    public static final float SAPCING_RATIO = 0.04f;
    public static final String[] SOUND_TEXT = {"左前", "左环绕", "左后", "重低音", "右后", "右环绕", "右前"};

    private static final int COLOR_ON = Color.parseColor("#FFD700");
    private static final int COLOR_OFF = Color.WHITE;

    /** Which channels are on; the view reads and writes this array directly. */
    public boolean[] IS_OPEND = new boolean[COUNT];

    public final List<ImageView> mImageViewList = new ArrayList<ImageView>();
    public final ImageView mCenterImageView;
    /** Centre of each channel icon. */
    public final List<PointF> mCoordinateList = new ArrayList<PointF>();
    /** Radius of each channel icon. */
    public final List<Float> mRadius = new ArrayList<Float>();
    /** Distance from the centre to each channel icon's centre. */
    public float[] mDistance = new float[COUNT];

    public Bitmap mCenterBitmap;
    /** Icon of each channel, in its current state. */
    public Bitmap[] mBitmapIcon = new Bitmap[COUNT];
    /** The glow behind the listener for 1 to 4 groups of open channels. */
    public Bitmap[] mBitmapLight = new Bitmap[4];

    private Bitmap iconOn;
    private Bitmap iconOff;
    private int width = -1;

    public SurroundBean(Context context) {
        for (int i = 0; i < COUNT; i++) {
            mImageViewList.add(new ImageView(context));
            mCoordinateList.add(new PointF());
            mRadius.add(0f);
        }
        mCenterImageView = new ImageView(context);
        setData(200);
    }

    /**
     * Makes the pictures and places the icons for a square view of this width; the same width
     * again changes nothing.
     */
    public void setData(int width) {
        if (width <= 0 || width == this.width) {
            return;
        }
        this.width = width;
        recycle();
        int iconRadius = Math.max(4, width / 14);
        for (int i = 0; i < COUNT; i++) {
            mRadius.set(i, (float) iconRadius);
        }
        iconOn = circle(iconRadius, COLOR_ON, true);
        iconOff = circle(iconRadius, COLOR_OFF, false);
        mCenterBitmap = circle(Math.max(6, width / 10), COLOR_OFF, true);
        for (int i = 0; i < mBitmapLight.length; i++) {
            mBitmapLight[i] = glow(Math.max(8, width / 8 + i * width / 24));
        }
        mCenterImageView.setImageBitmap(mCenterBitmap);
        updateImageResouce();
        // The view is square and centred, until setDistance says otherwise.
        setDistance(width / 2, width / 2);
    }

    /** Places the channel icons on a circle around the centre (cx, cy). */
    public void setDistance(int cx, int cy) {
        for (int i = 0; i < COUNT; i++) {
            float r = mRadius.get(i);
            float d = Math.max(0, Math.min(cx, cy) - r - 2);
            mDistance[i] = d;
            double angle = Math.toRadians(i == 6 ? -45 : (5 - i) * 45);
            mCoordinateList.get(i).set((float) (cx + d * Math.cos(angle)), (float) (cy + d * Math.sin(angle)));
        }
    }

    private static Bitmap circle(int radius, int color, boolean filled) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, radius / 6f));
        new Canvas(bitmap).drawCircle(radius, radius, radius - paint.getStrokeWidth(), paint);
        return bitmap;
    }

    private static Bitmap glow(int radius) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new RadialGradient(radius, radius, radius, Color.argb(160, 255, 215, 0),
                Color.TRANSPARENT, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawCircle(radius, radius, radius, paint);
        return bitmap;
    }

    /** Shows each channel's icon for its state. */
    public void updateImageResouce() {
        for (int i = 0; i < COUNT; i++) {
            mBitmapIcon[i] = IS_OPEND[i] ? iconOn : iconOff;
            mImageViewList.get(i).setImageBitmap(mBitmapIcon[i]);
        }
    }

    private static boolean isCorner(int index) {
        return index == 0 || index == 2 || index == 4 || index == 6;
    }

    /** At least one corner channel is on, so the side channels may play. */
    public boolean hasChannelOpen() {
        for (int i = 0; i < COUNT; i++) {
            if (isCorner(i) && IS_OPEND[i]) {
                return true;
            }
        }
        return false;
    }

    /** No corner channel is on. */
    public boolean hasAllChannelsClosed() {
        return !hasChannelOpen();
    }

    /** Any channel at all is on. */
    public boolean hasOpenedChannel() {
        for (boolean open : IS_OPEND) {
            if (open) {
                return true;
            }
        }
        return false;
    }

    public void switchState(int index) {
        if (index >= 0 && index < COUNT) {
            setState(index, !IS_OPEND[index]);
        }
    }

    public void openAudio(int index) {
        setState(index, true);
    }

    public void closeAudio(int index) {
        setState(index, false);
    }

    private void setState(int index, boolean open) {
        if (index < 0 || index >= COUNT) {
            return;
        }
        IS_OPEND[index] = open;
        mBitmapIcon[index] = open ? iconOn : iconOff;
        mImageViewList.get(index).setImageBitmap(mBitmapIcon[index]);
    }

    private void recycle() {
        for (ImageView view : mImageViewList) {
            view.setImageBitmap(null);
        }
        mCenterImageView.setImageBitmap(null);
        recycle(iconOn);
        recycle(iconOff);
        recycle(mCenterBitmap);
        for (Bitmap b : mBitmapLight) {
            recycle(b);
        }
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Frees the pictures; the bean is not used afterwards. */
    public void destroy() {
        recycle();
        width = -1;
    }
}
