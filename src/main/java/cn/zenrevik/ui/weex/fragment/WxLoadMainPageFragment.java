/*
 * Shows a Weex page as a main tab. It reuses the parent's rendering, but hides the title bar,
 * turns off swipe-back and shows the fl_back header only after a render succeeds. When its view is
 * destroyed it hides that header and resets the player item for mItemId. The parent's onKeyDown
 * leaves back presses here to the default handling.
 */
package cn.zenrevik.ui.weex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.weex.mvp.WxMainContract;

import com.taobao.weex.WXSDKInstance;

import weex.main.presenter.WxMainPagerPresenter;
import ext.media.image.info.PlayerUtils;

public class WxLoadMainPageFragment extends WxLoadFragment implements WxMainContract.WxMainPagerFragmentView {
    private WxMainContract.WxMainPagePresent mMainPresent;
    private FrameLayout headerBack;
    private boolean isControlByMain;
    private int mItemId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSonPresenter, not this constructor, stores the presenter and calls its onCreate.
        new WxMainPagerPresenter(this);
        // needSetStatusBarBlack is inherited; false leaves the status bar style to this page.
        needSetStatusBarBlack = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = super.onCreateView(inflater, container, bundle);
        // Hidden after super.onCreateView, whose initUI may already have made it visible.
        mTitleBar.setVisibility(View.GONE);
        headerBack = (FrameLayout) view.findViewById(R.id.fl_back);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSwipeBackEnable(false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (headerBack != null)
            headerBack.setVisibility(View.GONE);

        // mItemId is 0 unless setItemId was called; that item gets color 0 and is disabled.
        PlayerUtils.getInstance().setItemColor(mItemId, 0);
        PlayerUtils.getInstance().setItemEnabled(mItemId, false);
    }

    @Override
    protected void loadPageRightNow() {
        pageInit(mInitBean);
    }


    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        super.onRenderSuccess(wxsdkInstance, i, i1);
        // headerBack is assigned in onCreateView, so this relies on rendering finishing after the
        // view exists.
        headerBack.setVisibility(View.VISIBLE);
    }

    public void setControlByMainTab(boolean controlByMainTab) {
        isControlByMain = controlByMainTab;
    }

    @Override
    public void lazyLoadData() {

    }

    @Override
    public void setBackUI(int backColor, int endColor) {
    }

    @Override
    public void setBackUI(int backColor, int endColor, float f) {
    }

    public void setBackUINoItemId(int backColor) {

    }

    @Override
    public void setSonPresenter(WxMainContract.WxMainPagePresent present) {
        mMainPresent = present;
        mMainPresent.onCreate();

    }

    public void setItemId(int mItemId) {
        this.mItemId = mItemId;
    }
}
