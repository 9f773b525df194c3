/*
 * Shows a Weex page inside a fragment. The page, source tag and page number are read from the
 * arguments, and onCreateView starts rendering at once through loadPageRightNow, pageInit and
 * initWX. initWX maps the page name to a file through changePage and FileManager, and builds an
 * options map under "kweex". It then renders either from a local or asset file or by URL, and
 * registers this fragment as the render listener. mNowPageBean holds the bean last rendered;
 * refresh, debugRefresh, initUI, back handling, swipe-back and onException all read it.
 * mCurrentGround keeps the appeared and disappeared events paired across Pause and Resume.
 */
package cn.zenrevik.ui.weex.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.startheme.base.LazyLoadFragment;
import cn.zenrevik.mod.weex.ass.FileManager;
import cn.zenrevik.mod.weex.moudle.constants.KwWxConstants;
import cn.zenrevik.mod.weex.utils.WxCallBackUtils;
import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.mod.weex.utils.WxJumper;
import cn.zenrevik.mod.weex.utils.WxMethodUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.tingshuweb.ui.fragment.TsMineFrgWeex;
import cn.zenrevik.tingshuweb.ui.fragment.TsVipWeexFragment;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;
import cn.zenrevik.ui.weex.mvp.WxContract;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;

import cn.zenrevik.ixrovik.util.JsonUtil;

