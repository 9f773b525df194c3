package cn.zenrevik.show.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.show.core.message.MessageHost;

/**
 * Base page of the live-show plug-in. The page is a frame holding a column (optional title bar
 * above the content area), a layer for sub pages (panels such as the guardian or red packet
 * lists), a layer for floating and overlay views and a centred status text.
 * <p>
 * Subclasses build their content through one of the content hooks; each hook falls through to the
 * next one, so overriding any one of them is enough. Observers can be tied to the page, which
 * is a {@link MessageHost}.
 */
public class BaseFragment extends XCBaseFragment implements MessageHost {

    /** When set before the view is created, no title bar is built. */
    protected boolean noTitleBar;
    /** The content fills the page; the title bar, if any, floats over it. */
    protected boolean useCustomContent;
    /** Set once the content view has been attached. */
    protected boolean contentCreated;
    /** The content view attached through {@link #setContentView(View)}. */
    protected View contentView;
    /** The page handles configuration changes itself. */
    protected boolean configChangeHandled;
    /** The page is a live room. */
    protected boolean isRoomPage;

    private FrameLayout rootLayout;
    private FrameLayout contentLayout;
    private FrameLayout pageLayout;
    private FrameLayout floatLayout;
    private TextView statusView;
    private LayoutInflater inflater;
    private boolean shown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        Activity activity = getActivity();
        rootLayout = new FrameLayout(activity);
        rootLayout.setClickable(true);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new FrameLayout(activity);
        if (useCustomContent) {
            rootLayout.addView(contentLayout, matchParent());
            rootLayout.addView(column, matchParent());
        } else {
            rootLayout.addView(column, matchParent());
        }
        if (!noTitleBar) {
            View title = createTitleBar(inflater, column, null);
            if (title != null) {
                detach(title);
                column.addView(title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        if (!useCustomContent) {
            column.addView(contentLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        statusView = new TextView(activity);
        statusView.setGravity(Gravity.CENTER);
        statusView.setVisibility(View.GONE);
        rootLayout.addView(statusView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        pageLayout = new FrameLayout(activity);
        rootLayout.addView(pageLayout, matchParent());
        floatLayout = new FrameLayout(activity);
        rootLayout.addView(floatLayout, matchParent());

        executeFollowOnCreateView(savedInstanceState);
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentCreated = false;
    }

    // ---- content hooks: each default falls through to the next ----

    protected void executeFollowOnCreateView(Bundle savedInstanceState) {
        initContentView(savedInstanceState);
    }

    protected void initContentView(Bundle savedInstanceState) {
        onCreateContent(savedInstanceState);
    }

    protected void onCreateContent(Bundle savedInstanceState) {
        attachContent(savedInstanceState);
    }

    protected void attachContent(Bundle savedInstanceState) {
        View view = onCreateContentView(getInflater(), null, null);
        if (view != null) {
            attachContentView(view);
        }
    }

    protected View onCreateContentView(LayoutInflater inflater, Object data, List list) {
        return createFragmentView(inflater, data, list);
    }

    protected View createFragmentView(LayoutInflater inflater, Object data, List list) {
        return createContentView(inflater, data, list);
    }

    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        return null;
    }

    // ---- title hooks ----

    protected View createTitleBar(LayoutInflater inflater, Object parent, List list) {
        return createTitleBar(inflater, parent instanceof ViewGroup ? (ViewGroup) parent : null);
    }

    protected View createTitleBar(LayoutInflater inflater, ViewGroup container) {
        return createTitleView(inflater, container);
    }

    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    // ---- page content ----

    /** Puts the view into the content area in place of the previous content. */
    public void setContentView(View view) {
        if (contentLayout == null || view == null) {
            return;
        }
        contentLayout.removeAllViews();
        detach(view);
        contentLayout.addView(view, matchParent());
        contentView = view;
        contentCreated = true;
    }

    public void attachContentView(View view) {
        setContentView(view);
    }

    /** The area the content view lives in. */
    public ViewGroup getRootLayout() {
        return contentLayout;
    }

    public ViewGroup getContentView() {
        return getRootLayout();
    }

    /** The layer that hosts sub pages above the content. */
    public ViewGroup getContentLayout() {
        return pageLayout;
    }

    public ViewGroup getContentContainer() {
        return getContentLayout();
    }

    public ViewGroup getPages() {
        return getContentLayout();
    }

    public ViewGroup getPageHost() {
        return getContentLayout();
    }

    /** Removes every sub page. */
    public void closeSubPages() {
        if (pageLayout != null) {
            pageLayout.removeAllViews();
        }
    }

    /** Adds a view over the whole page. */
    public void addFloatView(View view) {
        if (floatLayout == null || view == null) {
            return;
        }
        detach(view);
        floatLayout.addView(view, matchParent());
    }

    public void addOverlayView(View view) {
        addFloatView(view);
    }

    public void showGuideView(View view) {
        addFloatView(view);
    }

    public void showStatusView(String message) {
        if (statusView != null) {
            statusView.setText(message);
            statusView.setVisibility(View.VISIBLE);
        }
    }

    public void hideStatusView() {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    /** Full screen hides the status bar of the hosting window. */
    public void setCanFullScreen(boolean fullScreen) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setPortraitMode(boolean portrait) {
        setCanFullScreen(!portrait);
    }

    // ---- visibility hooks, driven by XCBaseFragment's Resume/Pause ----

    @Override
    public void Resume() {
        super.Resume();
        onFragmentResume();
    }

    @Override
    public void Pause() {
        super.Pause();
        onFragmentPause();
    }

    public void onFragmentResume() {
        onVisible();
    }

    public void onFragmentPause() {
        onInvisible();
    }

    public void onVisible() {
        shown = true;
        onShow();
    }

    public void onInvisible() {
        shown = false;
        onHide();
    }

    public void onShow() {
        onPageShow();
    }

    public void onHide() {
        onPageHide();
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    /** Whether the page is shown on top right now. */
    public boolean isShown() {
        return shown;
    }

    public void onBackPressed() {
        closePage();
    }

    public void closePage() {
        close();
    }

    /** Writes the page state to the log; pages add their own details. */
    public void logState() {
        cn.zenrevik.base.log.Logger.d(getClass().getSimpleName(),
                "added=" + isAdded() + " visible=" + isVisible() + " shown=" + shown);
    }

    protected LayoutInflater getInflater() {
        return inflater != null ? inflater : getLayoutInflater();
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
