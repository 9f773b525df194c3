package cn.zenrevik.sing.ui.fragment.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ksing.codec.ParamDecoder;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.crypt.KuwoCrypt;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;

/**
 * A page whose data comes from one request: getRequestUrl is fetched on a worker thread while
 * the loading view shows, the answer is parsed by onBackgroundParser, and the content view, the
 * empty view (on an {@link KSingBaseFragment.EmptyResultException}) or the failure view (a failed
 * request, a parse error or a null result) replaces it. Without network the page shows its
 * no-network view; on mobile data with the Wi-Fi-only switch on, its Wi-Fi-only view.
 * <p>
 * Answers of the K-sing servers may come encrypted (the Base64 of the K-sing cipher); they are
 * read back before parsing unless the page calls disEnableKSingDecode().
 *
 * @param <T> what the answer is parsed into
 */
public abstract class KSingOnlineFragment<T> extends KSingBaseFragment<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int DEFAULT_CACHE_MINUTES = 60;

    private int mCacheMinutes = DEFAULT_CACHE_MINUTES;
    private boolean mOnlyWifiNeedGoSingSong = true;
    private boolean mKSingDecode = true;
    private String mCharset = "UTF-8";
    /** Counts the loads, so that the answer of a replaced load is dropped. */
    private int mLoadSerial;

    /** The url of the page's data; null or empty shows the failure view. */
    protected abstract String getRequestUrl();

    /** Parses the answers (the answer of getRequestUrl is the first); runs on a worker thread. */
    protected T onBackgroundParser(String[] data) throws Exception {
        return onBackgroundParser(data[0]);
    }

    /** Parses the answer of getRequestUrl, for pages that override this form instead. */
    protected T onBackgroundParser(String data) throws Exception {
        throw new UnsupportedOperationException(mSimpleName + " parses no answer");
    }

    @Override
    protected void executeInOnCreateView() {
        load(true, true);
    }

    /** Loads the page again; showLoading puts the loading view up meanwhile. */
    public void pullToRefresh(boolean showLoading) {
        pullToRefresh(showLoading, false);
    }

    /**
     * Loads the page again; showLoading puts the loading view up meanwhile, useCache lets a cached
     * answer serve.
     */
    public void pullToRefresh(boolean showLoading, boolean useCache) {
        load(showLoading, useCache);
    }

    private void load(boolean showLoading, final boolean useCache) {
        if (!isFragmentAlive()) {
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            showContentView(onCreateNetUnavailableView(getInflater(), getContentContainer()),
                    OnlineFragmentState.NET_UNAVAILABLE);
            return;
        }
        if (mOnlyWifiNeedGoSingSong && NetworkStateUtil.isOnlyWifiConnect()) {
            showContentView(onCreateOnlyWifiView(getInflater(), getContentContainer()),
                    OnlineFragmentState.ONLY_WIFI);
            return;
        }
        if (showLoading) {
            showContentView(onCreateLoadingView(getInflater(), getContentContainer()), OnlineFragmentState.LOADING);
        }
        final String url = getRequestUrl();
        final int serial = ++mLoadSerial;
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                T data = null;
                OnlineFragmentState state = OnlineFragmentState.FAILURE;
                if (!TextUtils.isEmpty(url)) {
                    HttpRequest request = new HttpRequest();
                    request.setCacheEnabled(useCache && mCacheMinutes > 0);
                    HttpResult result = request.get(url);
                    if (result != null && result.isOk()) {
                        try {
                            String text = result.dataToString(mCharset);
                            if (mKSingDecode) {
                                text = decodeKSing(text);
                            }
                            data = onBackgroundParser(new String[]{text});
                            state = data != null ? OnlineFragmentState.SUCCESS : OnlineFragmentState.FAILURE;
                        } catch (EmptyResultException e) {
                            state = OnlineFragmentState.EMPTY;
                        } catch (Exception e) {
                            e.printStackTrace();
                            state = OnlineFragmentState.FAILURE;
                        }
                    }
                }
                final T parsed = data;
                final OnlineFragmentState parsedState = state;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial == mLoadSerial) {
                            showResult(parsedState, parsed);
                        }
                    }
                });
            }
        });
    }

    private void showResult(OnlineFragmentState state, T data) {
        if (!isFragmentAlive()) {
            return;
        }
        View view;
        if (state == OnlineFragmentState.SUCCESS) {
            view = onCreateContentView(getInflater(), getContentContainer(), data);
        } else if (state == OnlineFragmentState.EMPTY) {
            view = onCreateEmptyView(getInflater(), getContentContainer());
        } else {
            view = onCreateFailureView(getInflater(), getContentContainer());
        }
        showContentView(view, state);
    }

    /** The plain text of a K-sing answer: JSON as it came, or an encrypted answer read back. */
    static String decodeKSing(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return text;
        }
        String plain = ParamDecoder.decode(trimmed, KuwoCrypt.KEY).trim();
        return plain.startsWith("{") || plain.startsWith("[") ? plain : text;
    }

    /** The view shown without network: a button opens the network settings, another retries. */
    public View onCreateNetUnavailableView(LayoutInflater inflater, ViewGroup container) {
        View view = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection,
                R.string.retry_text);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View v) {
                if (getActivity() != null) {
                    getActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }

            @Override
            public void onBottomButtonClick(View v) {
                retryWhenConnected();
            }
        });
        return view;
    }

    /** The view shown on mobile data with the Wi-Fi-only switch on: a button asks to go on. */
    public View onCreateOnlyWifiView(LayoutInflater inflater, ViewGroup container) {
        View view = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.list_onlywifi, -1, R.string.set_net_connection, -1);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View v) {
                OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        if (!NetworkStateUtil.isOnlyWifiConnect()) {
                            executeInOnCreateView();
                        }
                    }
                });
            }

            @Override
            public void onBottomButtonClick(View v) {
            }
        });
        return view;
    }

    private void retryWhenConnected() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(getString(R.string.network_no_available));
            return;
        }
        executeInOnCreateView();
    }

    /** Minutes a cached answer may serve; 0 never uses the cache. */
    protected void setCacheMinutes(int minutes) {
        mCacheMinutes = Math.max(0, minutes);
    }

    protected int getCacheMinutes() {
        return mCacheMinutes;
    }

    /** Whether the Wi-Fi-only switch holds the page back on mobile data (the default). */
    protected void setOnlyWifiNeedGoSingSong(boolean need) {
        mOnlyWifiNeedGoSingSong = need;
    }

    /** The page's server answers in plain text: no K-sing decoding. */
    protected void disEnableKSingDecode() {
        mKSingDecode = false;
    }

    /** The page's server answers in GBK. */
    protected void useGbkCharset() {
        mCharset = "GBK";
    }
}
