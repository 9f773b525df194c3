/*
 * Builds the play page as layers in one FrameLayout: a background picture, a dynamic foreground, a
 * foreground and, on top, the container of the current panel. openPanel swaps the panel fragment
 * and then either resumes the presenter's animations for the danmaku panel, or pauses them and
 * empties the picture layers for the controls. The presenter lives from onCreate to onDestroy,
 * longer than the views, so the layer methods check their views for null. screenMode records the
 * panel shown, and tmeVideo keeps a video on the controls.
 */
package cn.zenrevik.ixrovik.ui.playpage.base;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.playpage.danmaku.DanmakuFragment;
import cn.zenrevik.ixrovik.ui.playpage.widget.background.BackgroundItem;
import cn.zenrevik.ixrovik.ui.playpage.widget.foreground.ForegroundItem;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.tingshuweb.ui.fragment.TsNowPlayFragment;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * The audiobook play page. It shows one of two panels over a picture layer: the play controls
 * (panel 0) and the immersive danmaku panel (panel 1), where the chapter's background pictures and
 * foreground effects play while the chapter plays. Back from the danmaku panel returns to the
 * controls.
 */
public class PlayPageFragment extends BaseFragment implements PlayPageBase.Listener {
    private PlayPagePresenter presenter;
    private FrameLayout panelContainer;
    private ImageView backgroundView;
    private SimpleDraweeView foregroundView;
    private SimpleDraweeView dynamicForegroundView;
    /**
     * Only ever PANEL_PLAY or PANEL_DANMAKU, since openPanel turns any other request into
     * PANEL_PLAY.
     */
    private int screenMode = PlayPageBase.PANEL_PLAY;
    /**
     * When true, requests for the danmaku panel open the controls instead.
     */
    private boolean tmeVideo;

    public static PlayPageFragment newInstance() {
        return new PlayPageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PlayPagePresenter(false);
        // The view is attached before register, and onDestroy undoes both in the reverse order.
        presenter.attachView(this);
        presenter.register();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        backgroundView = new ImageView(inflater.getContext());
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(backgroundView, matchParent());
        // Views added later draw on top, so the dynamic foreground lies under the foreground and
        // both lie under the panels.
        dynamicForegroundView = new SimpleDraweeView(inflater.getContext());
        dynamicForegroundView.setVisibility(View.GONE);
        root.addView(dynamicForegroundView, matchParent());
        foregroundView = new SimpleDraweeView(inflater.getContext());
        foregroundView.setVisibility(View.GONE);
        root.addView(foregroundView, matchParent());
        panelContainer = new FrameLayout(inflater.getContext());
        // A generated id lets the panel transactions target this container.
        panelContainer.setId(View.generateViewId());
        root.addView(panelContainer, matchParent());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts on the controls panel.
        openPanel(PlayPageBase.PANEL_PLAY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unRegister();
        presenter.detachView();
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void openPanel(int panel) {
        // Before the view exists or once the fragment is detached nothing changes, screenMode
        // included.
        if (panelContainer == null || !isAdded()) {
            return;
        }
        Fragment fragment;
        // openPanel(1) while tmeVideo is true falls to the else branch, so the controls are shown
        // and screenMode becomes 0.
        if (panel == PlayPageBase.PANEL_DANMAKU && !tmeVideo) {
            fragment = DanmakuFragment.newInstance(false);
        } else {
            TsNowPlayFragment play = TsNowPlayFragment.newInstance();
            // The controls panel gets this page as its listener so it can ask for another panel.
            play.setListener(this);
            fragment = play;
            panel = PlayPageBase.PANEL_PLAY;
        }
        screenMode = panel;
        // replace keeps a single panel fragment in the container; allowing state loss lets a
        // switch made after the state was saved still go through.
        getChildFragmentManager().beginTransaction()
                .replace(panelContainer.getId(), fragment)
                .commitAllowingStateLoss();
        if (screenMode == PlayPageBase.PANEL_DANMAKU) {
            presenter.resumeAnimations();
        } else {
            // Leaving the danmaku panel stops the animations and empties all three picture layers.
            presenter.pauseAnimations();
            clearBackground();
            hideForeground();
            hideDynamicForeground();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the danmaku panel returns to the controls and consumes the key; on the controls
        // it goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && screenMode == PlayPageBase.PANEL_DANMAKU) {
            openPanel(PlayPageBase.PANEL_PLAY);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The panel shown: 0 play controls, 1 danmaku. */
    public int getScreenMode() {
        return screenMode;
    }

    /** The views exist and the page is shown. */
    public boolean isViewValid() {
        return isAdded() && getView() != null;
    }

    /** The playing content switched; a video has no danmaku panel. */
    public void onPlayContentChanged(boolean isTmeVideo) {
        tmeVideo = isTmeVideo;
        // tmeVideo is stored first; only a video arriving while the danmaku panel is shown forces
        // the switch.
        if (isTmeVideo && screenMode == PlayPageBase.PANEL_DANMAKU) {
            openPanel(PlayPageBase.PANEL_PLAY);
        }
    }

    public void setTmeVideoMode(boolean isTmeVideo) {
        onPlayContentChanged(isTmeVideo);
    }

    /** A new chapter plays: the picture layers start empty. */
    public void refreshView() {
        // Only the layers are cleared; whether animations run is left as it was.
        clearBackground();
        hideForeground();
        hideDynamicForeground();
    }

    public void onSeekSuccess() {
        hideForeground();
    }

    public void onPlayPaused() {
        presenter.pauseAnimations();
    }

    public void onPlayResumed() {
        // Resumes only on the danmaku panel, while pausing above applies on either panel.
        if (screenMode == PlayPageBase.PANEL_DANMAKU) {
            presenter.resumeAnimations();
        }
    }

    public void onSpeedChanged(float speed) {
        // A visible foreground is hidden on any speed change; the speed value itself is not used.
        if (foregroundView != null && foregroundView.getVisibility() == View.VISIBLE) {
            hideForeground();
        }
    }

    public void showBackground(BackgroundItem item) {
        // Needs a local file path. The file is decoded on the calling thread; if it cannot be
        // decoded, decodeFile gives null and the picture is cleared.
        if (backgroundView == null || item == null || TextUtils.isEmpty(item.getLocalPath())) {
            return;
        }
        backgroundView.setImageBitmap(BitmapFactory.decodeFile(item.getLocalPath()));
        backgroundView.setVisibility(View.VISIBLE);
    }

    public void clearBackground() {
        if (backgroundView != null) {
            // Clears the picture but leaves the view visible.
            backgroundView.setImageDrawable(null);
        }
    }

    public void showForeground(ForegroundItem item) {
        show(foregroundView, item);
    }

    public void hideForeground() {
        hide(foregroundView);
    }

    public void showDynamicForeground(ForegroundItem item) {
        show(dynamicForegroundView, item);
    }

    public void hideDynamicForeground() {
        hide(dynamicForegroundView);
    }

    /** Plays a gift's animation over the page. */
    public void showGiftAnimation(ForegroundItem item) {
        // Gifts share the foreground layer, so hideForeground, on a seek or speed change, also
        // hides a gift.
        showForeground(item);
    }

    private static void show(SimpleDraweeView view, ForegroundItem item) {
        // Items without a resource URL leave the view as it is.
        if (view == null || item == null || TextUtils.isEmpty(item.getResourceUrl())) {
            return;
        }
        ImageLoader.getInstance().display(view, item.getResourceUrl());
        view.setVisibility(View.VISIBLE);
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
