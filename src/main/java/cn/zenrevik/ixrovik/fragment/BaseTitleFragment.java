package cn.zenrevik.ixrovik.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;

/**
 * A page of the audiobook screens with a title bar: a back button on the left, the page title in
 * the middle and an optional text button on the right ({@link #mTvRight}, hidden unless
 * {@link #initTvRight()} shows it). The page's content comes from {@link #initView()} and is
 * placed below the title bar.
 */
public abstract class BaseTitleFragment extends Fragment {

    protected View mRootView;
    protected View mTitleBar;
    protected View mBtnLeft;
    protected TextView mTvTitle;
    /** The text button on the right of the title bar. */
    protected TextView mTvRight;
    protected FrameLayout mContentContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ixrovik_base_title_fragment, container, false);
        // The page lies above the pages below it: touches must not fall through.
        mRootView.setClickable(true);
        mTitleBar = mRootView.findViewById(R.id.title);
        mBtnLeft = mRootView.findViewById(R.id.header_button_left);
        mTvTitle = (TextView) mRootView.findViewById(R.id.header_view_title);
        mTvRight = (TextView) mRootView.findViewById(R.id.header_right_text);
        mContentContainer = (FrameLayout) mRootView.findViewById(R.id.fragment_content);

        if (mTvTitle != null) {
            String title = getHeaderTitle();
            mTvTitle.setText(title == null ? "" : title);
        }
        if (mBtnLeft != null) {
            mBtnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftBtnClick();
                }
            });
        }
        if (mTvRight != null) {
            mTvRight.setVisibility(View.GONE);
            initTvRight();
        }

        View content = initView();
        if (content != null && mContentContainer != null) {
            ViewGroup parent = (ViewGroup) content.getParent();
            if (parent != null) {
                parent.removeView(content);
            }
            mContentContainer.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mRootView;
    }

    /** The page's content, shown below the title bar. */
    protected abstract View initView();

    /** The text of the title bar. */
    protected String getHeaderTitle() {
        return "";
    }

    /** Lets the page show and set up {@link #mTvRight}; by default it stays hidden. */
    protected void initTvRight() {
    }

    /** The back button of the title bar: closes the page. */
    protected void onLeftBtnClick() {
        close();
    }

    /** Changes the title bar's text. */
    public void setHeaderTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title == null ? "" : title);
        }
    }

    /** Closes this page: as the top page through the navigator, else by removing it. */
    protected void close() {
        FragmentNavigator navigator = FragmentNavigator.getInstance();
        if (navigator.getTopFragment() == this) {
            navigator.back();
            return;
        }
        if (isAdded() && !isStateSaved()) {
            FragmentManager fm = getParentFragmentManager();
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }
}
