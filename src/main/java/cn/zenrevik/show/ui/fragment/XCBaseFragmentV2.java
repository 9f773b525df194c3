/*
 * Builds a fragment view out of four stacked containers from one layout: an optional title, an
 * above overlay, the main content and a state page. onCreateView inflates the layout and fills the
 * title from the onCreateTitleView hook. It then calls the subclass's executeFollowOnCreateView,
 * so the container getters return null before that point. The show methods switch between content
 * and state page. Showing content clears the above and state containers, while showing a state
 * page hides the content and replaces both the overlay and the state view.
 */
package cn.zenrevik.show.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.ixrovik.R;

/**
 * V2版本的BaseFragment，View分为：Title,AboveView,ContentView，StatePage.
 */
public abstract class XCBaseFragmentV2 extends XCBaseFragment {
    static final String Tag = "BaseFragment";
    private View rootview;
    private FrameLayout mStateViewContainer;
    private FrameLayout mAboveContainer;
    private FrameLayout mContentContainer;

    private LayoutInflater mInflater;
    /**
     * When set before onCreateView, the root is wrapped in an extra full-size FrameLayout before
     * being returned, on SDK 11 and above.
     */
    protected boolean isNeedSwipeBack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        rootview = inflater.inflate(R.layout.online_base_fragment_v3, container, false);
        mAboveContainer = (FrameLayout) rootview.findViewById(R.id.v3_above_container);
        mContentContainer = (FrameLayout) rootview.findViewById(R.id.v3_content_container);
        mStateViewContainer = (FrameLayout) rootview.findViewById(R.id.v3_sateview_container);


        FrameLayout mTitleContainer =  (FrameLayout) rootview.findViewById(R.id.v3_title_container);

      // The title container stays visible only when titles are enabled and the hook returns a
      // view; the default hook returns null, so the title is hidden unless a subclass overrides
      // it.
      if (isUseTitleView()) {
            View title = onCreateTitleView(inflater, mTitleContainer);

            if (title == null) {
                mTitleContainer.setVisibility(View.GONE);
            } else {
                mTitleContainer.setVisibility(View.VISIBLE);
                mTitleContainer.addView(title);
            }
        } else {
            mTitleContainer.setVisibility(View.GONE);
        }

        // Runs after the containers and title are in place, so subclasses may use the container
        // getters here.
        executeFollowOnCreateView(savedInstanceState);


        // An empty click listener makes the root clickable so it consumes taps, and touches don't
        // fall through to a fragment added beneath it in the same frame.
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (isNeedSwipeBack && Build.VERSION.SDK_INT>=11){
            FrameLayout container1 = new FrameLayout(getContext());
            ViewGroup.LayoutParams params1= new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
            container1.setLayoutParams(params1);
            container1.addView(rootview);
            return container1;
        }
        return rootview;

    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * 是否使用遮罩
     */
    protected boolean isUseShade() {
        return false;
    }

    /**
     * 在onCreateView中创建标题之后调用
     */
    protected abstract void executeFollowOnCreateView(Bundle savedInstanceState);

    /**
     * 返回一个View 作为Title.
     */
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {

        return null;
    }

    /**
     * 返回遮罩View
     */
    protected View onCreateShadeView(LayoutInflater inflater) {

        return null;
    }

    protected boolean isUseTitleView() {
        return true;
    }

    protected FrameLayout getAboveContainer() {
        return mAboveContainer;
    }

    protected FrameLayout getStateViewContainer() {
        return mStateViewContainer;
    }

    protected View getRootView() {
        return rootview;
    }

    protected FrameLayout getContentContainer() {
        return mContentContainer;
    }

    /**
     * A null view is ignored; otherwise it replaces whatever overlay was shown.
     */
    protected void showAboveView(View above) {
        if (above != null) {
            ViewGroup mAboveContainer = getAboveContainer();
            mAboveContainer.removeAllViews();
            mAboveContainer.addView(above);
        }
    }

    protected boolean isExistContentView() {
        return getContentContainer().getChildCount() > 0;
    }

    /**
     * Acts only when content was added earlier; with an empty container nothing changes, so a
     * state page stays on screen.
     */
    protected void showContentView() {
        ViewGroup mContentContainer = getContentContainer();
        if (mContentContainer.getChildCount() > 0) {
            mContentContainer.setVisibility(View.VISIBLE);
            getAboveContainer().removeAllViews();
            getStateViewContainer().removeAllViews();
        }
    }

    protected void showContentView(View content) {
        if (content != null) {
            ViewGroup mContentContainer = getContentContainer();
            mContentContainer.setVisibility(View.VISIBLE);
            // Content is added only once: if the container already has a child, the passed view is
            // not added and the existing one is shown again.
            if (mContentContainer.getChildCount() == 0) {

                mContentContainer.addView(content);
            }

            getAboveContainer().removeAllViews();
            getStateViewContainer().removeAllViews();
        }
    }

    /**
     * Content is hidden with GONE, not removed, so a later argument-less showContentView() can
     * bring it back.
     */
    protected void showStateView(View state) {
        if (state != null) {
            getAboveContainer().removeAllViews();
            getContentContainer().setVisibility(View.GONE);

            ViewGroup mStateViewContainer = getStateViewContainer();
            mStateViewContainer.removeAllViews();
            mStateViewContainer.addView(state);
        }
    }

 
}
