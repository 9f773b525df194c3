package cn.zenrevik.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The texture view the shared media player draws into. It sizes itself to the video: fitted
 * inside its parent, or cropped to fill it (centerCrop).
 */
public class JCResizeTextureView extends TextureView {

    /** Crop to fill both sides of the view. */
    public static final int CROP_FILL = 0;
    /** Keep the aspect ratio and take the view's width. */
    public static final int CROP_FIT_WIDTH = 1;
    /** Keep the aspect ratio and take the view's height. */
    public static final int CROP_FIT_HEIGHT = 2;

    private int videoWidth;
    private int videoHeight;
    private boolean centerCrop;
    private int centerCropType;

    public JCResizeTextureView(Context context) {
        super(context);
    }

    public JCResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    public void setCenterCrop(boolean centerCrop, int type) {
        if (this.centerCrop != centerCrop || centerCropType != type) {
            this.centerCrop = centerCrop;
            this.centerCropType = type;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        int viewHeight = getDefaultSize(videoHeight, heightMeasureSpec);
        int[] size = measureVideo(centerCrop, centerCropType, videoWidth, videoHeight, viewWidth, viewHeight);
        setMeasuredDimension(size[0], size[1]);
    }

    /**
     * The size a video of videoWidth x videoHeight takes in a view of viewWidth x viewHeight:
     * fitted inside the view, or with centerCrop grown to fill it (as the crop type says). The
     * view's size is given back when either size is unknown.
     */
    public static int[] measureVideo(boolean centerCrop, int cropType, int videoWidth, int videoHeight,
                                     int viewWidth, int viewHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return new int[]{viewWidth, viewHeight};
        }
        float widthScale = (float) viewWidth / videoWidth;
        float heightScale = (float) viewHeight / videoHeight;
        float scale;
        if (!centerCrop) {
            scale = Math.min(widthScale, heightScale);
        } else if (cropType == CROP_FIT_WIDTH) {
            scale = widthScale;
        } else if (cropType == CROP_FIT_HEIGHT) {
            scale = heightScale;
        } else {
            scale = Math.max(widthScale, heightScale);
        }
        return new int[]{Math.round(videoWidth * scale), Math.round(videoHeight * scale)};
    }

    /** Same as {@link #measureVideo}. */
    public static int[] b(boolean centerCrop, int cropType, int videoWidth, int videoHeight,
                          int viewWidth, int viewHeight) {
        return measureVideo(centerCrop, cropType, videoWidth, videoHeight, viewWidth, viewHeight);
    }
}
