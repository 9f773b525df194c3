package cn.zenrevik.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragmentV3;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.video.http.BaseHttpModel;

/**
 * Base of the video feed pages: a page of BaseFragmentV3 that loads its data in
 * {@link #startLoad()} once its views exist (and it is visible, inside a pager), and shows its
 * content or one of the state views: loading, empty, or the error view that fits an error code.
 */
public abstract class BaseUserCenterFragment extends BaseFragmentV3 {

    private View contentView;
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    protected final void executeFollowOnCreateView() {
        startLoad();
    }

    /** Loads the page's data; called once the views exist. */
    protected void startLoad() {
    }

    /** The page was opened again with new arguments. */
    public void onNewIntent(Bundle bundle) {
    }

    /** The source the page reports in statistics. */
    protected String getPsrc() {
        return mSource;
    }

    @Override
    protected boolean isPreloadInViewPager() {
        return false;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

    /** The page is gone or no longer attached, so results are not shown any more. */
    protected boolean isDestroyedOrDetached() {
        return destroyed || isDetached() || getActivity() == null || getView() == null;
    }

    /** Drops the content view kept so far; the next {@link #showContentView()} builds it again. */
    protected void initStateViews() {
        if (contentView != null && contentView.getParent() == null) {
            contentView = null;
        }
    }

    // ---- showing content and states ----

    /** Shows the page's content, building it with onCreateContentView when needed. */
    protected void showContentView() {
        if (getContentContainer() == null) {
            return;
        }
        if (getContentContainer().getChildCount() == 0) {
            contentView = onCreateContentView(getInflater(), getPsrc());
        }
        if (contentView != null) {
            showContentView(contentView);
        }
    }

    protected void showLoadingView() {
        showState(onCreateLoadingView(getInflater(), getStateViewContainer()));
    }

    protected void showEmptyView() {
        showState(onCreateEmptyView(getInflater(), getStateViewContainer()));
    }

    /** Shows the state view of an error code of {@link BaseHttpModel}. */
    protected void showErrorView(int errorCode) {
        ViewGroup container = getStateViewContainer();
        LayoutInflater inflater = getInflater();
        View view;
        switch (errorCode) {
            case BaseHttpModel.ERROR_WIFI_ONLY:
                view = onCreateOnlyWifiView(inflater, container);
                break;
            case BaseHttpModel.ERROR_NETWORK_UNAVAILABLE:
            case BaseHttpModel.ERROR_NETWORK_OFFLINE:
                view = onCreateNoNetView(inflater, container);
                break;
            case BaseHttpModel.ERROR_CONNECT:
                view = onCreateFailView(inflater, container);
                break;
            default:
                view = onCreateErrorView(inflater, container);
                break;
        }
        showState(view);
    }

    private void showState(View view) {
        if (view != null && getStateViewContainer() != null) {
            showStateView(view);
        }
    }

    // ---- state views; pages may give their own ----

    protected View onCreateLoadingView(LayoutInflater inflater, ViewGroup container) {
        if (inflater == null) {
            return null;
        }
        return inflater.inflate(R.layout.layout_loading, container, false);
    }

    protected View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        return createTip(inflater, container, KwTipView.TipType.EMPTY);
    }

    protected View onCreateErrorView(LayoutInflater inflater, ViewGroup container) {
        return createTip(inflater, container, KwTipView.TipType.NO_CONNECT);
    }

    /** The request failed. */
    protected View onCreateFailView(LayoutInflater inflater, ViewGroup container) {
        return createTip(inflater, container, KwTipView.TipType.NO_CONNECT);
    }

    protected View onCreateNoNetView(LayoutInflater inflater, ViewGroup container) {
        return createTip(inflater, container, KwTipView.TipType.NO_NET);
    }

    /** Only Wi-Fi may be used and the phone is on mobile data. */
    protected View onCreateOnlyWifiView(LayoutInflater inflater, ViewGroup container) {
        return createTip(inflater, container, KwTipView.TipType.NO_WIFI);
    }

    protected View onCreateNoSdcardView(LayoutInflater inflater, ViewGroup container) {
        View view = OnlineUtils.createTipView(inflater, container);
        if (view != null) {
            KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
            tipView.showTip(R.drawable.list_empty, R.string.alert_no_sdcard, -1, -1, -1);
        }
        return view;
    }

    private static View createTip(LayoutInflater inflater, ViewGroup container, KwTipView.TipType type) {
        View view = OnlineUtils.createTipView(inflater, container);
        if (view != null) {
            KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
            tipView.showTip(type);
        }
        return view;
    }
}
