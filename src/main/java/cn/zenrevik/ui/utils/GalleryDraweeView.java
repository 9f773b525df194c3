/*
 * Shows an image in a SimpleDraweeView subclass through its own separately created DraweeHolder,
 * and onDraw paints that holder's top-level drawable directly. init builds a hierarchy that
 * stretches the image, the placeholder and the failure drawable to fill the view, and it picks a
 * decode size from the screen dimensions. The window attach, detach and temporary-detach callbacks
 * pass through to the holder, so its controller attaches and detaches along with the view.
 * setImageUri installs a new controller for each URL, and onDraw draws whatever the hierarchy
 * currently shows.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class GalleryDraweeView extends SimpleDraweeView{
    private GenericDraweeHierarchy mHierarchy;
    private DraweeHolder mDraweeHolder;
    private int mWidth;
    private int mHeight;
	public GalleryDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    public GalleryDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GalleryDraweeView(Context context) {
        super(context);
        init();
    }

    /**
     * The decode target is three quarters of the screen width by a quarter of the screen height,
     * so a 1080x1920 screen gives 810x480. If either DisplayUtils dimension is 0, a fixed 360x200
     * is used.
     */
    private void init() {
        if(DisplayUtils.screenWidth == 0 || DisplayUtils.screenHeight == 0) {
            mWidth = 360;
            mHeight = 200;
        } else {
            mWidth = (int)(DisplayUtils.screenWidth*0.75);
            mHeight = (int)(DisplayUtils.screenHeight*0.25);
        }
        if (mDraweeHolder == null) {
            mHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setFailureImage(R.drawable.garllery_adapter_defalut, ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(R.drawable.garllery_adapter_defalut, ScalingUtils.ScaleType.FIT_XY)
                    .build();
            mDraweeHolder = DraweeHolder.create(mHierarchy, getContext());
            // Registering the view as the drawable's callback lets fades and image arrival
            // invalidate the view. verifyDrawable must accept this drawable, or View ignores those
            // invalidations.
            mDraweeHolder.getTopLevelDrawable().setCallback(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDraweeHolder.onAttach();
        mDraweeHolder.getTopLevelDrawable().setCallback(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDraweeHolder.onDetach();
        // Clearing the callback on full detach stops the drawable from referring back to the view,
        // and onAttachedToWindow sets it again.
        mDraweeHolder.getTopLevelDrawable().setCallback(null);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        mDraweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mDraweeHolder.onAttach();
    }

	@Override
	protected boolean verifyDrawable(Drawable who) {
        if (who == mDraweeHolder.getTopLevelDrawable()) {
            return true;
        }
        return super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas) {
        // Bounds are reset to the measured size on every draw, and super.onDraw is not called, so
        // only this holder's drawable is painted.
        Drawable topDrawable = mDraweeHolder.getHierarchy().getTopLevelDrawable();
        topDrawable.setBounds(
                0,
                0,
                getMeasuredWidth(),
                getMeasuredHeight());
        topDrawable.draw(canvas);
	}

	public void setImageUri(String resUrl) {
		// Calls made while Fresco is not initialized are dropped without loading anything.
		if (!Fresco.hasBeenInitialized()) {
			return;
		}
		ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(resUrl))
                .setResizeOptions(new ResizeOptions(mWidth,mHeight))
                .build();
        // Passing the old controller lets Fresco reuse it rather than build a fresh one. The
        // request limits decoding to the size chosen in init.
        DraweeController curDraweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(mDraweeHolder.getController())
                .setImageRequest(imageRequest)
                .build();
        mDraweeHolder.setController(curDraweeController);
	}
 
}
