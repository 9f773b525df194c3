package cn.zenrevik.show.ui.liveplay;

import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.show.ui.artistlive.controller.LiveGuideView;

/**
 * The guide page of a phone-streamed room; in follow mode its second button follows the singer
 * instead of retrying.
 */
public class LivePlayView {

    /** Modes of {@link #setMode(int)}. */
    public static final int MODE_RETRY = 1;
    public static final int MODE_FOLLOW = 2;

    private final LiveGuideView guideView;
    private int mode = MODE_RETRY;

    public LivePlayView(LayoutInflater inflater) {
        guideView = new LiveGuideView(inflater);
    }

    public void setListener(LiveGuideListener listener) {
        guideView.setListener(listener);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public View getView() {
        return guideView.getView();
    }
}
