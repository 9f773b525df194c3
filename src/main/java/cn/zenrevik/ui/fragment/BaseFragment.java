package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.swipeback.app.SwipeBackFragment;
import cn.zenrevik.ui.common.KwTipView;

import com.kuwo.skin.loader.SkinManager;

/**
 * Base of the pages shown through FragmentNavigator/FragmentControl and of the main tabs.
 * <p>
 * Resume() and Pause() are the page-level hooks: Resume() runs when the page becomes the one the
 * user sees (top of the page stack, or the selected tab), Pause() when it stops being it. They
 * always alternate. FragmentControl also calls onResume()/onPause() by hand when pages are
 * pushed and popped, which is why the hooks are guarded by bActive.
 */
public class BaseFragment extends SwipeBackFragment {

    /** Height of the title bars, in dp. */
    public static final int TITLE_BAR_DP = 45;

    /** Whether the page draws over the main skin background. */
    protected boolean bSpecialLayer = true;
    /** Whether the page is pushed over others; false for the main tabs' root pages. */
    protected boolean bPopFragment = true;
    /** Whether the page may be closed by swiping. */
    protected boolean bIsNeedSwipeBack = true;
    protected boolean mSwipeBackEnable = true;
    /** True while Resume() has run and Pause() has not. */
    protected boolean bActive = false;
    /** Set by FragmentControl when the page is shown in the top frame. */
    public boolean isTopFrg = false;
    /** Where the user came from, for the play and download statistics ("home->list->..."). */
    public String mSource = "";
    /** Category id of the audiobook pages, for the same statistics. */
    public String mCategory = "";

    private FragmentControl.FragType fragType = FragmentControl.FragType.Type_Sub_Flag;
    private View contentView;

    public BaseFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        setSwipeBackEnable(isNeedSwipeBack() && mSwipeBackEnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!bActive && isShownToUser()) {
            bActive = true;
            Resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bActive) {
            bActive = false;
            Pause();
        }
    }

    /**
     * A page is shown when it is the top of the page stack; a tab (or a child of one) when no page
     * covers the tabs.
     */
    private boolean isShownToUser() {
        FragmentNavigator navigator = FragmentNavigator.getInstance();
        if (navigator.getActivity() == null) {
            return true;
        }
        if (getParentFragment() != null || isTabChildFragment()) {
            return true;
        }
        return navigator.isMainLayerShown() || navigator.getTopFragment() == this;
    }

    /** The page became the one the user sees. */
    public void Resume() {
    }

    /** The page stopped being the one the user sees. */
    public void Pause() {
    }

    /** Key events forwarded by FragmentControl; true when consumed. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Closes this page when it is the one on top. */
    public void close() {
        FragmentNavigator.getInstance().close(this);
    }

    /** Called by a page that was opened for a result, with that result. */
    public void onSuccessResult(Bundle result) {
    }

    public boolean isNeedSkin() {
        return true;
    }

    public boolean isNeedSwipeBack() {
        return bIsNeedSwipeBack;
    }

    /** Whether the main tabs underneath are hidden while this page shows. */
    protected boolean needToHideMainContent() {
        return true;
    }

    /** True for pages that live inside a tab rather than on the page stack. */
    public boolean isTabChildFragment() {
        return false;
    }

    /** Whether the list of the page is scrolled to its first item. */
    public boolean isFirstItem() {
        return true;
    }

    /** Re-applies the current skin to the page. */
    protected void resetSkin() {
        View view = getView();
        if (view != null && isNeedSkin()) {
            view.invalidate();
        }
    }

    /** Re-applies the current skin to a tip view after a skin change. */
    public void resetChangeSkinStaff(KwTipView tipView) {
        if (tipView != null) {
            tipView.resetSkin();
        }
    }

    /** Registers a view attribute (textColor, background, src ...) for skin changes. */
    public void dynamicAddView(Activity activity, View view, String attrName, int resId) {
        SkinManager.getInstance().dynamicAddView(activity, view, attrName, resId);
    }

    /** Pads view by the status bar height, growing it by the same amount. */
    protected void addViewPaddingTop(View view) {
        if (view == null) {
            return;
        }
        int padding = DensityUtils.dip2px(DensityUtils.getStatusBarHeightDp());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += padding;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + padding, view.getPaddingRight(),
                view.getPaddingBottom());
    }

    /** The view created by onCreateView, or null outside the view's lifetime. */
    public View getContentView() {
        return contentView != null ? contentView : getView();
    }

    public void setFragType(FragmentControl.FragType type) {
        if (type != null) {
            fragType = type;
        }
    }

    public FragmentControl.FragType getFragType() {
        return fragType;
    }

    /** The ordinal of the page type (FragmentControl.FragType). */
    public int getFragmentType() {
        return fragType.ordinal();
    }
}