import weex.main.presenter.WxPlayerBridgePresenter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WxLoadFragment extends LazyLoadFragment implements IWXRenderListener, WxContract.WxFragmentView, Serializable {
    public final String TAG = WxLoadFragment.class.getSimpleName();
    private String mPSrc;
    public int wxPageNum;
    public PsrcInfo psrcInfo;

    protected KwTitleBar mTitleBar;
    private FrameLayout mContainer;
    protected WXSDKInstance mWXSDKInstance;
    private WxContract.WxPresent mPresent;
    protected WxPageInitParaBean mInitBean;
    protected WxPageInitParaBean mNowPageBean;
    private View flContent;
    /**
     * The first setUserVisibleHint call only sets this flag; later calls forward visibility to
     * onResume and onPause.
     */
    private boolean inInited = false;
    /**
     * Fixed page-to-file names that changePage checks before its "5000" prefix rule.
     */
    static HashMap<String, String> urlMap = new HashMap<>();
    /*
    如果是使用debug方式打开的页面
     */
    private String debugPage;

    /**
     * initWX hands the Weex instance to mPresent at its end, so this must be called before any
     * page is rendered.
     */
    @Override
    public void setPresenter(WxContract.WxPresent present) {
        mPresent = present;
        mPresent.onCreate();
    }

    /**
     * True after "viewAppeared" was sent and false after "viewDisappeared", so each event fires
     * only once per transition.
     */
    private boolean mCurrentGround;//当前在台上

    /**
     * 当前内容
     */
    private String mBundleUrl;

    private CommonLoadingView mLoadingView;

    static {
        // For example, "500002/CategoryPage.js" becomes "vipCategoryPage.js" here rather than
        // "CategoryPage.js" under the prefix rule.
        urlMap.put("500001/index.js", "my.js");
        urlMap.put("500002/index.js", "vipHome.js");
        urlMap.put("500002/CategoryPage.js", "vipCategoryPage.js");
        urlMap.put("500018/index.js", "immersive.js");
        urlMap.put("500023/RankList.js", "answerRankList.js");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast assumes "init" holds a WxPageInitParaBean; any other Serializable throws
            // ClassCastException.
            Serializable object = bundle.getSerializable("init");
            if (object != null) {
                mInitBean = (WxPageInitParaBean) object;
                //设置了背景色时标记当前fragment需要清理
                if (!TextUtils.isEmpty(mInitBean.getBackgroundColor())) {
                    // isCleanFrg is inherited; when set, onCreateView removes the fl_content
                    // background so the page's own color shows.
                    isCleanFrg = true;
                }
            }

            mPSrc = bundle.getString("pSrc");
            wxPageNum = bundle.getInt("pageNum");
        }
        // The presenter is built with this fragment as its view and is not kept here; mPresent is
        // set only through setPresenter.
        new WxPlayerBridgePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_commen, container, false);
        mContainer = (FrameLayout) view.findViewById(R.id.fl_container);
        flContent = view.findViewById(R.id.fl_content);
        if (isCleanFrg) {
            flContent.setBackground(null);
        }
        mTitleBar = (KwTitleBar) view.findViewById(R.id.kt_header);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.kw_title_bar_bg));
        mTitleBar.setLeftIcon(R.drawable.nav_back_up_2x_black);
        mLoadingView = (CommonLoadingView) view.findViewById(R.id.wx_loading);
        // Rendering starts here and not in lazyLoadData, which is empty. pageInit reads
        // isShowLoading from mInitBean before initWX's null check, so the "init" argument is
        // required.
        loadPageRightNow();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void lazyLoadData() {

    }

    protected void loadPageRightNow() {
        pageInit(mInitBean);
    }

    /**
     * Order matters: initWX assigns mNowPageBean, which initUI then reads to configure the title
     * bar and gestures.
     */
    public void pageInit(WxPageInitParaBean initParaBean) {
        mWXSDKInstance = new WXSDKInstance(getActivity());
        mWXSDKInstance.onActivityCreate();
        showLoading(initParaBean.isShowLoading());
        initWX(initParaBean, false);
        initUI();
    }

    /**
     * If mNowPageBean is null, only the two title bar listeners are set.
     */
    private void initUI() {
        mTitleBar.setBackListener(getLeftClickLister());
        mTitleBar.setRightListener(getRightClickLister());
        if (mNowPageBean != null) {
            if (mNowPageBean.isNavShow()) {
                mTitleBar.setMainTitle(mNowPageBean.getNavTitle());
                // The back icon is hidden only while the nav bar is shown and the bean forbids
                // going back.
                if (!mNowPageBean.isCanBack()) {
                    mTitleBar.getLeftIcoBtn().setVisibility(View.GONE);
                }
                mTitleBar.setVisibility(View.VISIBLE);
            } else {
                mTitleBar.setVisibility(View.GONE);
            }

            try {
                String backgroundColor = mNowPageBean.getBackgroundColor();
                if (!TextUtils.isEmpty(backgroundColor)) {
                    // Color.parseColor throws on a malformed string; the catch leaves the default
                    // background in place.
                    mContainer.setBackgroundColor(Color.parseColor(backgroundColor));
                }
            } catch (Exception e) {
            }
            setSwipeBackEnable2Wx(mNowPageBean.isGesBack());
            if ("POP".equals(mNowPageBean.getType())) {
                // A clickable content view consumes touches, so a POP page does not let taps
                // through to the view underneath.
                flContent.setClickable(true);
            }
        }


    }

    //刷新当前的页面
    @Override
    public void refresh(WxPageInitParaBean initParaBean) {
        // The old instance is destroyed and a new one is built, so the page renders from scratch
        // with fresh JS state.
        if (mWXSDKInstance != null) {
            try {
                mWXSDKInstance.onActivityDestroy();
                mWXSDKInstance = null;
            } catch (Exception ignored) {

            }
        }
        mWXSDKInstance = new WXSDKInstance(getActivity());
        mWXSDKInstance.onActivityCreate();
        // A passed bean takes the current nav bar visibility, so an error page keeps the title bar
        // state. With null, as from the wifi tip retry, the current bean is re-rendered. If
        // mNowPageBean is null, null goes to initWX, which returns without rendering.
        if (initParaBean != null && mNowPageBean != null) {
            initParaBean.setNavShow(mNowPageBean.isNavShow());
            initWX(initParaBean, false);
        } else {
            initWX(mNowPageBean, false);
        }
    }

    //只修改调试的页面名字  重新加载
    public void debugRefresh(String path) {
        //刷新
        if (mWXSDKInstance != null) {
            try {
                mWXSDKInstance.onActivityDestroy();
                mWXSDKInstance = null;
            } catch (Exception ignored) {

            }
        }
        // debugPage is the last real file name recorded by initWX, and mNowPageBean must be
        // non-null. For example, path "dist/" and debugPage "my.js" give "dist/js/pages/my.js".
        mNowPageBean.setPage(path + "js/pages/" + debugPage);
        mWXSDKInstance = new WXSDKInstance(getActivity());
        mWXSDKInstance.onActivityCreate();
        initWX(mNowPageBean, false);
    }

    /**
     * Replaces the container's content with a new RenderContainer, resolves the bundle url, builds
     * the options passed to the page and starts an async render.
     */
    private void initWX(WxPageInitParaBean initParaBean, boolean pIsIgnoreNull) {
        if (initParaBean == null) {
            return;
        }
        mContainer.removeAllViews();
        RenderContainer mWeexContainer = new RenderContainer(getActivity());
        mWXSDKInstance.setRenderContainer(mWeexContainer);
        mWXSDKInstance.registerRenderListener(this);

        mWXSDKInstance.setTrackComponent(true);
        mContainer.addView(mWeexContainer);

        // The name from changePage goes to FileManager.getPage, and its result is used as the
        // bundle url.
        final String url = FileManager.getPage(changePage(initParaBean.getPage()));

        try {
            if (!TextUtils.isEmpty(url)) {
                // This keeps the text after the last '/', for example ".../pages/my.js" gives
                // "my.js". Without a '/', lastIndexOf returns -1 and the whole string is kept.
                String temp = url.substring(url.lastIndexOf("/") + 1);
                // The error pages are skipped, so debugRefresh reloads the last real page rather
                // than the error screen.
                if (!"404.js".equalsIgnoreCase(temp) && !"network.js".equalsIgnoreCase(temp)) {
                    AppLogger.logToDebugFile(TAG, "debugPage" + debugPage);
                    debugPage = temp;
                }
            }
        } catch (Exception e) {

        }

        AppLogger.logToDebugFile(TAG, url);
        Map<String, Object> options = new HashMap<>();
        Map<String, Object> initData = WxDataUtil.getCommentConfig();
        initData.put("psrc", TextUtils.isEmpty(mPSrc) ? "" : mPSrc);
        initData.put("lcn", PsrcUtils.from(psrcInfo).getLcn());
        initData.put("libPath", PsrcUtils.from(psrcInfo).getLibPath());
        initData.put("urlParam", TextUtils.isEmpty(initParaBean.getParams()) ? "" : initParaBean.getParams());
        // mNowPageBean is still the previous bean at this point, so the page receives the bean
        // shown before this render; it is "" on the first render.
        initData.put("refreshPage", mNowPageBean == null ? "" : JsonUtil.toJson(mNowPageBean));
        initData.put("scale", DisplayUtils.scale);
        initData.put("title_dp", BaseFragment.TITLE_BAR_DP);

        MainController mainController = MainActivity.getInstance().getMainController();
        // The bottom inset sent to the page is 50 when isShowMiniPlayer is 1, and 62 otherwise.
        if (mainController != null && mainController.isShowMiniPlayer == 1) {
            initData.put("play_tab_dp", 50);
        } else {
            initData.put("play_tab_dp", 62);
        }
        initData.put("screenWidth", DisplayUtils.screenWidth);
        initData.put("screenHeight", DisplayUtils.screenHeight);
        options.put("kweex", initData);
        options.put("bundleUrl", url);
        mBundleUrl = url;
        // Assigned before rendering, so initUI, refresh, back and onException all read the bean
        // just requested.
        mNowPageBean = initParaBean;
        jump2WxPage(url, options);
        if (!TextUtils.isEmpty(mPSrc)) {
            mWXSDKInstance.addUserTrackParameter("pSrc", mPSrc);
        }
        mWXSDKInstance.addUserTrackParameter("pageNum", wxPageNum);
        // The fragment itself is stored as a track parameter; onDestroyView clears these
        // parameters.
        mWXSDKInstance.addUserTrackParameter("WxFragment", this);
        // mPresent must already be set, or this throws NullPointerException.
        mPresent.setWxInstance(mWXSDKInstance);
    }

    /**
     * 根据不同的地址进行跳转
     */
    private void jump2WxPage(String url, Map<String, Object> options) {
        // A url starting with "wx" is read locally with WXFileUtils and rendered as source text;
        // any other url is loaded by renderByUrl. Both use APPEND_ASYNC, so the result arrives
        // through the listener callbacks.
        mWXSDKInstance.setBundleUrl(url);
        if (url.startsWith("wx")) {
            String tempStr = WXFileUtils.loadFileOrAsset(url, getActivity());
            mWXSDKInstance.render(getActivity().getPackageName(), tempStr, options, null, WXRenderStrategy.APPEND_ASYNC);
        } else {
            mWXSDKInstance.renderByUrl(getActivity().getPackageName(), url, options, "", WXRenderStrategy.APPEND_ASYNC);
        }
    }

    //仅WiFi联网时显示提示页
    private boolean showWifiOnly() {
        // When the wifi-only limit applies, the page is swapped for a tip view, loading is hidden
        // and it returns true; otherwise it changes nothing.
        if (NetworkStateUtil.isOnlyWifiLimited()) {
            View tipView = createOnlyWifiView();
            mContainer.removeAllViews();
            mContainer.addView(tipView);
            showLoading(false);
            return true;
        }
        return false;
    }

    public View createOnlyWifiView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.online_tip_view, null, false);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.list_onlywifi, -1, R.string.set_net_connection, -1);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View v) {
                // With no network it only shows a toast. Under the wifi-only limit it asks first
                // and re-renders after the user connects; otherwise it re-renders directly.
                // refresh(null) reuses the current bean.
                if (NetworkStateUtil.isNetworkAvailable()) {
                    if (NetworkStateUtil.isOnlyWifiLimited()) {
                        OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                refresh(null);
                            }
                        });
                    } else {
                        refresh(null);
                    }
                } else {
                    ToastUtils.show(getString(R.string.network_no_available));
                }
            }

            @Override
            public void onBottomButtonClick(View v) {
            }
        });
        return view;
    }

    public void setContainerBackgroundColor(String bgColor) {
        try {
            // A null container, an empty string or an unparsable color all leave the background
            // unchanged.
            if (mContainer != null && !TextUtils.isEmpty(bgColor)) {
                mContainer.setBackgroundColor(Color.parseColor(bgColor));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isNeedSwipeBack() {
        if (mNowPageBean != null) {
            // The current bean's gesture flag overrides the base class default.
            return mNowPageBean.isGesBack();
        }
        return super.isNeedSwipeBack();
    }

    public void setSwipeBackEnable2Wx(boolean enable) {
        setSwipeBackEnable(enable);
    }

    public void setLeftIconInfo(String text, String imgUrl) {
        if (mTitleBar == null) {
            return;
        }
        // Text wins over the image; when both are empty nothing changes.
        if (!TextUtils.isEmpty(text)) {
            mTitleBar.setCancelText(text);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            mTitleBar.getLeftIcoBtn().setVisibility(View.VISIBLE);
            mTitleBar.setLeftIconOnline(imgUrl);
        }
    }

    public void setRightIconInfo(String text, String imgUrl) {
        if (mTitleBar == null) {
            return;
        }
        // Same rule as the left icon: text first, then the image URL, else nothing.
        if (!TextUtils.isEmpty(text)) {
            mTitleBar.setRightTextBtn(text);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            mTitleBar.getRightIcoBtn().setVisibility(View.VISIBLE);
            mTitleBar.setRightIconOnline(imgUrl);
        }
    }

    public void showLoading(boolean isShowGif) {
        if (mLoadingView != null) {
            // false hides the view, and true shows it with the loading text; before onCreateView
            // assigns mLoadingView this does nothing.
            if (isShowGif) {
                mLoadingView.setTextMessage(getString(R.string.loading));
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }

        }
    }

    //生命周期全局广播
    private void sendLifeGlobal(String key, Map params) {
        if (mWXSDKInstance == null) {
            return;
        }
        // bundleUrl is added so page listeners can tell which page the event belongs to; a
        // caller's map is modified in place.
        if (params == null) {
            params = new HashMap();
        }
        params.put("bundleUrl", mBundleUrl);
        mWXSDKInstance.fireGlobalEventCallback(key, params);
    }

    private void sendLifeGlobal(String key) {
        if (mWXSDKInstance == null) {
            return;
        }
        // Unlike the other overload, this one sends no parameters, so no bundleUrl is sent.
        mWXSDKInstance.fireGlobalEventCallback(key, null);
    }

    @Override
    public void Pause() {
        super.Pause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
            // mCurrentGround starts false, so a Pause before any Resume sends no
            // "viewDisappeared".
            if (mCurrentGround) {
                sendLifeGlobal("viewDisappeared");
                mCurrentGround = false;
            }
        }

    }

    @Override
    public void Resume() {
        super.Resume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
            if (!mCurrentGround) {
                sendLifeGlobal("viewAppeared");
                mCurrentGround = true;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWXSDKInstance != null) {
            // Clearing the parameters drops the reference to this fragment that initWX stored.
            if (mWXSDKInstance.getUserTrackParams() != null)
                mWXSDKInstance.getUserTrackParams().clear();
            mWXSDKInstance.onActivityDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresent != null)
            mPresent.onDestroy();
        UIUtils.hideKeyboard(getActivity().getCurrentFocus());
        // Only fragments given a positive "pageNum" argument decrement the shared Weex fragment
        // count.
        if (wxPageNum > 0) {
            KwWxConstants.reduceWxFragmentNum();
        }
    }

    /*
     *拦截物理键的处理
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back is taken over for every page except the main-page subclass and the two listed tab
        // fragments, which use the default handling.
        if (i == KeyEvent.KEYCODE_BACK && !(this instanceof WxLoadMainPageFragment)
                && !(this instanceof TsMineFrgWeex)  //听书web版 我的子界面
                && !(this instanceof TsVipWeexFragment) //听书 Vip子界面
        ) {
            back();
            return true;
        } else {
            return super.onKeyDown(i, keyEvent);
        }
    }

    /**
     * 主动关闭
     */
    private void back() {
        // JS gets the first chance: if kwNavigator.jsDealLeftClick returns true, the page handled
        // back itself and nothing is popped.
        if (mWXSDKInstance != null) {
            Object isBack = WxMethodUtils.callModuleMethodNoArgs(mWXSDKInstance, "kwNavigator", "jsDealLeftClick");
            if (isBack instanceof Boolean && (boolean) isBack) {
                return;
            }
        }
        // If the bean asks for a back callback, the native pop is skipped.
        if (mNowPageBean != null && (mNowPageBean.isIsRunBackCallback())) {
            return;
        }
        // The page is told it will disappear before the fragment is popped.
        WxCallBackUtils.globalLifeCallBack(mWXSDKInstance, "viewWillDisappear", "");
        FragmentNavigator.getInstance().back();
    }

    private KwTitleBar.OnBackClickListener getLeftClickLister() {
        return new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                back();
            }
        };
    }

    private KwTitleBar.OnRightClickListener getRightClickLister() {
        return new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Right clicks are only forwarded to JS; the returned value causes no further
                // native action.
                Object isTrue = WxMethodUtils.callModuleMethodNoArgs(mWXSDKInstance, "kwNavigator", "jsDealRightClick");
                if (isTrue instanceof Boolean && (boolean) isTrue) {
                    return;
                }
            }
        };
    }

    /**
     * Worked cases: "500001/index.js" maps to "my.js" through urlMap, "500030/Detail.js" gives
     * "Detail.js", "foo/bar.js" is returned unchanged, and null or empty is returned as is.
     */
    private String changePage(String page) {
        if (TextUtils.isEmpty(page)) {
            return page;
        }
        String result = urlMap.get(page);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        if (page.startsWith("5000")) {
            if (page.indexOf("/") > 0) {
                page = page.substring(page.lastIndexOf("/") + 1);
            }
        }
        return page;
    }


    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setTitleBarState(String title, Boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setMainTitle(title);
            // visible is unboxed, so a null Boolean throws NullPointerException.
            if (visible)
                mTitleBar.setVisibility(View.VISIBLE);
            else
                mTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
        // Four framework and bundle errors render the network error page in the current instance.
        // "-1001" rebuilds the instance through refresh. Both read mNowPageBean.isNavShow, so a
        // bean must already be set.
        showLoading(false);
        if (WXErrorCode.WX_ERR_JS_FRAMEWORK.getErrorCode().equalsIgnoreCase(errCode) ||
                WXErrorCode.WX_ERR_JS_REINIT_FRAMEWORK.getErrorCode().equalsIgnoreCase(errCode) ||
                WXErrorCode.WX_ERR_JSBUNDLE_EMPTY.getErrorCode().equals(errCode) ||
                WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode().equals(errCode)) {
            initWX(WxDataUtil.buildWxErrorInfo(WxJumper.errorNetErrorAssertUrl(), mNowPageBean.isNavShow()), true);
        } else if ("-1001".equalsIgnoreCase(errCode)) {
            refresh(WxDataUtil.buildWxErrorInfo(WxJumper.errorNetErrorAssertUrl(), mNowPageBean.isNavShow()));
        }

        // With the weex_debug setting on, the raw error message is shown in a dialog whose button
        // copies it to the clipboard.
        final boolean weexDebug = ConfigStore.getBoolean("ixrovik_setting", "weex_debug", false);
        if (weexDebug) {
            KwDialog kwDialog = new KwDialog(getContext());
            kwDialog.setMessage(msg);
            kwDialog.setCancelBtn("复制错误", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ClipboardManager cmb = (ClipboardManager) MainActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    // ClipData is used from API 11 on; older systems fall back to setText.
                    if (ImageUtils.isSdkAtLeast11()) {
                        ClipData clip = ClipData.newPlainText("info", msg);
                        ClipboardMonitor.setPrimaryClip(cmb, clip);
                    } else {
                        ClipboardMonitor.setText(cmb, msg);
                    }
                }
            });
            kwDialog.show();
        }

    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        // "viewWillAppear" is sent with the current bundleUrl each time a render completes.
        sendLifeGlobal("viewWillAppear", null);
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!inInited) {
            inInited = true;
            return;
        }

        if (isVisibleToUser) {
            // These call the Fragment lifecycle methods directly, not this class's Pause and
            // Resume, so no lifecycle events are sent to the page.
            super.onResume();
        } else {
            super.onPause();
        }
    }
}
