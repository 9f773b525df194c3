package cn.zenrevik.show.ui.artistlive.controller;

import android.content.res.Configuration;
import android.view.View;

import cn.zenrevik.show.ui.fragment.BaseFragment;

/**
 * The video frame of an artist room: it goes dark when there is no show and returns to its
 * place when the screen turns.
 */
public class DragViewController {

    private final BaseFragment page;
    private View dragView;

    public DragViewController(BaseFragment page, View dragView) {
        this.page = page;
        this.dragView = dragView;
    }

    /** No show: the video frame is hidden. */
    public void onNoLive() {
        if (dragView != null) {
            dragView.setVisibility(View.INVISIBLE);
        }
    }

    public void showNoLive() {
        onNoLive();
    }

    /** A show started again. */
    public void onLive() {
        if (dragView != null) {
            dragView.setVisibility(View.VISIBLE);
        }
    }

    public void onConfigurationChanged(Configuration config) {
        if (dragView != null) {
            dragView.setTranslationX(0f);
            dragView.setTranslationY(0f);
        }
    }

    public void release() {
        dragView = null;
    }
}
