/*
 * Supplies a pull-to-refresh header built around an animated image. During a pull the image is
 * scaled to the share of the header height pulled. refreshing starts the frame animation, and the
 * animation stops when the pull returns to zero. Text and label setters do nothing, since the
 * header has no text.
 */
package cn.zenrevik.ex.show.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.ex.lib.R;
import cn.zenrevik.show.base.uilib.pulltorefresh.internal.AbstractLoadingLayout;

public class TSAduioLoadingLayout extends AbstractLoadingLayout {

    private final ImageView mImageView;
    /**
     * Set by startPull and cleared by reset; while it is true, onPull leaves the image alone and
     * returns false.
     */
    private boolean mIsPulling = false;
    private AnimationDrawable mAnimation;

    public TSAduioLoadingLayout(Context context) {
        super(context);

        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.kwjx_ts_audio_loading_view, this);
        mImageView = (ImageView) viewGroup.findViewById(R.id.pull_refresh_image);
        // The image in this layout must hold an AnimationDrawable, or the cast throws.
        mAnimation = (AnimationDrawable) mImageView.getDrawable();
    }

    @Override
    public void setTextColor(int color) {

    }

    @Override
    public void setTextVisibility(int visibility) {

    }

    @Override
    public void pullToRefresh() {
        Log.d("RoundLoadingLayout", "pullToRefresh() called");
    }

    @Override
    public void releaseToRefresh() {
        Log.d("RoundLoadingLayout", "releaseToRefresh() called");
    }

    @Override
    public void refreshing() {
        Log.d("RoundLoadingLayout", "refreshing() called");
        mAnimation.start();
    }

    @Override
    public void reset() {
        Log.d("RoundLoadingLayout", "reset() called");
        mIsPulling = false;
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel) {

    }

    @Override
    public void setPullLabel(String pullLabel) {
        Log.d("RoundLoadingLayout", "setPullLabel() called with: pullLabel = [" + pullLabel + "]");
    }

    @Override
    public void setReleaseLabel(String releaseLabel) {

    }

    @Override
    public void startPull() {
        Log.d("RoundLoadingLayout", this + "startPull() called");
        mIsPulling = true;
        mImageView.setScaleX(1.0f);
        mImageView.setScaleY(1.0f);
        // Clears any offset applied earlier, so each pull starts from the header's resting
        // position.
        setTranslationY(0);
    }

    @Override
    public boolean onPull(float scale, boolean show) {
        // When show is true, the image is held at full size and the call reports false.
        if (show) {
            float value = scale < 0 ? -scale : scale;
            float result = value - getHeight() * 2 / 3;
            mImageView.setScaleX(1.0f);
            mImageView.setScaleY(1.0f);
            return false;
        }
        if (!mIsPulling) {
            // Pulls farther than one header height are not handled here.
            if (Math.abs(scale / getHeight()) > 1) {
                return false;
            }
            // The scale is the pulled fraction of the height. For example, a height of 120 and a
            // scale of -60 give 0.5.
            mImageView.setScaleX(Math.abs(scale / getHeight()) > 1 ? 1 : Math.abs(scale / getHeight()));
            mImageView.setScaleY(Math.abs(scale / getHeight()) > 1 ? 1 : Math.abs(scale / getHeight()));

            // A pull back to exactly zero stops the refresh animation.
            if(0 == scale){
                mAnimation.stop();
            }
            return true;
        } else {
            return false;
        }
    }
}
