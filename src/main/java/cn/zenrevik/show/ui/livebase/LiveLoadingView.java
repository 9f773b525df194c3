package cn.zenrevik.show.ui.livebase;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * The loading page of a live room: the singer's cover with a spinner, shown until the stream
 * plays.
 */
public class LiveLoadingView {

    private final View pageView;
    private SimpleDraweeView coverView;
    private ProgressBar progressBar;

    /**
     * @param container    the room view; its {@code page_live_loading} child is used when there
     *                     is one
     * @param coverUrl     the picture shown behind the spinner, or null
     * @param showProgress the spinner turns from the start
     */
    public LiveLoadingView(View container, String coverUrl, boolean showProgress) {
        View page = container == null ? null : container.findViewById(R.id.page_live_loading);
        pageView = page != null ? page : container;
        if (pageView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) pageView;
            coverView = new SimpleDraweeView(group.getContext());
            group.addView(coverView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            progressBar = new ProgressBar(group.getContext());
            group.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        setProgressVisibility(showProgress ? View.VISIBLE : View.GONE);
        setCover(coverUrl);
    }

    public void setCover(String url) {
        if (coverView != null && !TextUtils.isEmpty(url)) {
            ImageLoader.load(coverView, url);
        }
    }

    public void setCoverUrl(String url) {
        setCover(url);
    }

    public void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    /** Shows (VISIBLE) or hides (GONE) the loading page. */
    public void setVisibility(int visibility) {
        if (pageView != null) {
            pageView.setVisibility(visibility);
        }
    }

    public void setLoadingState(int visibility) {
        setVisibility(visibility);
    }

    public void setVisible(int visibility) {
        setVisibility(visibility);
    }

    public void release() {
        if (coverView != null) {
            coverView.setController(null);
        }
        setProgressVisibility(View.GONE);
    }
}
