package cn.zenrevik.ixrovik.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookGroup;
import cn.zenrevik.ixrovik.bean.CatTabData;
import cn.zenrevik.ixrovik.ui.widget.LoadingView;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import org.json.JSONObject;

import java.util.Collection;

/**
 * Page of the audiobook lists that loads its content from the network: it fetches
 * {@link #getRequestUrl()} (and a second URL, if set), has the answers parsed off the main thread
 * by {@link #onBackgroundParser(String[])}, and shows {@link #onCreateContentView} with the
 * result. While loading it shows a spinner; a failed request shows the failure view with a retry,
 * an empty or unparsable answer the empty view. Answers are decrypted unless decoding is turned
 * off.
 */
public abstract class TSBaseOnlineFragment<T> extends BaseFragment {
    /** Argument holding the source path of the page. */
    public static final String KEY_SOURCE = "sourceKey";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout contentContainer;
    private LayoutInflater inflater;
    private String secondRequestUrl;
    private boolean decodeFirst = true;
    private boolean decodeSecond = true;
    private int loadGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_SOURCE)) {
            mSource = args.getString(KEY_SOURCE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        View title = onCreateTitleView(inflater, root);
        if (title != null && title.getParent() == null) {
            root.addView(title);
        }
        contentContainer = new FrameLayout(inflater.getContext());
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        pullToRefresh(true, true);
        return root;
    }

    /** URL of the page's content. */
    protected abstract String getRequestUrl();

    /** Parses the answers (one per URL) into the page's data; runs off the main thread. */
    protected abstract T onBackgroundParser(String[] response) throws Exception;

    /** The view of the loaded data. */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, T data);

    /** The title bar, or null for none. */
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public View onCreateLoadingView(LayoutInflater inflater, ViewGroup container) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        LoadingView loading = new LoadingView(inflater.getContext());
        int size = (int) (36 * inflater.getContext().getResources().getDisplayMetrics().density);
        frame.addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        loading.show();
        return frame;
    }

    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        View view = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showListTip(R.drawable.list_empty, R.string.list_empty, -1);
        return view;
    }

    public View onCreateFailureView(LayoutInflater inflater, ViewGroup container) {
        View view = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showListTip(R.drawable.list_error, R.string.album_net_error, R.string.redo);
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullToRefresh(true, false);
            }
        });
        return view;
    }

    /** A second URL fetched with the first; its answer is response[1] of the parser. */
    public void setSecondRequestUrl(String url) {
        this.secondRequestUrl = url;
    }

    /** The first answer is plain text, not encrypted. */
    public void disEnableKSingDecode() {
        decodeFirst = false;
    }

    /** The second answer is plain text, not encrypted. */
    public void disEnableSecondKSingDecode() {
        decodeSecond = false;
    }

    protected LayoutInflater getInflater() {
        return inflater != null ? inflater : LayoutInflater.from(getContext());
    }

    protected ViewGroup getContentContainer() {
        return contentContainer;
    }

    /** Loads the content again; with showLoading the spinner replaces the current view. */
    public void pullToRefresh(boolean showLoading, boolean useCache) {
        if (contentContainer == null) {
            return;
        }
        if (showLoading) {
            showContentView(onCreateLoadingView(getInflater(), contentContainer));
        }
        final int generation = ++loadGeneration;
        final String firstUrl = getRequestUrl();
        final String secondUrl = secondRequestUrl;
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                String[] responses = new String[secondUrl == null ? 1 : 2];
                responses[0] = fetch(firstUrl, decodeFirst);
                if (secondUrl != null) {
                    responses[1] = fetch(secondUrl, decodeSecond);
                }
                if (responses[0] == null) {
                    post(generation, null, true);
                    return;
                }
                T data = null;
                try {
                    data = onBackgroundParser(responses);
                } catch (Exception e) {
                    // an answer that cannot be parsed counts as empty
                }
                post(generation, data, false);
            }
        });
    }

    private void post(final int generation, final T data, final boolean failed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != loadGeneration || contentContainer == null || !isAdded()) {
                    return;
                }
                if (failed) {
                    showContentView(onCreateFailureView(getInflater(), contentContainer));
                } else if (isEmpty(data)) {
                    showContentView(onCreateEmptyView(getInflater(), contentContainer));
                } else {
                    showContentView(onCreateContentView(getInflater(), contentContainer, data));
                }
            }
        });
    }

    private static boolean isEmpty(Object data) {
        return data == null || (data instanceof Collection && ((Collection<?>) data).isEmpty());
    }

    /** Replaces the content area with view. */
    protected void showContentView(View view) {
        if (contentContainer == null || view == null) {
            return;
        }
        contentContainer.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentContainer.addView(view);
    }

    private static String fetch(String url, boolean decode) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpResult result = new HttpRequest().get(url);
        if (result == null || !result.isOk()) {
            return null;
        }
        String text = result.dataToString();
        if (decode && text != null) {
            String trimmed = text.trim();
            if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
                text = IxrovikUrls.decryptText(trimmed);
            }
        }
        return text;
    }

    // ---------------------------------------------------------------- grouped book pages

    /** View above the groups of a grouped book page, or null. */
    protected View createTopView(CatTabData data) {
        return null;
    }

    /** Adds views (adverts, recommendations) under the top view. */
    protected void addExtraViews(LinearLayout topContainer, CatTabData data) {
    }

    /** The list of the groups, or null. */
    protected View createListView(CatTabData data) {
        return null;
    }

    /** Reads the books of one group of the answer into items. */
    protected void parseItems(JSONObject result, BookGroup items) {
    }

    /** Adds groups that are not in the answer's group list (promotions, new books). */
    protected void addSpecialItems(JSONObject result, CatTabData data) {
    }

    /** Collapses the groups shown folded at first. */
    protected void collapseDefault() {
    }

    /** The grouped data is parsed; shows it. */
    protected void onDataLoaded(CatTabData data, JSONObject json) {
        applyData(data, json);
    }

    /** Builds the grouped page: top view, extra views, then the list; shows it. */
    protected void applyData(CatTabData data, JSONObject json) {
        if (contentContainer == null || data == null) {
            return;
        }
        LinearLayout page = new LinearLayout(getInflater().getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        View top = createTopView(data);
        if (top != null) {
            page.addView(top);
        }
        addExtraViews(page, data);
        View list = createListView(data);
        if (list != null) {
            page.addView(list);
        }
        showContentView(page);
        collapseDefault();
    }
}
